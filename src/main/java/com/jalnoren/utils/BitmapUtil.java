package com.jalnoren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;

/**
 * Reading images.
 */
public class BitmapUtil {

    /** The asset's image, or null. */
    public static Bitmap getBitmapFromAssets(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** The image file's image, or null. */
    public static Bitmap getBitmapFromPath(String path) {
        return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
    }
}
