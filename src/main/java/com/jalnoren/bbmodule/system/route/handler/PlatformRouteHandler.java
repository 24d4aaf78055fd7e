/*
 * Routes platform-wide actions: the local box, rest and verify screens, ad and rewarded-video
 * control, app update state, web agreements, purchases, parent-center settings and app run-time
 * recording. dispatch selects a method by request.action after the base dispatch has run; unlike
 * the other handlers, it is public here. Each method reads named parameters through inherited
 * helpers, calls one platform or manager class, and replies through replyResult, replyBoolean,
 * replyString, replyInt, replyNumber or replyData, depending on the value the caller expects.
 * Methods that need a parameter reply failure or invalidParam when it is missing, instead of
 * calling through. Parameterless actions reply success once their call returns.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.bean.CommonActionRxBean;
import com.jalnoren.managers.AppRunTimeManager;
import com.jalnoren.managers.RecommendNetManager;
import com.jalnoren.managers.WebAgreementManager;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.plugins.pao.JalnorenUpdatePao;
import com.jalnoren.plugins.pao.GoogleDownloadSoundPao;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.plugins.pao.ParentCenterPao;
import com.jalnoren.plugins.pao.RestPao;
import com.jalnoren.plugins.pao.RewardedVideoPao;
import com.jalnoren.plugins.pao.ShutdownPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.SpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.utils.RxBus;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Description:平台相关路由
 */
public class PlatformRouteHandler extends BaseRouteHandler {

    public PlatformRouteHandler(String host) {
        super(host);
    }

    @Override
    public void dispatch(RouteRequest request) {
        // The base dispatch runs first so the inherited helpers read this request. An action not
        // listed in the switch gets no reply from this class.
        super.dispatch(request);
        switch (request.action) {
            //平台 -------------------------------------------------------------------------
            case "isOpenLocalBox"://游戏盒子是否开放
                isOpenLocalBox();
                break;
            case "openLocalBox"://打开游戏盒子
                openLocalBox();
                break;
            case "openWebNavigator"://打开官方网页
                openWebNavigator();
                break;
            case "showRest"://显示休息
                showRest();
                break;
            case "showVerify"://显示验证
                showVerify();
                break;
            case "showParentCenter"://进入家长中心，
                showParentCenter();
                break;
            case "getAge4Umeng"://获取友盟统计上报的年龄
                getAge4Umeng();
                break;
            case "getAppAge"://获取APP年龄段
                getAppAge();
                break;
            case "getLangGroup"://获取语言组
                getLangGroup();
                break;
            case "requestAdList"://拉取投放数据
                requestAdList();
                break;
            case "getADData"://查询投放数据
                getADData();
                break;
            case "handleLocalData"://处理本地数据
                handleLocalData();
                break;
            case "getDefaultData"://获取默认数据
                getDefaultData();
                break;
            case "getSoundPath"://获取声音路径
                getSoundPath();
                break;
            case "isInspireOpen"://激励免广开关
                isInspireOpen();
                break;
            case "exitgameanalytics"://退出游戏统计
                exitGameAnalytics();
                break;
            case "incentiveVideoPreload"://激励视频预加载
                incentiveVideoPreload();
                break;
            case "isPlayInspireVideo"://是否可以播放激励视频
                isPlayInspireVideo();
                break;
            case "allowInspireVideo"://允许观看激励视频
                allowInspireVideo();
                break;
            case "rejectedInspireVideo"://拒绝观看激励视频
                rejectedInspireVideo();
                break;
            case "showInspireVideo"://播放激励视频
                showInspireVideo();
                break;
            case "stopIncentiveVideoSound"://停止激励视频音效
                stopIncentiveVideoSound();
                break;
            case "getAppUpdateStatus"://获取APP更新状态
                getAppUpdateStatus();
                break;
            case "getAppUpdateDownloadStatus"://获取APP下载更新状态
                getAppUpdateDownloadStatus();
                break;
            case "handleAppUpdate"://APP更新
                handleAppUpdate();
                break;
            case "showWebPrivacyAgreement"://打开隐私协议
                showWebPrivacyAgreement();
                break;
            case "showWebUserAgreement"://打开服务协议
                showWebUserAgreement();
                break;
            case "getSkuDetails"://获取支付列表
                getSkuDetails();
                break;
            case "thirdPay"://第三方支付
                thirdPay();
                break;
            case "checkIsPaid"://检查是否支付
                checkIsPaid();
                break;
            case "restorePurchase"://恢复购买项
                restorePurchase();
                break;
            case "webViewGoBack"://webView 界面返回事件
                webViewGoBack();
                break;
            case "openFeedback"://打开意见反馈
                openFeedback();
                break;
            case "subsClick":
                subscribeClick();
                break;
            //亲子之家
            case "getTrafficProtectionState"://获取流量保护的状态
                getTrafficProtectionState();
                break;
            case "getTrafficMegabit"://获取设置的流量大小
                getTrafficMegabit();
                break;
            case "setLittleFriendAppear"://设置小伙伴晃出时间
                setLittleFriendAppear();
                break;
            case "startToRecordAppRunTime"://开始记录APP运行时间
                startToRecordAppRunTime();
                break;
            case "stopToRecordAppRunTime"://停止记录APP运行时间
                stopToRecordAppRunTime();
                break;
            case "getSingleRunTime"://获取已经运行的时间（单次）
                getSingleRunTime();
                break;
            case "getSingleDayRunTime"://获取已经运行的时间（单天）
                getSingleDayRunTime();
                break;
        }
    }

