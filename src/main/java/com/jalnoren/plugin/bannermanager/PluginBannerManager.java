/*
 * The "BannerManager" module, which passes all banner work to the BannerManager singleton. initAd
 * hands over the new configs before it starts loading, so loading works on the new list.
 * createBannerView and isInternationalAdLoad read the singleton's state; the latter is true while
 * the singleton reports a loaded adapter.
 */
package com.jalnoren.plugin.bannermanager;

import android.content.Context;
import android.view.View;

import com.jalnoren.app.App;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.listeners.BBAdListener;
import com.jalnoren.plugin.bannermanager.manager.BannerManager;
import com.jalnoren.plugins.interfaces.IBannerManager;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import java.util.List;

/**
 * The international banner plug-in ("BannerManager"): the banner mediation of network types "33"
 * and "8", and its debug page in debug builds.
 */
public class PluginBannerManager extends BaseAppModule<IBannerManager> implements IBannerManager {

    public PluginBannerManager(Context context) {
        super(context);
    }

    @Override
    protected IBannerManager getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return "BannerManager";
    }

    @Override
    public void initSDK() {
        // The debug page is registered only when the app's debug flag is set.
        if (App.get().debug) {
            BannerDebugPage.registerDebugPage();
        }
    }

    @Override
    public void initAd(List<AdConfigItemBean> list) {
        BannerManager.INSTANCE.updateAdConfigs(list);
        BannerManager.INSTANCE.startLoading();
    }

    @Override
    public View createBannerView(BBAdListener listener) {
        return BannerManager.INSTANCE.createBannerView(listener);
    }

    @Override
    public boolean isInternationalAdLoad() {
        return BannerManager.INSTANCE.getLoadedAdapter() != null;
    }
}
