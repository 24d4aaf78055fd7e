/*
 * Thin singleton facade over SplashFlow.INSTANCE for splash ads. isSplashReady and
 * preloadSplashList first require the "ThirdAdShower" plugin and otherwise return false or do
 * nothing. showSplash delegates without that check.
 */
package com.jalnoren.plugin.admanager.adcontrol;

import android.view.ViewGroup;

import com.jalnoren.ad.BBADSplashActionListener;
import com.jalnoren.ad.IADPollingRequestListener;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.plugin.admanager.banner.SplashFlow;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.PluginUtil;

import java.util.List;

/**
 * 开屏广告管理类.
 *
 * 负责广告的获取、预加载以及加载.
 */
public class SplashAdManager {

    private SplashAdManager() {
    }

    public static SplashAdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 判断开屏是否准备好.
     *
     * @return <code>true</code> 已经准备好，否则没有准备好，业务方不处理
     */
    public boolean isSplashReady() {
        // Without the plugin, readiness is false even if SplashFlow holds loaded data.
        if (PluginUtil.INSTANCE.getPlugin("ThirdAdShower") == null) {
            BBLogUtil.ad("isOpenScreenReady，ThirdAdShower 插件不存在");
            return false;
        }
        return SplashFlow.INSTANCE.isOpenScreenReady();
    }

    /**
     * 预加载开屏广告列表，业务方调用.
     *
     * @param adList 广告列表
     */
    public void preloadSplashList(List<AdConfigItemBean> adList, IADPollingRequestListener listener, int mode) {
        if (PluginUtil.INSTANCE.getPlugin("ThirdAdShower") == null) {
            BBLogUtil.ad("preloadList，ThirdAdShower 插件不存在");
            return;
        }
        // List, listener and mode are set before load(), which therefore runs with the values
        // passed in this call.
        SplashFlow.INSTANCE.setAdList(adList);
        SplashFlow.INSTANCE.setListener(listener);
        SplashFlow.INSTANCE.setMode(mode);
        SplashFlow.INSTANCE.load();
    }

    /**
     * 加载并显示开屏.
     *
     * @param container            开屏容器
     * @param actionListener       事件回调
     *
     */
    public void showSplash(ViewGroup container, BBADSplashActionListener actionListener) {
        // No plugin check here; callers are expected to have checked isSplashReady first.
        SplashFlow.INSTANCE.showSplash(container, actionListener);
    }

    /**
     * 单例持有器。
     */
    private
    static class InstanceHolder {
        /**
         * Created once, on first access to getInstance.
         */
        private static final SplashAdManager INSTANCE = new SplashAdManager();
    }
}
