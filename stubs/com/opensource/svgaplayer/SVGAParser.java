package com.opensource.svgaplayer;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Stand-in for SVGAPlayer-Android's SVGAParser. It reads the asset it is given and reports
 * completion with it (onError when it cannot be read); the animation itself is not decoded.
 */
public class SVGAParser {
    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    /**
     * Reads the asset and calls back on the caller's thread before returning, with undecoded
     * bytes, unlike SVGAPlayer, which decodes in the background first.
     */
    public void parse(String assetName, ParseCompletion callback) {
        byte[] data;
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
        } catch (Exception e) {
            callback.onError();
            return;
        }
        callback.onComplete(new SVGAVideoEntity(data));
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
