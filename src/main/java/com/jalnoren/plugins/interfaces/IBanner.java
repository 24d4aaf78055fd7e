/*
 * Declares a banner plug-in that is first asked whether it can serve an AdConfigItemBean and then
 * builds a View for that config, given an IBannerCallback.
 */
package com.jalnoren.plugins.interfaces;

import android.view.View;

import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IBannerCallback;

/**
 * The direct-sale ("CustomBanner") banner plug-in.
 */
public interface IBanner {
    boolean checkBanner(AdConfigItemBean bean);

    View createBannerView(AdConfigItemBean bean, IBannerCallback callback);
}
