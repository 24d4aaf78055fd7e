/*
 * Declares the view side, which receives the logo list and binds each logo bean to an image.
 */
package com.jalnoren.plugin.ninelogo.view;

import android.widget.ImageView;

import com.jalnoren.plugin.ninelogo.model.NineLogoBean;

import java.util.List;

public interface NineLogoView {
    
    void showLogos(List<NineLogoBean> logos);
    
    void bindLogo(ImageView logo, NineLogoBean bean);
    
}
