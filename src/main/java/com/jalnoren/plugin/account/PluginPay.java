/*
 * Starts PayActivity: toPay passes the product's id, name, price and tip as extras, and
 * showPayActivity sends no extras, which makes the page the member centre.
 */
package com.jalnoren.plugin.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bean.PurchaseDataBean;
import com.jalnoren.plugins.interfaces.IPay;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

/**
 * Pay plug-in: opens the pay page for a product, or as the member centre.
 */
public class PluginPay extends BaseAppModule<IPay> implements IPay {

    public PluginPay(Context context) {
        super(context);
    }

    @Override
    protected IPay getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.Pay;
    }

    @Override
    public void toPay(Activity activity, PurchaseDataBean bean) {
        // bean must be non-null; its values go in as they are, and a null product id also yields
        // the member centre.
        open(activity, new Intent().putExtra(PayActivity.EXTRA_PRODUCT_ID, bean.getProductId())
                .putExtra(PayActivity.EXTRA_PRODUCT_NAME, bean.getProductName())
                .putExtra(PayActivity.EXTRA_PRICE, bean.getPrice())
                .putExtra(PayActivity.EXTRA_TIP, bean.getTip()));
    }

    @Override
    public void showPayActivity(String source) {
        // getCurAct may give null, which open handles.
        open(App.get().getCurAct(), new Intent());
    }

    private static void open(Activity activity, Intent intent) {
        // Without an activity it starts from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK because there is no task to join.
        Context context = activity != null ? activity : App.get();
        intent.setClass(context, PayActivity.class);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
