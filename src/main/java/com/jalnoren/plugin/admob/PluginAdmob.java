package com.jalnoren.plugin.admob;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.google.android.gms.ads.nativead.NativeAd;
import com.jalnoren.app.App;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IAdvertising;
import com.jalnoren.plugin.admob.holder.AdHolder;
import com.jalnoren.plugin.admob.provider.NativeAdProvider;
import com.jalnoren.plugin.admob.view.InterstitialNativeAdView;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

/**
 * The AdMob plug-in ("Admob"): the game's native-ad overlay. showGameNativeAd loads a native ad
 * through the Google Mobile Ads SDK, keeps it in AdHolder and lays an InterstitialNativeAdView
 * over the current screen; removeGameNativeAd closes it.
 */
public class PluginAdmob extends BaseAppModule<IAdvertising> implements IAdvertising {
    private InterstitialNativeAdView nativeAdView;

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
        return bean != null && "8".equals(bean.getAdvertiserType());
    }

    @Override
    public boolean initAd(AdConfigItemBean bean, Callback callback) {
        return false;
    }

    @Override
    public void removeCallback(AdConfigItemBean bean, Callback callback) {
    }

    @Override
    public boolean isLoaded(AdConfigItemBean bean) {
        return false;
    }

    @Override
    public boolean show(AdConfigItemBean bean, Callback callback) {
        return false;
    }

    @Override
    public String desc() {
        return "AdMob";
    }

    @Override
    public boolean showGameNativeAd(AdConfigItemBean bean, int x, int y, int width, int height, Callback callback) {
        Activity activity = App.get().getCurAct();
        if (activity == null || nativeAdView != null) {
            return false;
        }
        NativeAd nativeAd = new NativeAd("AdMob native ad", "Open", Color.rgb(0x2E, 0x7D, 0x32));
        NativeAdProvider provider = new NativeAdProvider(bean, nativeAd, callback);
        AdHolder.getInstance().setProvider(provider);
        nativeAdView = new InterstitialNativeAdView(activity, x, y, width, height, provider);
        activity.addContentView(nativeAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        provider.sendShowUn();
        return true;
    }

    @Override
    public void removeGameNativeAd() {
        if (nativeAdView != null) {
            nativeAdView.closeAd();
            nativeAdView = null;
            AdHolder.getInstance().setProvider(null);
        }
    }
}
