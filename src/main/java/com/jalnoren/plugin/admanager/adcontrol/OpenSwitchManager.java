/*
 * Fetches the remote feature-switch configuration, stores it, and logs the resulting switch
 * values. requestSwitch sends the app's channel, package, language, manufacturer and version code,
 * subscribing on the IO scheduler. On success, handleResponse flattens the ad, media, third-party,
 * pay and inspire sections into one string map, saves it through SpUtil and reports each entry to
 * analytics; the callback is then told of the outcome. On failure, switchData is cleared, the
 * current switch values are logged and the callback receives a failure message. switchData is null
 * until a response with status "1" and a data section arrives.
 */
package com.jalnoren.plugin.admanager.adcontrol;

import com.jalnoren.app.App;
import com.jalnoren.app.ExtendC;
import com.jalnoren.plugin.admanager.bean.OpenTypeBean;
import com.jalnoren.plugin.admanager.banner2.AdSwitches;
import com.jalnoren.plugin.admanager.api.AdRequestApi;
import com.jalnoren.plugin.admanager.callback.AdSwitchCallback;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.PayUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;
import com.google.gson.Gson;
import com.ralbetec.jalnoren.bbnetwork.BBResponseObserver;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import retrofit2.Response;

/**
 * 描述：请求开关的管理类
 */
public class OpenSwitchManager {

    /**
     * Set only by handleResponse, for a status "1" response that has data, and reset to null when
     * a request fails. A successful response with another status leaves the previous value
     * untouched.
     */
    public OpenTypeBean.DataBean switchData;

