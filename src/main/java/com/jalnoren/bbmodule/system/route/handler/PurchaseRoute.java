/*
 * Maps three purchase actions to static AccountPao calls after the base handler has seen the
 * request. A purchase needs productId, money, productName and ident; it builds a PurchaseDataBean
 * and starts the buy. The goods-list action returns AccountPao's JSON string. The SKU action only
 * triggers a fetch and reports success.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.bean.PurchaseDataBean;
import com.jalnoren.plugins.pao.AccountPao;

public class PurchaseRoute extends BaseRouteHandler {

    public PurchaseRoute(String moduleName) {
        super(moduleName);
    }

    @Override
    public void handleRequest(RouteRequest request) {
        super.handleRequest(request);
        switch (request.action) {
            case "inAppPurchase":
                purchaseProduct();
                break;
            case "getInAppOrder":
                getVipGoodsList();
                break;
            case "getGoodslist":
                fetchSkuDetails();
                break;
        }
    }

    /**
     * isLimitFree and userType are optional; only the four string parameters can produce
     * paramError.
     */
    private void purchaseProduct() {
        String productId = getString("productId");
        String money = getString("money");
        String productName = getString("productName");
        String ident = getString("ident");
        boolean isLimitFree = getBoolean("isLimitFree");
        String userType = getString("userType");

        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(money) || TextUtils.isEmpty(productName) || TextUtils.isEmpty(ident)) {
            setResult(RouteResult.paramError());
        } else {
            // The third and fourth constructor arguments are fixed to "" and "1", and coupons are
            // always switched off for purchases made through this route.
            PurchaseDataBean bean = new PurchaseDataBean(productId, money, "", "1");
            bean.setProductName(productName);
            bean.setSupportCoupons(false);
            AccountPao.purchaseMerchandise(bean, ident, isLimitFree, userType);
            setResult(RouteResult.success());
        }
    }

    /**
     * The JSON string from getVipGoodsListJson is set unchanged as the result.
     */
    private void getVipGoodsList() {
        setStringResult(AccountPao.getVipGoodsListJson());
    }

    /**
     * Success is set once getSkuDetails returns; no SKU data is placed in this route's result.
     */
    private void fetchSkuDetails() {
        AccountPao.getSkuDetails();
        setResult(RouteResult.success());
    }

}
