package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeAd (outside SDK): a loaded placeholder native ad
 * with a headline, a call to action, a solid-colour icon and media; {@link #destroy()} marks it
 * destroyed.
 */
public class NativeAd {
    private final String headline;
    private final String callToAction;
    private final Image icon;
    private final MediaContent mediaContent = new MediaContent();
    private boolean destroyed;

    /**
     * The SDK's NativeAd is abstract and comes only from an ad load; this public constructor lets
     * a caller build one directly.
     */
    public NativeAd(String headline, String callToAction, int iconColor) {
        this.headline = headline;
        this.callToAction = callToAction;
        this.icon = new Image(new ColorDrawable(iconColor));
    }

    public String getHeadline() {
        return headline;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return icon;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