    public void logSwitches() {
        // Builds its log only in debug builds.
        if (!BBLogUtil.isDebug()) {
            return;
        }
        // An insertion-ordered map, so the JSON lists the switches in the groups written below.
        // The dash-only separator keys differ in length because each map key can appear only once;
        // two equal keys would collapse into a single entry.
        Map<String, String> logMap = new LinkedHashMap<>();
        //------直客-------
        //直客-开屏
        logMap.put("直客-开屏",
                "" + AdSwitches.isOwnSellStartUpOpen());
        //直客-游戏-banner
        logMap.put("直客-游戏-banner",
                "" + AdSwitches.isOwnSellGameBannerOpen());
        //直客-mv贴片
        logMap.put("直客-mv贴片",
                "" + AdSwitches.isOwnSellMVOpen());
        //直客-插屏
        logMap.put("直客-插屏",
                "" + AdSwitches.isOwnSellInfixOpen());
        //直客-家长中心-banner
        logMap.put("直客-家长中心-banner",
                "" + AdSwitches.isOwnSellParentBannerOpen());
        //直客-休息页面
        logMap.put("直客-休息页面",
                "" + AdSwitches.isOwnSellRestOpen());
        //直客-解锁页面
        logMap.put("直客-解锁页面",
                "" + AdSwitches.isOwnSellUnlockOpen());
        //直客-定制
        logMap.put("直客-定制",
                "" + AdSwitches.isOwnSellCustomOpen());
        //直客-退屏
        logMap.put("直客-退屏",
                "" + AdSwitches.isOwnSellShutDownOpen());
        //直客-欢迎页-插屏
        logMap.put("直客-欢迎页-插屏",
                "" + AdSwitches.isOwnSellWelcomeInfixOpen());
        //------直客-------

        logMap.put("------", "------");

        //------第三方广告-------
        //第三方广告-开屏
        logMap.put("第三方广告-开屏",
                "" + AdSwitches.isThirdAdSplashOpen());
        //第三方广告-游戏-banner
        logMap.put("第三方广告-游戏-banner",
                "" + AdSwitches.isThirdAdGameBannerOpen());
        //第三方广告-banner-关闭按钮
        logMap.put("第三方广告-banner-关闭按钮",
                "" + AdSwitches.isThirdAdBannerCloseButtonOpen());
        //第三方广告-插屏，用的是banner开关
        logMap.put("第三方广告-插屏，用的是banner开关",
                "" + AdSwitches.isThirdAdBannerInfixOpen());
        //第三方广告-mv贴片，用的是banner开关
        logMap.put("第三方广告-mv贴片，用的是banner开关",
                "" + AdSwitches.isThirdAdBannerMVOpen());
        //第三方广告-退屏，用的是banner开关
        logMap.put("第三方广告-退屏，用的是banner开关",
                "" + AdSwitches.isThirdAdBannerShutdownOpen());
        //第三方广告-素材采集
        logMap.put("第三方广告-素材采集",
                "" + AdSwitches.isCollectAssetOpen());
        //第三方广告-素材采集抽样率
        logMap.put("第三方广告-素材采集抽样率",
                "" + AdSwitches.getCollectRatio());
        //第三方广告-开屏全屏点击区域
        logMap.put("第三方广告-开屏全屏点击区域",
                "" + AdSwitches.isSplashFullScreenClickOpen());
        //------第三方广告-------

        logMap.put("-------", "------");

        //------自媒体-------
        //自媒体-开屏
        logMap.put("自媒体-开屏",
                "" + AdSwitches.isMediaStartUpOpen());
        //自媒体-退屏
        logMap.put("自媒体-退屏",
                "" + AdSwitches.isMediaShutDownOpen());
        //自媒体-插屏
        logMap.put("自媒体-插屏",
                "" + AdSwitches.isMediaInfixOpen());
        //自媒体-左下角
        logMap.put("自媒体-左下角",
                "" + AdSwitches.isMediaTipOpen());
        //自媒体-通知栏开关
        logMap.put("自媒体-通知栏开关",
                "" + AdSwitches.isMediaNotifyBarOpen());
        //自媒体-谷歌首屏9logo
        logMap.put("自媒体-谷歌首屏9logo",
                "" + AdSwitches.isMediaGoogleLogoOpen());
        //自媒体-banner
        logMap.put("自媒体-banner",
                "" + AdSwitches.isMediaBannerOpen());
        //自媒体-故事推荐
        logMap.put("自媒体-故事推荐",
                "" + AdSwitches.isMediaStoryOpen());
        //自媒体-休息页面app推荐
        logMap.put("自媒体-休息页面app推荐",
                "" + AdSwitches.isMediaRestOpen());
        //自媒体-开屏全屏点击区域
        logMap.put("自媒体-开屏全屏点击区域",
                "" + AdSwitches.isMediaStartUpFullScreenClickOpen());
        //------自媒体-------

        logMap.put("--------", "------");

        //------激励广告-------
        //激励广告-激励广告开关
        logMap.put("激励广告-激励广告开关",
                "" + AdSwitches.isInspireOpen());
        //------激励广告-------
        logMap.put("---------", "------");

        //------支付-------
        //支付-付费去广告
        logMap.put("支付-付费去广告",
                "" + PayUtil.INSTANCE.isPayOpen());
        //支付-支付宝
        logMap.put("支付-支付宝",
                "" + PayUtil.INSTANCE.isAliPayOpen());
        //支付-微信支付
        logMap.put("支付-微信支付",
                "" + PayUtil.INSTANCE.isWeixinPayOpen());
        //支付-百度钱包
        logMap.put("支付-百度钱包",
                "" + PayUtil.INSTANCE.isBaiduPayOpen());
        //------支付-------

        BBLogUtil.ad("开关配置具体对应：" + new Gson().toJson(logMap));
    }

    /**
     * Private so that getInstance is the only way to obtain the instance.
     */
    private OpenSwitchManager() {}

    public static OpenSwitchManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 获取业务开关
     */
    public void requestSwitch(AdSwitchCallback callback) {
        // The values logged here are the same ones sent below. They are read from App and UIUtil
        // at call time, and the literal "2" is sent as the first request field.
        String url = UrlUtil.getAdSwitchUrl();
        String channel = App.get().channel;
        String packName = App.get().packName;
        String language = "" + UIUtil.getLanguageInt();
        BBLogUtil.e("requestOpenType data = 2|" + channel + "|" + packName + "|" + language + "|"
                + UIUtil.getDeviceManufacturer() + "|" + App.get().versionCode);
        BBLogUtil.ad("request ad switch");
        // Only subscribeOn is applied in this chain; the callback is invoked from within the
        // observer's onSuccess and onFail methods below.
        AdRequestApi.getInstance().requestAdSwitch(url, "2",
                App.get().channel,
                App.get().packName,
                "" + UIUtil.getLanguageInt(),
                UIUtil.getDeviceManufacturer(),
                "" + App.get().versionCode)
                .subscribeOn(Schedulers.io())
                .subscribe(new BBResponseObserver<OpenTypeBean>() {
                    @Override
                    public void onSuccess(OpenTypeBean bean) {
                        super.onSuccess(bean);
                        BBLogUtil.ad("request ad switch success");
                        // handleResponse runs before callback.onSuccess, so the switches are
                        // already saved when the caller continues. The callback also fires when
                        // the status is not "1" and nothing was stored.
                        handleResponse(bean);
                        callback.onSuccess();
                    }

                    @Override
                    public void onFail(Response<OpenTypeBean> response, Throwable e) {
                        super.onFail(response, e);
                        // Clearing switchData means a failed refresh discards data from any
                        // earlier successful response. The log then shows the switch values as
                        // AdSwitches and PayUtil report them without new data.
                        switchData = null;
                        BBLogUtil.ad("request ad switch fail" + e.getMessage());
                        logSwitches();
                        callback.onFail("request ad switch fail");
                    }
                });
    }

