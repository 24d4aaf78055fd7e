/*
 * Checks an asset by opening it and closing the stream at once, so any failure, a missing path
 * included, counts as absent.
 */
package com.jalnoren.utils;

import android.content.Context;

import java.io.InputStream;

/**
 * Bundled assets.
 */
public class AssetsUtil {

    /**
     * Whether the asset exists (it can be opened).
     */
    public static boolean checkFileExist(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return in != null;
        } catch (Exception e) {
            return false;
        }
    }
}
