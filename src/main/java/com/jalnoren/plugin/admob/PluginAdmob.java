/*
 * Registers as the "Admob" module and accepts configs of advertiser type "8". initAd loads an
 * interstitial for the config's ad unit and keeps it in a map keyed by that unit, isLoaded checks
 * the map, and show takes the ad out before displaying it on the current activity, so each loaded
 * interstitial shows at most once. The native overlay follows a separate path: at most one view
 * exists at a time, its provider is published in AdHolder while it is up, and removeGameNativeAd
 * closes it and clears both.
 */
package com.jalnoren.plugin.admob;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalnoren.app.App;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IAdvertising;
import com.jalnoren.plugin.admob.holder.AdHolder;
import com.jalnoren.plugin.admob.provider.NativeAdProvider;
import com.jalnoren.plugin.admob.view.InterstitialNativeAdView;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import java.util.HashMap;
import java.util.Map;

/**
 * The AdMob plug-in ("Admob"): interstitials for the interstitial plug-in, and the game's native-ad overlay. showGameNativeAd loads a native ad
 * through the Google Mobile Ads SDK, keeps it in AdHolder and lays an InterstitialNativeAdView
 * over the current screen; removeGameNativeAd closes it.
 */
public class PluginAdmob extends BaseAppModule<IAdvertising> implements IAdvertising {
    /**
     * The overlay currently shown, or null. showGameNativeAd refuses while it is set, and
     * removeGameNativeAd resets it.
     */
    private InterstitialNativeAdView nativeAdView;
    /** Loaded interstitials by ad unit. */
    private final Map<String, InterstitialAd> interstitials = new HashMap<>();

    public PluginAdmob(Context context) {
        super(context);
    }

    @Override
    protected IAdvertising getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return "Admob";
    }

    @Override
    public boolean checkAd(AdConfigItemBean bean) {
        // Only the exact string "8" matches. A null bean is rejected before it is read.
        return bean != null && "8".equals(bean.getAdvertiserType());
    }

    @Override
    public boolean initAd(AdConfigItemBean bean, Callback callback) {
        // The load runs asynchronously, so true only means the request was started. The outcome
        // reaches the callback later through loadSuccess or loadFailure.
        InterstitialAd.load(App.get(), bean.getAdUnitId(), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // A later successful load for the same unit replaces the ad stored earlier.
                interstitials.put(bean.getAdUnitId(), ad);
                callback.loadSuccess(bean);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                callback.loadFailure(bean, error.getMessage());
            }
        });
        return true;
    }

    @Override
    public void removeCallback(AdConfigItemBean bean, Callback callback) {
    }

    @Override
    public boolean isLoaded(AdConfigItemBean bean) {
        // True from a successful load until show removes the entry.
        return interstitials.containsKey(bean.getAdUnitId());
    }

    /**
     * Shows the loaded interstitial of this unit once; it reports show and close to the callback.
     */
    @Override
    public boolean show(AdConfigItemBean bean, Callback callback) {
        // The entry is removed before the activity is checked. With no current activity the ad is
        // dropped and false is returned, and a further show for this unit needs a new initAd.
        InterstitialAd ad = interstitials.remove(bean.getAdUnitId());
        Activity activity = App.get().getCurAct();
        if (ad == null || activity == null) {
            return false;
        }
        // The listener is set before show so that the show, dismiss and click events all report
        // back with this bean.
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                callback.sendShowIn(bean);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                callback.sendCloseIn(bean);
            }

            @Override
            public void onAdClicked() {
                callback.sendClickIn(bean);
            }
        });
        ad.show(activity);
        return true;
    }

    @Override
    public String desc() {
        return "AdMob";
    }

    @Override
    public boolean showGameNativeAd(AdConfigItemBean bean, int x, int y, int width, int height, Callback callback) {
        Activity activity = App.get().getCurAct();
        // Refuses without a foreground activity and while an overlay is already up.
        if (activity == null || nativeAdView != null) {
            return false;
        }
        NativeAd nativeAd = new NativeAd("AdMob native ad", "Open", Color.rgb(0x2E, 0x7D, 0x32));
        NativeAdProvider provider = new NativeAdProvider(bean, nativeAd, callback);
        // The provider stays in the AdHolder singleton only while the overlay exists;
        // removeGameNativeAd sets it back to null.
        AdHolder.getInstance().setProvider(provider);
        nativeAdView = new InterstitialNativeAdView(activity, x, y, width, height, provider);
        // The view covers the whole content area. The x, y, width and height were handed to the
        // view itself.
        activity.addContentView(nativeAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The show is reported through sendShowUn only after the view has been attached.
        provider.sendShowUn();
        return true;
    }

    @Override
    public void removeGameNativeAd() {
        if (nativeAdView != null) {
            // closeAd runs first, then the reference and the holder are cleared, so a later
            // showGameNativeAd can open a new overlay.
            nativeAdView.closeAd();
            nativeAdView = null;
            AdHolder.getInstance().setProvider(null);
        }
    }
}