    private void handleResponse(OpenTypeBean responseBean) {
        // Does nothing unless the status equals "1" and a data section is present.
        if ("1".equals(responseBean.getStatus())) {
            BBLogUtil.ad("开关配置：" + new Gson().toJson(responseBean, OpenTypeBean.class));
            OpenTypeBean.DataBean dataBean = responseBean.getData();
            if (dataBean != null) {
                switchData = dataBean;
                OpenTypeBean.DataBean.AdBean adBean = dataBean.getAd();
                OpenTypeBean.DataBean.MediaBean mediaBean = dataBean.getMedia();
                OpenTypeBean.DataBean.ThirdAdBean thirdAdBean = dataBean.getThirdAd();
                OpenTypeBean.DataBean.PayBean payBean = dataBean.getPay();
                OpenTypeBean.DataBean.InspireBean inspireBean = dataBean.getInspire();
                Map<String, String> adSystemMap = buildAdMap(adBean);
                Map<String, String> mediaMap = buildMediaMap(mediaBean);
                Map<String, String> thirdAdMap = buildThirdAdMap(thirdAdBean);
                Map<String, String> payMap = buildPayMap(payBean);
                Map<String, String> inspireMap = buildInspireMap(inspireBean);
                // The direct-sale map is reported before the merge because putAll adds the other
                // sections' keys into that same map object. Reporting it afterwards would resend
                // every category under the direct-sale label.
                reportEvents("直客", adSystemMap);
                //合并到广告系统的map里
                adSystemMap.putAll(mediaMap);
                adSystemMap.putAll(thirdAdMap);
                adSystemMap.putAll(payMap);
                adSystemMap.putAll(inspireMap);
                // All five sections are saved in one call. If a key appeared in more than one
                // section, the section merged last would win.
                SpUtil.putStringMap(adSystemMap);
                // The remaining maps are reported under their own category labels and were never
                // changed by the merge, so each event carries only its own section's entries.
                reportEvents("自媒体", mediaMap);
                reportEvents("第三方广告", thirdAdMap);
                reportEvents("支付", payMap);
                reportEvents("激励视频", inspireMap);
                logSwitches();
            }
        }
    }

    /**
     * Sends one analytics event per map entry, with the category label and a key_value string. For
     * example, category "支付" with ali_pay_state mapped to "1" is sent as "ali_pay_state_1". A null
     * value appears as "null" through string concatenation.
     */
    private void reportEvents(String categoryId, Map<String, String> map) {
        //上报直客、自媒体、第三方广告、支付、激励视频的类型
        Set<Map.Entry<String, String>> set = map.entrySet();
        for (Map.Entry<String, String> entry : set) {
            UmengAnalytics.get().sendEventWithMap("D56965EB25FC413890D66E3A2FFDC85D", categoryId, entry.getKey() + "_" + entry.getValue());
        }
    }

    /**
     * Maps each direct-sale value to its storage key. HashMap keeps null values, so a missing
     * server field is stored and reported as null rather than skipped. welcomeInsertState is read
     * as a field, not through a getter.
     */
    private Map<String, String> buildAdMap(OpenTypeBean.DataBean.AdBean adBean) {
        Map<String, String> map = new HashMap<>();
        map.put("ad_banner", adBean.getBanner());
        map.put("ad_startup_state", adBean.getStartUp());
        map.put("ad_infix_state", adBean.getInfix());
        map.put("ad_parent_banner_state", adBean.getParentBanner());
        map.put("ad_paster_state", adBean.getPaster());
        map.put("ad_rest_state", adBean.getRest());
        map.put("ad_unlock_state", adBean.getUnlock());
        map.put("ad_custom_state", adBean.getCustom());
        map.put("ad_shutdown_state", adBean.getShutDown());
        map.put("parent_entry_state", adBean.getParentEntryState());
        map.put("welcome_insert_state", adBean.welcomeInsertState);
        return map;
    }

