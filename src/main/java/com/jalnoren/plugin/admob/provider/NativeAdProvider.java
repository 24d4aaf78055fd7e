/*
 * Binds one native ad to its config and callback, so the overlay can report sendShowUn and
 * sendCloseUn for that config without holding the callback itself. Both reports are skipped when
 * the callback is null. The listener is only stored here for whoever sets and reads it. release
 * destroys the ad once and drops it, so getNativeAd returns null afterwards.
 */
package com.jalnoren.plugin.admob.provider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IAdvertising;

/**
 * One loaded AdMob native ad of the AdMob plug-in, with the config and the callback it reports
 * its advanced-native show and close to.
 */
public class NativeAdProvider {
    private final AdConfigItemBean bean;
    private final IAdvertising.Callback callback;
    private NativeAd nativeAd;
    private AdListener adListener;

    public NativeAdProvider(AdConfigItemBean bean, NativeAd nativeAd, IAdvertising.Callback callback) {
        this.bean = bean;
        this.nativeAd = nativeAd;
        this.callback = callback;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void sendShowUn() {
        if (callback != null) {
            callback.sendShowUn(bean);
        }
    }

    public void sendCloseUn() {
        if (callback != null) {
            callback.sendCloseUn(bean);
        }
    }

    /**
     * Destroys the ad.
     */
    public void release() {
        // A second release finds null and does nothing.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
