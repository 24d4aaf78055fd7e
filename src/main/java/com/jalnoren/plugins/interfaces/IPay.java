/*
 * toPay needs the calling Activity and a PurchaseDataBean; showPayActivity takes only a source
 * string.
 */
package com.jalnoren.plugins.interfaces;

import android.app.Activity;

import com.jalnoren.bean.PurchaseDataBean;

/**
 * What the pay plug-in offers its facade.
 */
public interface IPay {
    void toPay(Activity activity, PurchaseDataBean bean);

    void showPayActivity(String source);
}