    /**
     * 是否开放本地盒子
     */
    private void isOpenLocalBox() {
        replyBoolean(PlatformSystem.isOpenLocalBox());
    }

    /**
     * 打开本地盒子
     */
    private void openLocalBox() {
        PlatformSystem.openLocalBox();
        replyResult(RouteResult.success());
    }

    /**
     * 打开网址导航
     */
    private void openWebNavigator() {
        // Always passes an empty string and 0; this action reads no request parameters.
        PlatformSystem.openWebNavigator("", 0);
        replyResult(RouteResult.success());
    }

    /**
     * 显示休息
     */
    private void showRest() {
        RestPao.showRest();
        replyResult(RouteResult.success());
    }

    /**
     * 显示验证
     */
    private void showVerify() {
        // kind is read as an int with -1 meaning absent. A missing kind or an empty place replies
        // failure and skips the call. For example, kind 2 with place "home" goes through, while
        // kind 2 with no place fails.
        int type = getIntParam("kind", -1);
        String fromPage = getParam("place");

        if (type != -1 && !TextUtils.isEmpty(fromPage)) {
            PlatformSystem.showVerify(type, fromPage);
            replyResult(RouteResult.success());
        } else {
            replyResult(RouteResult.failure());
        }
    }

    /**
     * showParentCenter
     */
    private void showParentCenter() {
        PlatformSystem.showParentCenter();
        replyResult(RouteResult.success());
    }

    /**
     * 获取Age4Umeng对应的String
     */
    private void getAge4Umeng() {
        replyString(PlatformSystem.getAge4Umeng());
    }

    /**
     * 获取AppAge对应的String
     */
    private void getAppAge() {
        replyString(PlatformSystem.getAppAge());
    }

    /**
     * 获取语言组
     */
    private void getLangGroup() {
        replyString(PlatformSystem.getLangGroup());
    }

    /**
     * 拉取投放数据
     */
    private void requestAdList() {
        // The parameter names differ between actions: requestAdList reads "type", while getADData
        // and getDefaultData read "kind".
        String kind = getParam("type");

        if (!TextUtils.isEmpty(kind)) {
            PlatformSystem.requestAdList(kind);
            replyResult(RouteResult.success());
        } else {
            replyResult(RouteResult.failure());
        }
    }

    /**
     * 查询投放数据
     */
    private void getADData() {
        String kind = getParam("kind");

        if (!TextUtils.isEmpty(kind)) {
            // The ad data is replied as a string, whereas getDefaultData replies its result
            // through replyData.
            replyString(PlatformSystem.getADData(kind));
        } else {
            replyResult(RouteResult.failure());
        }
    }

    /**
     * 获取默认数据
     */
    private void getDefaultData() {
        String kind = getParam("kind");

        if (!TextUtils.isEmpty(kind)) {
            replyData(PlatformSystem.getDefaultData(kind));
        } else {
            replyResult(RouteResult.failure());
        }
    }

    /**
     * 处理本地数据
     */
    private void handleLocalData() {
        String type = getParam("type");

        if (!TextUtils.isEmpty(type)) {
            PlatformSystem.handleLocalData(type);
            replyResult(RouteResult.success());
        } else {
            replyResult(RouteResult.failure());
        }
    }

    /**
     * 获取声音路径
     */
    private void getSoundPath() {
        replyString(GoogleDownloadSoundPao.gameGetSoundPath());
    }

    /**
     * 激励视频的预加载
     */
    private void incentiveVideoPreload() {
        AdManagerPao.preloadRewordVideo();
        replyResult(RouteResult.success());
    }

    /**
     * 播放激励视频
     */
    private void showInspireVideo() {
        // Both validation flags default to true when absent. Only the non-international path uses
        // them; RewardedVideoPao is called without them.
        boolean isOpenNetworkValidation = getBooleanParam("isOpenNetworkValidation", true);
        boolean isOpenTrafficValidation = getBooleanParam("isOpenTrafficValidation", true);
        if (ApkUtil.isInternationalApp()) {
            RewardedVideoPao.playRewardedVideo();
        } else {
            AdManagerPao.showRewordVideo(isOpenNetworkValidation, isOpenTrafficValidation);
        }
        replyResult(RouteResult.success());
    }

