/*
 * Decodes with the platform ImageDecoder, which needs API 28, and chooses an asset or a file
 * source by the path prefix. Both public loaders share decode and differ only in starting
 * animations. Decoding runs on the calling thread.
 */
package com.ralbetec.jalnoren.core.image;

import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;

/**
 * Loads a local image into an ImageView: a "file:///android_asset/..." asset or a file path.
 * Nothing is loaded for an empty or unreadable path.
 */
public class ImageLoaderManager {
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();

    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    public void loadImage(ImageView imageView, String path) {
        // On failure, the view keeps whatever image it showed before.
        Drawable drawable = decode(imageView, path);
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * A GIF, started when it decodes as an animation.
     */
    public void loadGif(ImageView imageView, String path) {
        Drawable drawable = decode(imageView, path);
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
            // decodeDrawable returns an AnimatedImageDrawable only for animated images; a still
            // image is shown without starting anything.
            if (drawable instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable) drawable).start();
            }
        }
    }

    private Drawable decode(ImageView imageView, String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        try {
            ImageDecoder.Source source = path.startsWith(ASSET_PREFIX)
                    ? ImageDecoder.createSource(imageView.getContext().getAssets(), path.substring(ASSET_PREFIX.length()))
                    : ImageDecoder.createSource(new File(path));
            return ImageDecoder.decodeDrawable(source);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
