package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.jalnoren.stubs.ads.AdNetworkStandIn;

/**
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (outside SDK): load answers on the main
 * thread with an ad or a no-fill, as AdNetworkStandIn's setting for advertiser "8" says; show
 * records "show 8_&lt;unit&gt;", reports the show and then the dismissal.
 */
public class InterstitialAd {
    private final String adUnitId;
    private FullScreenContentCallback callback;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AdNetworkStandIn.fills("8")) {
                loadCallback.onAdLoaded(new InterstitialAd(adUnitId));
            } else {
                loadCallback.onAdFailedToLoad(new LoadAdError(3, "no fill"));
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        AdNetworkStandIn.record("show 8_" + adUnitId);
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        // The dismissal is posted at once and arrives on the next main loop turn with no user
        // action; the SDK reports it only when the user closes the ad.
        new Handler(Looper.getMainLooper()).post(() -> {
            AdNetworkStandIn.record("close 8_" + adUnitId);
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
