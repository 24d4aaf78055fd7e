package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.jalnoren.stubs.ads.AdNetworkStandIn;

/**
 * Stand-in for the Google Mobile Ads SDK's banner AdView (outside SDK): loadAd answers on the main
 * thread with a solid placeholder block or a no-fill, as AdNetworkStandIn's setting for
 * advertiser "8" says.
 */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Neither ad size nor ad unit id is checked, whereas the SDK's loadAd throws
     * IllegalStateException when they are unset; the request is ignored.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || adListener == null) {
                return;
            }
            if (AdNetworkStandIn.fills("8")) {
                setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(new LoadAdError(3, "no fill"));
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }
}