    /**
     * 激励视频认可
     */
    private void allowInspireVideo() {

    }

    /**
     * 激励视频拒绝
     */
    private void rejectedInspireVideo() {

    }

    /**
     * 激励视频可否播放
     */
    private void isPlayInspireVideo() {
        // International builds ask RewardedVideoPao and others ask AdManagerPao; showInspireVideo
        // and stopIncentiveVideoSound follow the same split.
        if (ApkUtil.isInternationalApp()) {
            replyBoolean(RewardedVideoPao.isPlayRewardedVideo());
        } else {
            replyBoolean(AdManagerPao.isRewordVideoReady());
        }
    }

    /**
     * isInspireOpen
     */
    private void isInspireOpen() {
        // The reply is true only when all three hold: AdManagerPao reports inspire open, the app
        // is not a domestic-channel international build, and GooglePlayPurchasesPao.isAllow is
        // false. For example, inspire open with isAllow true gives false. All three values are
        // logged before replying.
        boolean isInspireOpen = AdManagerPao.isInspireOpen();
        boolean isDomesticChannelInternationalApp = ApkUtil.isDomesticChannelInternationalApp();
        boolean isNoAd = !GooglePlayPurchasesPao.INSTANCE.isAllow();
        boolean isOpen = isInspireOpen && !isDomesticChannelInternationalApp && isNoAd;
        BBLogUtil.d("isInspireOpen isInspireOpen:" + isInspireOpen + " isDomesticChannelInternationalApp:" + isDomesticChannelInternationalApp + " isNoAd:" + isNoAd + " isOpen:" + isOpen);
        replyBoolean(isOpen);
    }

    /**
     * 退出游戏统计
     */
    private void exitGameAnalytics() {
        // type defaults to -1 and var1 is required; either failing replies failure. var2 and var3
        // may be absent and are forwarded as read.
        int type = getIntParam("type", -1);
        String firstValue = getParam("var1");
        String secondValue = getParam("var2");
        String thirdValue = getParam("var3");
        if (type != -1 && !TextUtils.isEmpty(firstValue)) {
            ShutdownPao.setExitGameAnalysis(type, firstValue, secondValue, thirdValue);
            replyResult(RouteResult.success());
        } else {
            replyResult(RouteResult.failure());
        }
    }

    /**
     * 停止激励视频音效
     */
    private void stopIncentiveVideoSound() {
        // Only non-international builds call through. International builds still reply success
        // without any call.
        if (!ApkUtil.isInternationalApp()) {
            AdManagerPao.stopRewardVideoSound();
        }
        replyResult(RouteResult.success());
    }


    /**
     * 获取APP更新状态
     */
    private void getAppUpdateStatus() {
        boolean isUpdate = JalnorenUpdatePao.INSTANCE.isUpdate();
        boolean isForceUpdate = JalnorenUpdatePao.INSTANCE.isForceUpdate();
        // Folds two flags into one value: 0 means not isUpdate, 1 means isUpdate, and 2 means
        // isUpdate and isForceUpdate. isForceUpdate matters only when isUpdate is true, so
        // isUpdate false with isForceUpdate true still gives 0. The number is replied as a string,
        // e.g. "2".
        int status = isUpdate ? (isForceUpdate ? 2 : 1) : 0;
        replyString(status + "");
    }

    /**
     * 获取APP更新下载状态
     */
    private void getAppUpdateDownloadStatus() {
        // Concatenating with "" turns the status into its string form before replying.
        replyString("" + JalnorenUpdatePao.INSTANCE.getUpdateDownloadStatus());
    }

    /**
     * 处理APP更新
     */
    private void handleAppUpdate() {
        JalnorenUpdatePao.INSTANCE.handleAppUpdate();
        replyResult(RouteResult.success());
    }

    /**
     * 打开隐私协议
     */
    private void showWebPrivacyAgreement() {
        // isVertical defaults to false, so an absent parameter opens the H variant with the
        // current activity. showWebUserAgreement uses the same rule.
        boolean isVertical = getBooleanParam("isVertical", false);
        Activity activity = App.get().getCurAct();
        if (isVertical) {
            WebAgreementManager.toPrivacyAgreementV(activity);
        } else {
            WebAgreementManager.toPrivacyAgreementH(activity);
        }
        replyResult(RouteResult.success());
    }

    /**
     * 打开服务协议
     */
    private void showWebUserAgreement() {
        boolean isVertical = getBooleanParam("isVertical", false);
        Activity activity = App.get().getCurAct();
        if (isVertical) {
            WebAgreementManager.toUserAgreementV(activity);
        } else {
            WebAgreementManager.toUserAgreementH(activity);
        }
        replyResult(RouteResult.success());
    }