    /**
     * Same pattern for the media section. Keys mostly carry a _state suffix, while box_style holds
     * a style value rather than an on/off state.
     */
    private Map<String, String> buildMediaMap(OpenTypeBean.DataBean.MediaBean mediaBean) {
        Map<String, String> map = new HashMap<>();
        map.put("banner", mediaBean.getBanner());
        map.put("startup_state", mediaBean.getStartUp());
        map.put("shutdown_state", mediaBean.getShutDown());
        map.put("infix_state", mediaBean.getInfix());
        map.put("welcome_re_state", mediaBean.getWelcomeRe());
        map.put("game_re_state", mediaBean.getGameRe());
        map.put("push_state", mediaBean.getPush());
        map.put("box_state", mediaBean.getBox());
        map.put("introduction_state", mediaBean.getIntroduction());
        map.put("natural_state", mediaBean.getNatural());
        map.put("mv_re_state", mediaBean.getMvRe());
        map.put("download_state", mediaBean.getDonwloadType());
        map.put("pay4ad_state", mediaBean.getPay4Ad());
        map.put("ad_wall_state", mediaBean.getAdWallState());
        map.put("box_style", mediaBean.getBoxStyle());
        map.put("rest_story_state", mediaBean.getStoryState());
        map.put("rest_app_state", mediaBean.getAppState());
        // These two keys come from ExtendC constants rather than literals, so their stored names
        // follow whatever those constants hold.
        map.put(ExtendC.ExtendMediaSwitchStr.ACCOMPANY_STATE, mediaBean.getAccompanyState());
        map.put(ExtendC.ExtendMediaSwitchStr.ACTIVITY_INSPIRE_STATE, mediaBean.getActivityInspireState());
        return map;
    }

    /**
     * The third-party section. Its collect state and collect ratio are stored as strings, like
     * every other switch.
     */
    private Map<String, String> buildThirdAdMap(OpenTypeBean.DataBean.ThirdAdBean thirdAdBean) {
        Map<String, String> map = new HashMap<>();
        map.put("thirdad_banner_state", thirdAdBean.getBanner());
        map.put("thirdad_startup_state", thirdAdBean.getStartUp());
        map.put("thirdad_network_state", thirdAdBean.getNetWork());
        map.put("thirdad_collect_state", thirdAdBean.getCollectState());
        map.put("thirdad_collect_ratio", thirdAdBean.getCollectRatio());
        // The Dueros build forces admanager_4 to "1" whatever the server's close-banner value;
        // other builds store the server value.
        if (ApkUtil.isDuerosApp()) {
            map.put("admanager_4", "1");
        } else {
            map.put("admanager_4", thirdAdBean.getCloseBannerState());
        }

        return map;
    }

    /**
     * The pay section is stored under pay4ad_state2, separate from the media section's
     * pay4ad_state key.
     */
    private Map<String, String> buildPayMap(OpenTypeBean.DataBean.PayBean payBean) {
        Map<String, String> map = new HashMap<>();
        map.put("pay4ad_state2", payBean.getVipState());
        // A VIP state of "1" also deletes the TAG_SOLD_OUT preference. This side effect happens
        // while the map is being built, before the merged maps are saved.
        if ("1".equals(payBean.getVipState())) {
            SpUtil.remove("TAG_SOLD_OUT");
        }
        map.put("ali_pay_state", payBean.getAliPayState());
        map.put("baidu_pay_state", payBean.getBdPayState());
        map.put("weixin_pay_state", payBean.getWxPayState());
        return map;
    }

    /**
     * A single-entry map, kept separate so that it can be reported under its own category.
     */
    private Map<String, String> buildInspireMap(OpenTypeBean.DataBean.InspireBean inspireBean) {
        Map<String, String> map = new HashMap<>();
        map.put("inspire_state", inspireBean.getInspireState());
        return map;
    }

    /**
     * Holder idiom: the single instance is created when getInstance first touches this class.
     */
    private static class SingletonHolder {
        private final static OpenSwitchManager instance = new OpenSwitchManager();
    }
}
