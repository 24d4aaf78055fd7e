/*
 * Answers account, membership, purchase and agreement requests by action name. handle passes the
 * request to the base class, then a switch picks one private method for each action string. Each
 * method reads its parameters through the inherited getters and calls the account, payment,
 * network or agreement managers. It then reports one outcome, either with setResult or with a
 * typed setter such as setBoolean or setString. Missing required values return early with fail or
 * invalidParam, before any manager is called.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.bean.PurchaseDataBean;
import com.jalnoren.managers.CommonLoginManager;
import com.jalnoren.managers.WebAgreementManager;
import com.jalnoren.plugins.pao.AccountPao;
import com.jalnoren.plugins.pao.PayPao;
import com.jalnoren.utils.GameCallbackManager;
import com.ralbetec.jalnoren.account.base.AccountManager;
import com.ralbetec.jalnoren.bbnetwork.NetworkManager;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 账户体系路由处理类
 */
public class AccountRouteHandler extends BaseRouteHandler {

    public AccountRouteHandler(String name) {
        // The name is handed to the base class unchanged.
        super(name);
    }

    @Override
    public void handle(RouteRequest request) {
        // The base class sees the request before the switch, so every action method below runs
        // after it.
        super.handle(request);
        // Action strings are matched exactly and case-sensitively, and a null action makes the
        // string switch throw NullPointerException.
        switch (request.action) {
            case "showLogin":
                showLogin();
                break;
            case "showLogout":
                showLogout();
                break;
            case "showPay":
                showPay();
                break;
            case "isLogin":
                this.isLogin();
                break;
            case "isMembers":
                this.isMembers();
                break;
            case "isSuperRegularMembers":
                isSuperRegularMembers();
                break;
            case "isSuperRegularMembersOverdue":
                isSuperRegularMembersOverdue();
                break;
            case "isRegularMembers":
                isRegularMembers();
                break;
            case "isRegularMembersOverdue":
                isRegularMembersOverdue();
                break;
            case "getUserInfo":
                getUserInfo();
                break;
            case "getLoginInfo":
                getLoginInfo();
                break;
            case "login":
                login();
                break;
            case "loginOut":
                loginOut();
                break;
            case "sysInAppOrder":
                sysInAppOrder();
                break;
            case "checkIsPaid":
                checkIsPaid();
                break;
            case "inAppPurchase":
                inAppPurchase();
                break;
            case "getSkuDetails":
                getSkuDetails();
                break;
            case "refreshUserInfo":
                refreshUserInfo();
                break;
            case "toMemberCenter":
                toMemberCenter();
                break;
            case "thirdPay":
                thirdPay();
                break;
            case "restorePurchase":
                restorePurchase();
                break;
            case "alreadyPayList":
                alreadyPayList();
                break;
            case "showUserAgreement":
                showUserAgreement();
                break;
            case "showPrivacyAgreement":
                showPrivacyAgreement();
                break;
            case "showPayServiceAgreement":
                showPayServiceAgreement();
                break;
            case "showOverseaAgreement":
                showOverseaAgreement();
                break;
            case "checkUser":
                checkUser();
                break;
            case "getHeadInfo":
                getHeadInfo();
                break;
            case "getBaseHeadInfo":
                getBaseHeadInfo();
                break;
            case "getUserInfoForWeb":
                getUserInfoForWeb();
                break;
            case "setUnionVip":
                setUnionVip();
                break;
            // Unknown actions do nothing here and set no result.
            default:
                break;
        }
    }

    /**
     * 显示登录
     */
    private void showLogin() {
        // style defaults to 1 when the request carries none, while gotoUrl and locationName are
        // passed on as read, even when empty.
        int style = getInt("style", 1);
        String gotoUrl = getString("gotoUrl");
        String source = getString("locationName");
        CommonLoginManager.showLogin(getName(), style, gotoUrl, source);
        // Success only means the login screen was requested, not that the user finished logging
        // in.
        setResult(RouteResult.success());
    }

    /**
     * 校验用户
     */
    private void checkUser() {
        // Always answers notLoggedIn, whatever the request or the account state.
        setResult(RouteResult.notLoggedIn());
    }

    /**
     * 显示登出
     */
    private void showLogout() {
        AccountPao.showLogout();
        setResult(RouteResult.success());
    }

