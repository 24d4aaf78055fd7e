/*
 * Declares the presenter operations for the nine-logo grid: loading logos, reporting shows and
 * clicks, opening a logo by index, and release.
 */
package com.jalnoren.plugin.ninelogo.presenter;

import android.content.Context;

import com.jalnoren.plugin.ninelogo.model.NineLogoBean;

public interface NineLogoPresenter {
    void loadNineLogos();
    void reportLogoClicked(NineLogoBean logoBean);
    void reportLogoShown(NineLogoBean logoBean);
    void openNineLogo(Context context , NineLogoBean nineLogoBean , int index);
    void release();
}
