/*
 * Implements the account facade as its own module implementation. Login and logout run as dialogs
 * on the current activity: login signs in through LocalAccountModule with the digits typed, and
 * both report "UpdateAccountData" to the game. Purchases go through the static pay, shared with
 * PayActivity, and answer the game with a RouteResult under a command name. Restore and SKU
 * queries answer with the paid product ids.
 */
package com.jalnoren.plugin.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.jalnoren.app.App;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.bean.PurchaseDataBean;
import com.jalnoren.plugins.interfaces.IAccount;
import com.jalnoren.stubs.pay.PayService;
import com.jalnoren.utils.GameCallbackManager;
import com.ralbetec.jalnoren.account.base.AccountManager;
import com.ralbetec.jalnoren.account.local.LocalAccountModule;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;
import com.ralbetec.jalnoren.utils.ToastUtil;

import org.json.JSONArray;

/**
 * Account plug-in: the login and logout dialogs on the sign-in service, and purchases, restores
 * and paid checks on the pay service. Late answers go to the game as the dispatcher gives them
 * (module "account", keyed by the command); a login or logout as "UpdateAccountData".
 */
public class PluginAccount extends BaseAppModule<IAccount> implements IAccount {
    private boolean unionVip;

    public PluginAccount(Context context) {
        super(context);
    }

    @Override
    protected IAccount getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.Account;
    }

    static void answer(String command, RouteResult result) {
        GameCallbackManager.gameCallback("account", command, result.toJson());
    }

    @Override
    public void showLogout() {
        Activity activity = App.get().getCurAct();
        if (activity == null || !AccountManager.getUserData().isLogin()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("Log out?")
                .setPositiveButton("Log out", (dialog, which) -> AccountManager.getAccountModule().logout(() -> {
                    GameCallbackManager.gameCallback("UpdateAccountData", "", "success");
                    return null;
                }, null))
                .setNegativeButton("Cancel", null)
                .show();
    }

    /** The login dialog: the phone number signs the account in. */
    @Override
    public void showGameLogin() {
        Activity activity = App.get().getCurAct();
        if (activity == null) {
            return;
        }
        EditText phone = new EditText(activity);
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        phone.setHint("Phone number");
        new AlertDialog.Builder(activity)
                .setTitle("Log in")
                .setView(phone)
                .setPositiveButton("Log in", (dialog, which) -> {
                    // Everything but digits is stripped: "+1 (555) 010-2000" becomes
                    // "15550102000".
                    String number = phone.getText().toString().replaceAll("\\D", "");
                    // Up to 18 digits always fits a long, whose maximum has 19, so parseLong
                    // cannot overflow; a rejected entry shows a toast, and the dialog still
                    // closes.
                    if (TextUtils.isEmpty(number) || number.length() > 18) {
                        ToastUtil.showToastShort("Enter a phone number");
                        return;
                    }
                    // The digits go in twice, as a long and as the string.
                    LocalAccountModule.INSTANCE.signIn(Long.parseLong(number), number);
                    GameCallbackManager.gameCallback("UpdateAccountData", "", "success");
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public void sysInAppOrder(String data) {
        PayService.syncOrders(data);
    }

    /** The paid products, a JSON array of product ids. */
    @Override
    public String getVipGoodsListJson() {
        // Each product id returned by restore becomes one array element, as in ["vip_month"].
        return new JSONArray(PayService.restore()).toString();
    }

    @Override
    public void getSkuDetails() {
        // Answers at once with the paid-id list from getVipGoodsListJson.
        answer("getSkuDetails", RouteResult.success(getVipGoodsListJson()));
    }

    @Override
    public void thirdPay(String productId, String dis, String money) {
        // dis arrives second but is the tip, and money is the price, so the arguments change order
        // here.
        answer("thirdPay", pay(productId, money, dis));
    }

    /** Buys the product on the pay service; the tip shows when it is paid. */
    static RouteResult pay(String productId, String price, String tip) {
        // A refused or failed purchase answers fail without a toast.
        if (!PayService.purchase(productId, price)) {
            return RouteResult.fail();
        }
        if (!TextUtils.isEmpty(tip)) {
            ToastUtil.showToastShort(tip);
        }
        // Success carries the product id as its value.
        return RouteResult.success(productId);
    }

    @Override
    public void restorePurchase() {
        answer("restorePurchase", RouteResult.success(getVipGoodsListJson()));
    }

    @Override
    public boolean checkIsPaid(String productId) {
        return PayService.isPaid(productId);
    }

    @Override
    public void purchaseMerchandise(PurchaseDataBean bean, String ident, boolean isLimitFree, String userType) {
        // ident, isLimitFree and userType are not passed on; the answer key is "inAppPurchase",
        // not the method name.
        answer("inAppPurchase", pay(bean.getProductId(), bean.getPrice(), bean.getTip()));
    }

    @Override
    public void setIsUnionVip(boolean isUnionVip) {
        unionVip = isUnionVip;
    }

    /** Whether the member centre (the pay page) shows. */
    @Override
    public boolean isInJointMembersActivity() {
        // True for the pay page in either form, with a product or as the member centre.
        return App.get().getCurAct() instanceof PayActivity;
    }
}