    /**
     * 显示支付
     */
    private void showPay() {
        String vipId = getString("payPlansId");
        String vipPrice = getString("payPlansPrice");
        String dis = getString("paySuccessTip");
        String vipName = getString("payPlansName");
        // All four values are required, so one empty or missing value fails before any purchase
        // data is built.
        if (TextUtils.isEmpty(vipName) || TextUtils.isEmpty(vipId) || TextUtils.isEmpty(vipPrice) || TextUtils.isEmpty(dis)) {
            setResult(RouteResult.fail());
            return;
        }
        // The constructor order differs from the read order above: name first, then id, price and
        // tip, followed by the fixed "0" and "APP".
        PurchaseDataBean bean = new PurchaseDataBean(vipName, vipId, vipPrice, dis, "0", "APP");
        // Payment opens on the current activity taken from App, and the success below only says
        // the payment screen was requested.
        PayPao.toPay(App.get().getCurAct(), bean);
        setResult(RouteResult.success());
    }

    /**
     * 是否会员
     */
    private void isMembers() {
        setBoolean(AccountManager.getUserData().isMembers());
    }

    /**
     * 是否是超级年费会员
     */
    private void isSuperRegularMembers() {
        setBoolean(AccountManager.getUserData().isMembers());
    }

    /**
     * 超级年费会员是否过期
     */
    private void isSuperRegularMembersOverdue() {
        setBoolean(AccountManager.getUserData().isMembersOverdue());
    }

    /**
     * 是否是普通年费会员
     */
    private void isRegularMembers() {
        setBoolean(AccountManager.getUserData().isMembers());
    }

    /**
     * 普通年费会员是否过期
     */
    private void isRegularMembersOverdue() {
        setBoolean(AccountManager.getUserData().isMembersOverdue());
    }

    /**
     * 是否登录
     */
    private void isLogin() {
        setBoolean(AccountManager.getUserData().isLogin());
    }

    /**
     * 获取头部信息
     */
    private void getBaseHeadInfo() {
        List<String> headKeys = getList("headKeys");
        // A missing headKeys list becomes an empty array, so getBaseHeadInfo always gets a
        // non-null array; for example ["a","b"] becomes a two-element String array in the same
        // order.
        String[] heads = headKeys == null ? new String[0] : headKeys.toArray(new String[0]);
        setValue(NetworkManager.getInstance().getBaseHeadInfo(heads));
    }

    /**
     * 获取HeadInfo
     */
    private void getHeadInfo() {
        // Unlike getBaseHeadInfo, no keys are read from the request here and null is passed
        // instead.
        setValue(NetworkManager.getInstance().getHeadInfo(null));
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The user info is returned as the JSON string that the user data object builds.
        setString(AccountManager.getUserData().getUserInfoJson());
    }

    /**
     * 登录处理
     */
    private void login() {
        // Opens the game login flow, and success is reported as soon as the call returns.
        AccountPao.showGameLogin();
        setResult(RouteResult.success());
    }

    /**
     * 登出
     */
    private void loginOut() {
        // Success is set right after the account module's logout call returns.
        AccountManager.getAccountModule().logout();
        setResult(RouteResult.success());
    }

    /**
     * 同步应用内订单数据
     */
    private void sysInAppOrder() {
        String data = getString("data");
        // An empty or missing data string fails without reaching AccountPao.
        if (TextUtils.isEmpty(data)) {
            setResult(RouteResult.fail());
            return;
        }
        AccountPao.sysInAppOrder(data);
        setResult(RouteResult.success());
    }