    /**
     * 获取支付项目
     */
    private void getSkuDetails() {
        // skuList is expected as a JSON array of strings, e.g. ["a","b"], parsed by Gson into
        // List<String>. The anonymous TypeToken subclass keeps the generic element type that a
        // plain class literal would lose. The reply only reports success; it carries no SKU
        // details.
        String skuListString = getParam("skuList");
        Type listType = new TypeToken<List<String>>() {

        }.getType();
        List<String> skuList = new Gson().fromJson(skuListString, listType);
        GooglePlayPurchasesPao.INSTANCE.getSkuDetails(skuList);
        replyResult(RouteResult.success());
    }

    /**
     * 第三方支付
     */
    private void thirdPay() {
        String productId = getParam("productId");
        // The second argument to pay is always null from this route.
        GooglePlayPurchasesPao.INSTANCE.pay(productId, null);
        replyResult(RouteResult.success());
    }

    /**
     * 检查是否支付
     */
    private void checkIsPaid() {
        String productId = getParam("productId");
        replyBoolean(GooglePlayPurchasesPao.INSTANCE.checkIsPaid(productId));
    }

    /**
     * 恢复购买项
     */
    private void restorePurchase() {
        GooglePlayPurchasesPao.INSTANCE.restorePurchase();
        replyResult(RouteResult.success());
    }

    /**
     * webView 界面返回事件
     */
    private void webViewGoBack() {
        // Posts true on the RxBus tag "GOBACK_ACTION" and then replies success, whatever the
        // subscribers of that tag do.
        RxBus.get().post("GOBACK_ACTION", true);
        replyResult(RouteResult.success());
    }

    /**
     * openFeedback
     */
    private void openFeedback() {
        String via = getParam("data");
        ParentCenterPao.openFeedback(via);
        replyResult(RouteResult.success());
    }

    public void subscribeClick() {
        // payPlansName falls back to "unknown" and payPlansId to null, so the posted bean may
        // carry a null plansID. The bean keys "plansName" and "plansID" differ from the request
        // parameter names.
        String plansName = getStringParam("payPlansName", "unknown");
        String plansId = getStringParam("payPlansId", null);
        CommonActionRxBean commonRxBusBean = new CommonActionRxBean();
        commonRxBusBean.setAction(3841);
        commonRxBusBean.setStringValue("plansName", plansName);
        commonRxBusBean.setStringValue("plansID", plansId);
        // Posted under CommonActionRxBean.TAG; subscribers tell it apart by the action value set
        // above.
        RxBus.get().post(CommonActionRxBean.TAG, commonRxBusBean);
        replyResult(RouteResult.success());
    }


    public void getTrafficProtectionState() {
        replyInt(ParentCenterPao.getTrafficProtectionState());
    }

    public void getTrafficMegabit() {
        // Replied through replyNumber, whereas getTrafficProtectionState uses replyInt.
        replyNumber(RecommendNetManager.getTrafficMegabit());
    }

    private void setLittleFriendAppear() {
        // -1 marks an absent time and replies failure. Any other int, including 0 or a negative
        // value, is stored under "QQ_WAIT_SHOW_TIME".
        int showTime = getIntParam("time", -1);
        if (showTime == -1) {
            replyResult(RouteResult.failure());
        } else {
            SpUtil.putInt("QQ_WAIT_SHOW_TIME", showTime);
            replyResult(RouteResult.success());
        }
    }

    /**
     * 开始记录APP运行时间
     */
    private void startToRecordAppRunTime() {
        String sign = getParam("sign");
        // An empty sign replies invalidParam, while most other checks in this class reply failure.
        if (TextUtils.isEmpty(sign)) {
            replyResult(RouteResult.invalidParam());
        } else {
            AppRunTimeManager.get().startToRecordAppRunTime(sign);
            replyResult(RouteResult.success());
        }
    }

    /**
     * 结束记录时间
     */
    private void stopToRecordAppRunTime() {
        // Takes no parameter; like the start and the two getters, it goes through
        // AppRunTimeManager.get().
        AppRunTimeManager.get().stopToRecordAppRunTime();
        replyResult(RouteResult.success());
    }

    /**
     * 获取APP本次运行的时长
     */
    private void getSingleRunTime() {
        // The duration is replied as a number; getSingleDayRunTime replies the same way for the
        // whole day.
        replyNumber(AppRunTimeManager.get().getSingleRunTime());
    }

    /**
     * 获取APP当天运行的时长
     */
    private void getSingleDayRunTime() {
        replyNumber(AppRunTimeManager.get().getSingleDayRunTime());
    }
}
