/*
 * Reads the logo list from assets with Gson and passes it to the view, records show and tap events
 * by app key, and opens an app through the market utility. The view reference is the only state.
 * release drops it, after which loading does nothing, but opening and reporting still work.
 */
package com.jalnoren.plugin.ninelogo.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.plugin.ninelogo.analytics.Aiolos;
import com.jalnoren.plugin.ninelogo.model.NineLogoBean;
import com.jalnoren.plugin.ninelogo.view.NineLogoView;
import com.jalnoren.utils.BusinessMarketUtil;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the bundled logo list (asset "res/ninelogo.json"), reports logos shown and tapped, and
 * opens a tapped logo's app (launched when installed, otherwise its market page).
 */
public class NineLogoPresenterImpl implements NineLogoPresenter {
    static final String CONFIG_ASSET = "res/ninelogo.json";
    private NineLogoView view;

    public NineLogoPresenterImpl(NineLogoView view) {
        this.view = view;
    }

    @Override
    public void loadNineLogos() {
        if (view == null) {
            return;
        }
        List<NineLogoBean> logos = new ArrayList<>();
        // The view must also be an android View to reach the assets; any failure here, the cast
        // included, is caught and leaves the list empty.
        try (Reader reader = new InputStreamReader(((android.view.View) view).getContext().getAssets().open(CONFIG_ASSET), "UTF-8")) {
            List<NineLogoBean> read = new Gson().fromJson(reader, new TypeToken<List<NineLogoBean>>() {}.getType());
            // Gson returns null for an empty file, which also leaves the list empty rather than
            // null.
            if (read != null) {
                logos = read;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The view always gets a list, which is empty when the config was missing or malformed.
        view.showLogos(logos);
    }

    @Override
    public void reportLogoShown(NineLogoBean logoBean) {
        AiolosAnalytics.get().recordEvent(Aiolos.ETCATEGORY_NINELOGO_SHOW, logoBean.appKey);
    }

    @Override
    public void reportLogoClicked(NineLogoBean logoBean) {
        AiolosAnalytics.get().recordEvent(Aiolos.ETCATEGORY_NINELOGO_CLICK, logoBean.appKey);
    }

    /**
     * Reports the tap, then opens the app. Works after release().
     */
    @Override
    public void openNineLogo(Context context, NineLogoBean nineLogoBean, int index) {
        reportLogoClicked(nineLogoBean);
        OpenAppBean bean = new OpenAppBean();
        bean.appKey = nineLogoBean.appKey;
        // The caller's index is sent as text, e.g. 3 becomes "3".
        bean.position = String.valueOf(index);
        BusinessMarketUtil.openApp(bean);
    }

    /** Lets go of the view; the logos it shows stay usable. */
    @Override
    public void release() {
        view = null;
    }
}