    /**
     * 游戏：刷新用户数据
     */
    private void refreshUserInfo() {
        // checkAccountData takes a success callback and a failure callback, and each one reports
        // UpdateAccountData back to the game as "success" or "fail".
        AccountManager.getAccountModule().checkAccountData(
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        GameCallbackManager.gameCallback("UpdateAccountData", "", "success");
                        return null;
                    }
                }, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        GameCallbackManager.gameCallback("UpdateAccountData", "", "fail");
                        return null;
                    }
                }
        );
        // Success is set whichever callback fires, so the route result only says the refresh was
        // started; the real outcome reaches the game through GameCallbackManager.
        setResult(RouteResult.success());
    }

    /**
     * 游戏：获取用户内购记录
     */
    private void alreadyPayList() {
        // Returns the purchased goods list as the JSON string produced by AccountPao.
        setString(AccountPao.getVipGoodsListJson());
    }

    /**
     * 获取商品详情
     */
    private void getSkuDetails() {
        // Only starts the SKU detail query, and no details are placed in this route result.
        AccountPao.getSkuDetails();
        setResult(RouteResult.success());
    }

    /**
     * 到会员中心
     */
    private void toMemberCenter() {
        // source may be empty and is passed on unchecked.
        String source = getString("source");
        PayPao.showPayActivity(source);
        setResult(RouteResult.success());
    }

    /**
     * 购买
     */
    private void thirdPay() {
        String productId = getString("productId");

        if (TextUtils.isEmpty(productId)) {
            // A missing productId gives invalidParam rather than fail, unlike showPay and
            // sysInAppOrder.
            setResult(RouteResult.invalidParam());
            return;
        }

        // Only productId is required, so dis and money are passed through even when empty.
        AccountPao.thirdPay(productId, getString("dis"), getString("money"));
        setResult(RouteResult.success());
    }

    /**
     * 恢复购买
     */
    private void restorePurchase() {
        AccountPao.restorePurchase();
        setResult(RouteResult.success());
    }

    /**
     * 获取网页使用的用户信息
     */
    private void getUserInfoForWeb() {
        // Unlike getUserInfo, the result goes through setUserInfo with false as its second
        // argument.
        setUserInfo(AccountManager.getUserData().getUserInfoForWeb(), false);
    }

    /**
     * 用户协议
     */
    private void showUserAgreement() {
        // Orientation defaults to horizontal when isVertical is absent; the result is the boolean
        // that the V or H page call returns.
        boolean isVertical = getBoolean("isVertical", false);
        Activity curAct = App.get().getCurAct();
        if (isVertical) {
            setBoolean(WebAgreementManager.toUserAgreementV(curAct));
        } else {
            setBoolean(WebAgreementManager.toUserAgreementH(curAct));
        }
    }

    /**
     * 隐私协议
     */
    private void showPrivacyAgreement() {
        // Makes the same orientation choice as showUserAgreement, applied to the privacy page.
        boolean isVertical = getBoolean("isVertical", false);
        Activity curAct = App.get().getCurAct();
        if (isVertical) {
            setBoolean(WebAgreementManager.toPrivacyAgreementV(curAct));
        } else {
            setBoolean(WebAgreementManager.toPrivacyAgreementH(curAct));
        }
    }

    /**
     * 付费协议
     */
    private void showPayServiceAgreement() {
        // The pay service page opens with a fixed address and title, and the boolean from
        // toAgreement becomes the result.
        setBoolean(WebAgreementManager.toAgreement(App.get().getCurAct(), "http://h5.example/protocol/pay_services.html", "付费服务协议"));
    }

    /**
     * 海外协议页
     */
    private void showOverseaAgreement() {
        // Success is reported without any value from the agreement call.
        WebAgreementManager.showInternationalAgreement(App.get().getCurAct());
        setResult(RouteResult.success());
    }

    /**
     * 获取登录参数
     */
    private void getLoginInfo() {
        // Returns the login parameters as the JSON string built by the user data object.
        setString(AccountManager.getUserData().getLoginInfoJson());
    }

    /**
     * 获取是否订阅
     */
    private void checkIsPaid() {
        String productId = getString("productId");
        // An empty productId gives invalidParam; otherwise the result is whether AccountPao
        // reports that product as paid.
        if (TextUtils.isEmpty(productId)) {
            setResult(RouteResult.invalidParam());
        } else {
            setBoolean(AccountPao.checkIsPaid(productId));
        }
    }

    /**
     * 内购
     */
    private void inAppPurchase() {
        String productId = getString("productId");
        String money = getString("money");
        String productName = getString("productName");
        String ident = getString("ident");
        // isLimitFree is read with the getter that takes no default, and userType is optional;
        // neither is checked below.
        boolean isLimitFree = getBoolean("isLimitFree");
        String userType = getString("userType");
        // productId, money, productName and ident are all required, so a request with every field
        // except ident yields invalidParam.
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(money) || TextUtils.isEmpty(productName) || TextUtils.isEmpty(ident)) {
            setResult(RouteResult.invalidParam());
        } else {
            // This purchase uses the four-argument constructor with an empty third value and "1",
            // unlike the six-argument form in showPay.
            PurchaseDataBean dataBean = new PurchaseDataBean(productId, money, "", "1");
            dataBean.setProductName(productName);
            // Coupons are switched off for every in-app purchase made through this route.
            dataBean.setSupportCoupons(false);
            // ident, isLimitFree and userType go to AccountPao beside the bean rather than inside
            // it.
            AccountPao.purchaseMerchandise(dataBean, ident, isLimitFree, userType);
            setResult(RouteResult.success());
        }
    }

    /**
     * 是否联合会员
     */
    private void setUnionVip() {
        // isVip defaults to false, so a request without it calls setIsUnionVip(false).
        AccountPao.setIsUnionVip(getBoolean("isVip", false));
        setResult(RouteResult.success());
    }


}
