/*
 * Reads image files into bitmaps, scales them and writes PNG results. Both scaleImage overloads go
 * through read, which turns a missing or undecodable file into an IOException, while the getters
 * give null instead.
 */
package com.jalnoren.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalnoren.app.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image file edits.
 */
public class BitmapUtil {

    /** Writes the image scaled by the factor to pathOut (which may be pathIn). */
    public static void scaleImage(Activity activity, String pathIn, String pathOut, float scale) throws IOException {
        Bitmap source = read(pathIn);
        // The image is decoded here for its size and again in the size overload; for example
        // 1000x600 at 0.5 gives 500x300, and a width of 333 at 0.5 rounds to 167.
        scaleImage(activity, pathIn, pathOut, Math.round(source.getWidth() * scale), Math.round(source.getHeight() * scale));
    }

    /** Writes the image scaled to width x height to pathOut (which may be pathIn), as PNG. */
    public static void scaleImage(Activity activity, String pathIn, String pathOut, int width, int height) throws IOException {
        // Sizes are floored at 1 because createScaledBitmap rejects zero or negative sizes, as a
        // tiny factor would round to; true asks for filtered scaling.
        Bitmap scaled = Bitmap.createScaledBitmap(read(pathIn), Math.max(1, width), Math.max(1, height), true);
        // The output is opened only after the decode, which is what lets pathOut equal pathIn, as
        // FileOutputStream empties the file when it opens it.
        try (FileOutputStream out = new FileOutputStream(pathOut)) {
            scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Bitmap read(String path) throws IOException {
        Bitmap bitmap = new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        return bitmap;
    }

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
        // decodeFile also gives null for a file that is not an image.
        return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
    }

    /** The app's asset image, or null. */
    public static Bitmap getBitmapFromAssets(String assetPath) {
        // App.get() serves as the context, so the App instance must exist.
        return getBitmapFromAssets(App.get(), assetPath);
    }
}
