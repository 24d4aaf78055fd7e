/*
 * Exposes the interstitial ad feature as an app module whose IInterstitial implementation is the
 * module itself, forwarding each ad operation to the InterstitialManager singleton. The host hands
 * over the ad list through initInterstitialAd and starts loading with initHomePage. It then asks
 * for playback with showNative or checks readiness with isLoaded.
 */
package com.jalnoren.plugin.interstitial;

import android.content.Context;

import com.jalnoren.base.AppModule;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.plugins.interfaces.IInterstitial;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.NetUtil;
import com.ralbetec.jalnoren.baseservice.engine.EngineListener;
import com.ralbetec.jalnoren.baseservice.impl.EngineManager;

import java.util.List;

/**
 * Describe:插屏插件
 */
public class PluginInterstitial extends AppModule<IInterstitial> implements IInterstitial, EngineListener {

    public PluginInterstitial(Context application) {
        super(application);
    }

    @Override
    protected IInterstitial getModuleImpl() {
        return this;
    }

    @Override
    public void initSDK() {
        super.initSDK();
        // Registers this module for engine events after the base setup has run.
        EngineManager.addListener(this);
    }

    @Override
    public String desc() {
        return AppModuleName.Interstitial;
    }

    @Override
    public void initInterstitialAd(int dataSource, List<AdConfigItemBean> interMap, boolean umEnabled) {
        // The stored show count is reported before the new list is installed, and dataSource is
        // reported as the request count. Setting the list does not start loading; that waits for
        // initHomePage.
        InterstitialManager.getInstance().reportBiapStatus();
        InterstitialManager.getInstance().setAdList(interMap);
        InterstitialManager.getInstance().setUmEnabled(umEnabled);
        InterstitialManager.getInstance().reportRequestCount(dataSource);
    }

    @Override
    public void intoGame() {
    }

    @Override
    public void initHomePage() {
        // 加载下一个广告
        InterstitialManager.getInstance().loadNextAd();
    }

    @Override
    public void goBackToHomePage() {
    }

    @Override
    public void showNative() {
        // With no network, no play is attempted; canShowAd inside playAd would also refuse.
        if (NetUtil.isNetActive()) {
            BBLogUtil.ad("Interstitial showNative");
            InterstitialManager.getInstance().playAd();
        }
    }

    @Override
    public boolean isLoaded() {
        // 查询是否存在加载完成的广告
        return InterstitialManager.getInstance().isAdLoaded();
    }

    @Override
    public List<AdConfigItemBean> getInterList() {
        return InterstitialManager.getInstance().getAdList();
    }

    @Override
    public String getModuleName() {
        return AppModuleName.Interstitial;
    }

}
