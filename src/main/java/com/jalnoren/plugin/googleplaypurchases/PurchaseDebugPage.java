/*
 * Registers a page in the debug system whose buttons exercise the purchase module by hand:
 * fetching details for the remove_ads product, starting the no-ads purchase, querying owned
 * purchases and checking whether remove_ads is owned. The widgets are added in the overridden init
 * rather than in the constructor.
 */
package com.jalnoren.plugin.googleplaypurchases;

import com.jalnoren.plugin.googleplaypurchases.billing2.BillingManager;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.ToastUtil;
import com.google.gson.Gson;
import com.ralbetec.jalnoren.ds.base.DebugSystemManager;
import com.ralbetec.jalnoren.ds.base.page.PageWidgetGroup;
import com.ralbetec.jalnoren.ds.base.widget.WidgetButton;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * @des 在调试系统中添加谷歌内购模块的调试页面
 */
public class PurchaseDebugPage {

    public static void showDebugPage() {
        PageWidgetGroup pageWidgetGroup = new PageWidgetGroup("谷歌内购模块", "PluginGooglePlayPurchases 调试功能") {
            @Override
            public void init() {
                WidgetButton widgetButton = new WidgetButton("商品信息") {
                    @Override
                    public void onClick() {
                        List<String> arrayList = new ArrayList<>();
                        arrayList.add("remove_ads");
                        // Only the single remove_ads id is queried, and nothing is shown here; the
                        // results go wherever BillingManager reports them.
                        BillingManager.INSTANCE.reportSkuDetails(arrayList);
                    }
                };
                addWidget(widgetButton);

                WidgetButton purchase = new WidgetButton("购买") {
                    @Override
                    public void onClick() {
                        GooglePlayPurchasesPao.INSTANCE.payNoAd();
                    }
                };
                addWidget(purchase);

                WidgetButton restore = new WidgetButton("恢复购买") {
                    @Override
                    public void onClick() {
                        // The query result arrives asynchronously through this observer;
                        // completion is ignored and errors are only printed.
                        BillingManager.INSTANCE.queryOwnedPurchases(new Observer<ArrayList<String>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(ArrayList<String> strings) {
                                // Each emitted list of owned product ids is logged as a JSON
                                // array, for example ["remove_ads"].
                                BBLogUtil.e(new Gson().toJson(strings));
                            }
                        });
                    }
                };
                addWidget(restore);
                WidgetButton checkPaid = new WidgetButton("检查是否付费") {
                    @Override
                    public void onClick() {
                        // Shows the ownership flag that BillingManager currently returns for
                        // remove_ads, as true or false, in a short toast.
                        ToastUtil.showToastShort("检查是否付费:" + BillingManager.INSTANCE.isSkuOwned("remove_ads"));
                    }
                };
                addWidget(checkPaid);
            }
        };
        // Each call to showDebugPage builds a new page object and adds it here.
        DebugSystemManager.getInstance().addPage(pageWidgetGroup);
    }
}
