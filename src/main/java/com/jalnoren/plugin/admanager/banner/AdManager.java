/*
 * Coordinates ad configuration as a singleton. init seeds default banner entries, then runs one of
 * two start paths: the international one (a switch request plus a single HTTP config fetch) or the
 * domestic one (a switch request plus AdConfigRequester callbacks), which fill the splash, banner
 * and reward lists. Three readiness flags, shared across all callbacks, gate later work:
 * preloadOpenScreen needs splashReady and requestsReady, requestAdList needs requestsReady, and
 * tryDispatch hands bannerBList to RewardVideoAd once both bannerReady and requestsReady are set.
 * Banner display passes pay, switch, network and active-day checks before being posted to the UI
 * thread, and banner config that arrives while the banner switch is off is cached and replayed
 * when the switch request ends.
 */
package com.jalnoren.plugin.admanager.banner;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.jalnoren.ad.BBADSplashActionListener;
import com.jalnoren.ad.IADPollingRequestListener;
import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.AdConfigBean;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.managers.AppAdManager;
import com.jalnoren.plugin.admanager.adcontrol.AdConfigRequester;
import com.jalnoren.plugin.admanager.adcontrol.AdRequestManager;
import com.jalnoren.plugin.admanager.adcontrol.BannerManager;
import com.jalnoren.plugin.admanager.adcontrol.DomesticInterstitialManager;
import com.jalnoren.plugin.admanager.adcontrol.OpenSwitchManager;
import com.jalnoren.plugin.admanager.adcontrol.RewardVideoAd;
import com.jalnoren.plugin.admanager.adcontrol.ShutdownAdHelper;
import com.jalnoren.plugin.admanager.adcontrol.SplashAdManager;
import com.jalnoren.plugin.admanager.adcontrol.VideoPatchHelper;
import com.jalnoren.plugin.admanager.api.AdRequestApi;
import com.jalnoren.plugin.admanager.banner2.AdSwitches;
import com.jalnoren.plugin.admanager.callback.AdConfigCallback;
import com.jalnoren.plugin.admanager.callback.AdSwitchCallback;
import com.jalnoren.plugin.admanager.logic.banner.listener.AdAnalytics;
import com.jalnoren.plugins.pao.AccountPao;
import com.jalnoren.plugins.pao.AgeSettingPao;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.plugins.pao.BannerManagerPao;
import com.jalnoren.plugins.pao.CustomShutdownPao;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.plugins.pao.InterstitialPao;
import com.jalnoren.plugins.pao.RewardedVideoPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.CollectionUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.ThirdAdUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager;
import com.ralbetec.jalnoren.bbnetwork.BBResponseObserver;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Response;

/**
 * Description:广告业务控制
 */
public class AdManager {

    /**
     * 国际化产品广告类型请求顺序
     */
    public static final String[] internationalTypes = {
            "4"
            , "19"
    };

    /**
     * 国内渠道广告类型请求顺序
     */
    public static final String[] domesticTypes = {
            "1"
            , "2"
            , "3"
            , "4"
            , "16"
            , "17"
            , "22"
            , "10"
            , "24"
            , "28"
    };

    /**
     * 超级App频道广告类型请求顺序
     */
    public static final String[] superAppTypes = {
            "1"
            , "2"
            , "3"
            , "16"
            , "10"
            , "17"
            , "24"
            , "28"
    };

    /**
     * 开关请求是否已结束
     */
    private boolean requestsReady = false;
    /**
     * 开屏广告配置请求是否已结束
     */
    private boolean splashReady = false;
    /**
     * 广告配置请求是否已结束
     */
    private boolean bannerReady = false;

    /**
     * 开屏广告配置
     */
    private List<AdConfigItemBean> splashAdList = new ArrayList<>();

    /**
     * 横幅A广告配置
     */
    private List<AdConfigItemBean> bannerAList = new ArrayList<>();
    /**
     * 横幅B广告配置
     */
    private List<AdConfigItemBean> bannerBList = new ArrayList<>();

    /**
     * 国内渠道是否已分发
     */
    private boolean configDispatched = false;

    /**
     * 如果开关已经请求丢，但是请求广告数据的时候因为广告未开启。可能部分对象还没实例化。这个时候就得缓存一下，后面开启了重新请求
     */
    private List<AdConfigItemBean> cachedBannerList;

    /**
     * Domestic config request. It returns early when ads are blocked or the build is
     * international. Without network it marks splash and banner config ready with no data and
     * records a failed request in AliveDayManager. It still runs tryDispatch, so a switch request
     * that already finished can complete the reward dispatch.
     */
    private void requestAdConfig() {
        BBLogUtil.d("requestAdConfig 开始请求");

        if (AdSwitches.isAdBlocked()) return;

        if (ApkUtil.isInternationalApp()) {
            BBLogUtil.d("requestAdConfig 因为是国际化产品，结束请求");
            return;
        }
        AdAnalytics.onRequestStart();
        if (!NetUtil.isNetActive()) {
            splashReady = true;
            bannerReady = true;
            BBLogUtil.ad("requestAdConfig fail:no net");
            AiolosAnalysisManager.getInstance().calculateEvent("b5068b780f3e41eb8f2b506fded040d5", "NoNet");
            // Passing null with false records the failed request for each unit, so active-day
            // state is settled even though no config arrived.
            AliveDayManager.INSTANCE.checkSplashCanShow(null, false);
            AliveDayManager.INSTANCE.checkBannerCanShow(null, false, "BannerA");
            AliveDayManager.INSTANCE.checkRewardCanShow(null, false);
            tryDispatch();
            return;
        }

        // Only onRewardConfigSuccess, onEmpty and onFail set bannerReady and call tryDispatch, so
        // reward dispatch waits for one of those three ends; onStartUpSuccess alone sets
        // splashReady on the success path.
        AdConfigRequester.getInstance().requestConfig(new AdConfigCallback() {
            @Override
            public void onStartUpSuccess(List<AdConfigItemBean> data) {
                //startup log
                BBLogUtil.ad("parseStartUpSuccess");
                // Only entries kept by getValidADList become the splash list. If the switches have
                // not finished yet, preloadOpenScreen declines silently because preloadSplash
                // passes no listener, and the switch callbacks call preloadSplash again later.
                splashAdList = ThirdAdUtil.Companion.getValidADList("「Splash瀑布流」", "1", data);
                splashReady = true;
                AliveDayManager.INSTANCE.checkSplashCanShow(splashAdList, true);
                if (!CollectionUtil.isEmpty(splashAdList)) {
                    preloadSplash();
                }
            }

            @Override
            public void onBannerB3Success(List<AdConfigItemBean> data) {
                BBLogUtil.ad("parseBannerB3Success");
                // The filtered configs attach to whatever item is first in bannerAList at that
                // moment. That is the merged item from onBannerBSuccess if it already ran,
                // otherwise a filtered banner or the init default. With an empty list they are
                // dropped.
                ArrayList<AdConfigItemBean> tempList = BannerManager.getInstance().filterConfigs("32", data);
                if (!CollectionUtil.isEmpty(bannerAList)) {
                    bannerAList.get(0).setBannerB3ConfigList(tempList);
                }
            }

            @Override
            public void onBannerBSuccess(List<AdConfigItemBean> data, List<AdConfigItemBean> bannerB2Data) {
                BBLogUtil.ad("parseBannerBSuccess");
                // createBannerConfig combines both lists into one item; a null result leaves
                // bannerAList and the BannerB2 active-day check untouched.
                AdConfigItemBean bean = BannerManager.getInstance().createBannerConfig(data, bannerB2Data);
                if (bean == null) {
                    return;
                }
                if (CollectionUtil.isEmpty(bannerAList)) {
                    bannerAList = new ArrayList<>();
                }
                // Inserting at index 0 puts the merged item ahead of the existing banners, e.g.
                // [A1, A2] becomes [B, A1, A2]. A later onBannerSuccess assigns a new list
                // reference built only from its own data.
                bannerAList.add(0, bean);
                AliveDayManager.INSTANCE.checkBannerCanShow(bannerB2Data, true, "BannerB2");
            }

            @Override
            public void onBannerSuccess(List<AdConfigItemBean> data) {
                BBLogUtil.ad("parseBannerSuccess");
                // Replaces the list reference outright, discarding the init default and any item
                // onBannerBSuccess inserted earlier.
                bannerAList = BannerManager.getInstance().filterBanners(data);
                AliveDayManager.INSTANCE.checkBannerCanShow(bannerAList, true, "BannerA");
            }

            @Override
            public void onRewardConfigSuccess(List<AdConfigItemBean> data) {
                AliveDayManager.INSTANCE.checkRewardCanShow(data, true);
                // The reward list becomes the dispatch payload. Setting bannerReady here is what
                // allows tryDispatch to fire once requestsReady is also true.
                bannerBList = data;
                bannerReady = true;
                tryDispatch();
            }

            @Override
            public void onInterstitialSuccess(List<AdConfigItemBean> data) {
                //Interstitial
                DomesticInterstitialManager.updateInterstitialConfigs(data);
            }

            @Override
            public void onVideoPatchSuccess(List<AdConfigItemBean> data) {
                //Video Patch
                VideoPatchHelper.loadFromList(data);
            }

            @Override
            public void onShutdownSuccess(List<AdConfigItemBean> data) {
                //Shutdown
                ShutdownAdHelper.loadFromList(data);
            }

            // Empty lists replace the defaults added in init, so banners and splash end up with
            // nothing to show. Like the other ends of the request, this path tries the dispatch
            // too, in case the switch callbacks' tryDispatch has already run.
            @Override
            public void onEmpty() {
                BBLogUtil.ad("requestAdConfig data is empty");
                splashReady = true;
                bannerReady = true;
                splashAdList = new ArrayList<>();
                bannerAList = new ArrayList<>();
                bannerBList = new ArrayList<>();
                AliveDayManager.INSTANCE.checkSplashCanShow(splashAdList, true);
                AliveDayManager.INSTANCE.checkBannerCanShow(bannerAList, true, "BannerA");
                AliveDayManager.INSTANCE.checkRewardCanShow(bannerBList, true);
                tryDispatch();
            }

            @Override
            public void onFail(String error) {
                // Unlike onEmpty, the lists keep their current contents, either the init defaults
                // or whatever earlier callbacks stored, and those are passed with false to the
                // active-day checks.
                BBLogUtil.ad("requestAdConfig requestFail = " + error);
                splashReady = true;
                bannerReady = true;
                AiolosAnalysisManager.getInstance().calculateEvent("b5068b780f3e41eb8f2b506fded040d5", "RequestFail");
                AliveDayManager.INSTANCE.checkSplashCanShow(splashAdList, false);
                AliveDayManager.INSTANCE.checkBannerCanShow(bannerAList, false, "BannerA");
                AliveDayManager.INSTANCE.checkRewardCanShow(bannerBList, false);
                tryDispatch();
            }
        });
    }

    /**
     * Calls requestAdList once per type, in the order of the chosen array. The international super
     * app asks only for type 19, and non-international builds request nothing unless UIUtil
     * reports the language as zh. Each call is still filtered by requestsReady and isTypeEnabled.
     */
    private void requestAllAdTypes() {
        if (ApkUtil.isInternationalApp()) {
            if (ApkUtil.isSuperApp4U3D()) {
                requestAdList("19");
            } else {
                for (String type : internationalTypes) {
                    requestAdList(type);
                }
            }
        } else {
            //国内渠道只请求中文后台数据
            if (TextUtils.equals("zh", UIUtil.getLanguage())) {
                if (ApkUtil.isSuperApp4U3D()) {
                    for (String type : superAppTypes) {
                        requestAdList(type);
                    }
                } else {
                    // Only the regular domestic build asks for algorithm data, and it does so
                    // before any type request.
                    AdRequestManager.getInstance().requestAlgorithmData();
                    for (String type : domesticTypes) {
                        requestAdList(type);
                    }
                }
            }

        }
    }

    /**
     * Without network the switches are marked done and the current values are logged, but the type
     * requests, splash preload, dispatch and shutdown data request that the callbacks run are
     * skipped.
     */
    private void requestRemoteConfig() {
        if (!NetUtil.isNetActive()) {
            requestsReady = true;
            OpenSwitchManager.getInstance().logSwitches();
            return;
        }
        // Success and failure run identical steps. requestsReady is set first because
        // requestAllAdTypes, preloadSplash and tryDispatch all check it. A list cached by
        // initBannerData while the banner switch was off is then replayed; it is initialized only
        // if the switch is now open, and otherwise cached again.
        OpenSwitchManager.getInstance().requestSwitch(new AdSwitchCallback() {
            @Override
            public void onSuccess() {
                requestsReady = true;
                requestAllAdTypes();
                preloadSplash();
                tryDispatch();
                CustomShutdownPao.INSTANCE.requestData();
                //开关拉取的时候，加载对象创建完成
                if (cachedBannerList != null) {
                    initBannerData(cachedBannerList, null);
                }
            }

            @Override
            public void onFail(String error) {
                requestsReady = true;
                requestAllAdTypes();
                preloadSplash();
                tryDispatch();
                CustomShutdownPao.INSTANCE.requestData();
                //开关拉取的时候，加载对象创建完成
                if (cachedBannerList != null) {
                    initBannerData(cachedBannerList, null);
                }
            }
        });
    }


    /**
     * 开屏预先加载
     */
    private void preloadSplash() {
        // A null listener and mode 1 mean every precondition failure in preloadOpenScreen is
        // silent here.
        preloadOpenScreen(null, 1);
    }

    /**
     * 广告配置分发，只执行一次
     */
    private void tryDispatch() {
        // configDispatched makes this a one-shot. Whichever side finishes last (the config request
        // setting bannerReady or the switch request setting requestsReady) triggers the load.
        // Later calls do nothing, even if bannerBList has been replaced.
        if (configDispatched) {
            return;
        }
        if (bannerReady && requestsReady) {
            configDispatched = true;
            RewardVideoAd.INSTANCE.loadConfigList(bannerBList);
        }
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization guarantees a single construction.
     */
    private static final class SingletonHolder {
        private static final AdManager INSTANCE = new AdManager();
    }

    private AdManager() {
    }

    public static AdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public List<AdConfigItemBean> getBannerAList() {
        // Returns the live list, not a copy. Callbacks replace the reference, so a caller keeping
        // an old reference does not see later replacements, though setBannerOrientation still
        // edits items in place.
        return getInstance().bannerAList;
    }

    /**
     * 请求插屏、激励视频、Banner和原生的广告配置
     */
    public void fetchAdConfig() {
        // >>>>>>> 插屏
        Object interstitialPlugin = PluginUtil.INSTANCE.getPlugin("Interstitial");
        // >>>>>>> 激励视频
        Object rewardedVideoPlugin = PluginUtil.INSTANCE.getPlugin("RewardedVideo");
        // >>>>>>> Banner
        Object bannerPlugin = PluginUtil.INSTANCE.getPlugin("BannerManager");
        // Nothing is fetched when none of the three plugins is present; any single one is enough
        // to continue.
        if (interstitialPlugin == null && rewardedVideoPlugin == null && bannerPlugin == null) {
            return;
        }
        if (!NetUtil.isNetActive()) {
            // No network reports -99 to the interstitial unit and passes only null lists, so every
            // unit falls back to local configs.
            initAdData(-99, false, null, null, null, null);
            return;
        }
        long ageTime = AgeSettingPao.getAgeTime();
        BBLogUtil.ad("ageTime:" + ageTime);
        // The request is subscribed on the io scheduler; no observeOn appears here, so the result
        // handling is not moved to another scheduler at this point.
        AdRequestApi.getInstance()
                .getAdConfig(UrlUtil.getBIAPData(), App.get().packName, Locale.getDefault().getCountry()
                        , App.get().versionCode + ""
                        , "2", ageTime)
                .subscribeOn(Schedulers.io())
                .subscribe(new BBResponseObserver<AdConfigBean>() {
                    @Override
                    public void onSuccess(AdConfigBean adConfigBean) {
                        super.onSuccess(adConfigBean);
                        BBLogUtil.ad("getBIAPData onSuccess");
                        BBLogUtil.ad("getBIAPData:" + new Gson().toJson(adConfigBean));
                        // Only status "1" reads the data map; any other status goes to the -1
                        // branch.
                        if ("1".equals(adConfigBean.getStatus())) {
                            // 取返回值
                            boolean isSuccess = true;
                            int num = -1;
                            List<AdConfigItemBean> bean21 = null;
                            List<AdConfigItemBean> bean23 = null;
                            List<AdConfigItemBean> bean17 = null;
                            List<AdConfigItemBean> bean2 = null;
                            try {
                                // Only the 21 lookup affects the outcome. A missing data list,
                                // empty outer list, or absent 21 entry throws (a null list throws
                                // on size), which sets isSuccess false and num -3. Otherwise num
                                // is the entry count, e.g. 3 configs give 3.
                                bean21 = adConfigBean.getData().get(0).get("21");
                                num = bean21.size();
                            } catch (Exception e) {
                                isSuccess = false;
                                num = -3;
                                e.printStackTrace();
                            }

                            try {
                                // Keys 23, 17 and 2 fail independently and simply stay null, which
                                // makes initAdData use local configs for them.
                                bean23 = adConfigBean.getData().get(0).get("23");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                bean17 = adConfigBean.getData().get(0).get("17");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                bean2 = adConfigBean.getData().get(0).get("2");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            initAdData(num, isSuccess, bean21, bean23, bean17, bean2);
                        } else {
                            // A response with a status other than "1" reports -1 and no data.
                            int status = -1;
                            initAdData(status, false, null, null, null, null);
                        }
                    }

                    @Override
                    public void onFail(Response<AdConfigBean> response, Throwable t) {
                        super.onFail(response, t);
                        BBLogUtil.ad("getBIAPData onFail:" + t.getMessage());
                        // -2 separates a failed request from the -1 case of a response with a bad
                        // status.
                        int status = -2;
                        initAdData(status, false, null, null, null, null);
                    }
                });
    }

    /**
     * 各个单元初始化的时候已经给list赋值在使用了。千万别等到请求完再赋值。不然会出现空指针
     */
    public void init() {
        // Defaults are added only when a list is empty, so calling init again keeps data already
        // loaded. Exactly one of the two start paths then runs.
        BBLogUtil.ad("adManager init");
        //防止bannerA和B空指针
        if (CollectionUtil.isEmpty(bannerAList)) {
            bannerAList = new ArrayList<>();
            bannerAList.add(AdConfigRequester.defaultBannerAItem());
        }
        if (CollectionUtil.isEmpty(bannerBList)) {
            bannerBList = new ArrayList<>();
            bannerBList.add(AdConfigRequester.defaultBannerBItem());
        }
        if (ApkUtil.isInternationalApp()) {
            startInternational();
        } else {
            startDomestic();
        }
    }

    private void startDomestic() {
        // The logic.banner BannerManager initialized here is a different class from the adcontrol
        // BannerManager used elsewhere in this file.
        com.jalnoren.plugin.admanager.logic.banner.BannerManager.getInstance().init();
        AppAdManager.get().startUp();
        // Domestic-channel international builds stop after startup. No switch or config request
        // runs and requestsReady stays false, so requestAdList and preloadOpenScreen decline for
        // them.
        if (ApkUtil.isDomesticChannelInternationalApp()) {
            //渠道过来的处理
            return;
        }
        // The two requests run independently and meet through the readiness flags, so either may
        // finish first.
        requestRemoteConfig();
        requestAdConfig();
    }

    private void startInternational() {
        // International builds never call requestAdConfig, so splashReady stays false and
        // preloadOpenScreen can only report failure on this path.
        requestRemoteConfig();
        AppAdManager.get().startUp();
        fetchAdConfig();
    }

    /**
     * 是否可以展示开屏广告
     *
     * @return true-可以展示
     */
    public boolean canShowAd() {
        // Checks run in order: paid account, ad block, then build type. Only after all pass is
        // SplashAdManager asked whether a splash is ready.
        if (AccountPao.isPaid()) {
            return false;
        }
        if (AdSwitches.isAdBlocked()) return false;
        if (ApkUtil.isDomesticChannelInternationalApp()) {
            return false;
        }
        return SplashAdManager.getInstance().isSplashReady();
    }


    public void startAd(String key) {
        // key selects which banner BannerManager resumes; stopAd pauses the banner for a key the
        // same way.
        BannerManager.getInstance().resumeBanner(key);
    }

    public void stopAd(String key) {
        BannerManager.getInstance().pauseBanner(key);
    }


    /**
     * 分出来实现单一性，中国分中国的逻辑
     *
     * @param type
     */
    public void requestAdList(String type) {
        // The switch request must have finished and the per-type switch must be on. LY builds
        // never request. International builds use the Google list request and all others use the
        // domestic one.
        BBLogUtil.d("requestAdList type = :" + type);
        if (requestsReady && isTypeEnabled(type)) {
            if (!ApkUtil.isLY()) {
                if (ApkUtil.isInternationalApp()) {
                    AdRequestManager.getInstance().requestGoogleAdList(type);
                } else {
                    AdRequestManager.getInstance().requestDomesticAdList(type);
                }
            }
        }
    }

    private boolean isTypeEnabled(String type) {
        // Type 2 is enabled when either of its two switches is on. Any type not listed, e.g. "99",
        // is disabled.
        return switch (type) {
            case "1" -> AdSwitches.isType1Open();
            case "2" ->
                    AdSwitches.isType2Open() || AdSwitches.isType2SecondaryOpen();
            case "3" ->
                    AdSwitches.isType3Open();
            case "4" -> AdSwitches.isType4Open();
            case "16" -> AdSwitches.isType16Open();
            case "22" -> AdSwitches.isType22Open();
            case "19" -> AdSwitches.isType19Open();
            case "17" -> AdSwitches.isType17Open();
            case "24" -> AdSwitches.isType24Open();
            case "28" -> AdSwitches.isType28Open();
            case "10" -> AdSwitches.isType10Open();
            default -> false;
        };
    }

    /**
     * 显示Banner广告
     *
     * @param position 广告方向
     * @param source   来源
     */
    private void showBanner(int position, String source) {
        // The pay and network checks apply only to non-international builds. Each rejection logs
        // and sends one analytics value under the same event before returning.
        if (!ApkUtil.isInternationalApp() && AccountPao.isPaid()) {
            BBLogUtil.ad("show banner error:has been paid");
            AiolosAnalysisManager.getInstance().calculateEvent("B2FE2671CAA3F0AD1329214F358234AE", "已付费");
            return;
        }
        if (!BusinessAdUtil.isRightNet4ThirdAd() && !ApkUtil.isInternationalApp()) {
            BBLogUtil.ad("banner show error:net no match");
            AiolosAnalysisManager.getInstance().calculateEvent("B2FE2671CAA3F0AD1329214F358234AE", "网络不匹配");
            return;
        }
        // The banner switch check is skipped when the NO_BANNER_STATE metadata flag is true.
        if (!App.get().METADATA.getBoolean("NO_BANNER_STATE") && !AdSwitches.isBannerOpen()) {
            BBLogUtil.ad("banner show error:banner switch off");
            AiolosAnalysisManager.getInstance().calculateEvent("B2FE2671CAA3F0AD1329214F358234AE", "开关关闭");
            return;
        }

        if (!AliveDayManager.INSTANCE.getBannerCanShow()) {
            BBLogUtil.ad("show banner error:未达到活跃天数限制，不能展示banner");
            AiolosAnalysisManager.getInstance().calculateEvent("B2FE2671CAA3F0AD1329214F358234AE", "新安装展示限制");
            return;
        }

        // Orientation is written onto every item of the shared list before posting. The runnable
        // reads bannerAList only when it runs, so it may see a newer list if a callback replaced
        // the reference in between.
        setBannerOrientation(position);
        BBLogUtil.ad("最终可展示banner个数：" + bannerAList.size());
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                BannerManager.getInstance().showBanner(bannerAList, position, source);
            }
        });
    }

    /**
     * 显示兜底横幅
     *
     * @param position 广告方向
     * @param source   来源
     */
    private void showFallbackBanner(int position, String source) {
        // Builds a fresh one-item list on the UI thread instead of using bannerAList, so none of
        // the checks or orientation writes in showBanner apply to it.
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                List<AdConfigItemBean> list = new ArrayList<>();
                AdConfigItemBean bean = new AdConfigItemBean("99", "7");
                list.add(bean);
                BannerManager.getInstance().showBanner(list, position, source);
            }
        });

    }

    /**
     * 预加载开屏
     *
     * @param listener 加载监听
     * @param mode     轮询模式
     */
    public void preloadOpenScreen(IADPollingRequestListener listener, int mode) {
        // Every early exit calls listener.onFail once when a listener is given, so a caller with a
        // listener hears back even when no preload starts.
        if (AccountPao.isPaid()) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        // Needs both the splash config and the switch request finished; a call made before that,
        // such as the one from onStartUpSuccess while switches are pending, only reports failure.
        if (splashReady && requestsReady) {
            if (ApkUtil.isDomesticChannelInternationalApp()) {
                if (listener != null) {
                    listener.onFail();
                }
                return;
            }
            if (!AliveDayManager.INSTANCE.getSplashCanShow()) {
                BBLogUtil.ad("preloadOpenScreen，未达到活跃天数限制，不能展示开屏");
                AiolosAnalysisManager.getInstance().calculateEvent("1968682b7a144dc8a3c93d43451f22a8", "新安装展示限制");
                if (listener != null) {
                    listener.onFail();
                }
                return;
            }
            if (CollectionUtil.isEmpty(splashAdList)) {
                BBLogUtil.ad("preloadOpenScreen，开屏广告列表为空");
                if (listener != null) {
                    listener.onFail();
                }
                return;
            }
            SplashAdManager.getInstance().preloadSplashList(splashAdList, listener, mode);
        } else {
            if (listener != null) {
                listener.onFail();
            }
        }
    }

    /**
     * 显示banner广告，国内或国际
     *
     * @param position 广告方向
     * @param source   来源
     */
    public boolean showBannerAd(int position, String source) {
        // Returns false only for an ad block or when the Google Play purchase check allows it. The
        // domestic-channel international branch only logs, yet the method still returns true.
        if (AdSwitches.isAdBlocked()) return false;
        if (ApkUtil.isInternationalApp()) {
            if (GooglePlayPurchasesPao.INSTANCE.isAllow()) {
                return false;
            }
            showBanner(position, source);
            return true;
        } else if (ApkUtil.isDomesticChannelInternationalApp()) {
            BBLogUtil.ad("non-chinese do not display banner");
        } else {
            showDomesticBanner(position, source, false);
            return true;
        }
        return true;
    }


    /**
     * 显示banner广告
     *
     * @param position 广告方向
     * @param source   来源
     */
    public boolean showBannerAdForced(int position, String source, boolean forced) {
        // Behaves like showBannerAd except that forced reaches the domestic path, where true skips
        // the fallback banner.
        if (AdSwitches.isAdBlocked()) return false;
        if (ApkUtil.isInternationalApp()) {
            if (GooglePlayPurchasesPao.INSTANCE.isAllow()) {
                return false;
            }
            showBanner(position, source);
            return true;
        } else if (ApkUtil.isDomesticChannelInternationalApp()) {
            BBLogUtil.ad("non-chinese do not display banner");
        } else {
            showDomesticBanner(position, source, forced);
            return true;
        }
        return true;
    }

    /**
     * 国内渠道请求banner
     *
     * @param position banner加载位置
     * @param forced   是否是强制加载场景
     */
    private void showDomesticBanner(int position, String source, boolean forced) {
        // Reads stored ad data for channel 17. If it parses, BusinessAdUtil.isAd accepts its type,
        // and forced is false, the fallback banner replaces the configured ones. Empty data, a
        // JSON syntax error, or forced true all lead to showBanner.
        if (!NetUtil.isNetActive()) {
            BBLogUtil.ad("show banner error:no network");
            AiolosAnalysisManager.getInstance().calculateEvent("B2FE2671CAA3F0AD1329214F358234AE", "无网络");
            return;
        }
        String channel = "17";
        String jsonData = BBAdSystemPao.getADData(channel);
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                Gson gson = new Gson();
                ADMediaBean adMediaBean = gson.fromJson(jsonData, ADMediaBean.class);
                BBLogUtil.e("showDomesticBanner:" + jsonData);
                if (BusinessAdUtil.isAd(adMediaBean.getAdType()) && !forced) {
                    showFallbackBanner(position, source);
                } else {
                    showBanner(position, source);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                showBanner(position, source);
            }
        } else {
            showBanner(position, source);
        }

    }

    private void setBannerOrientation(int position) {
        // An empty list is swapped for a new empty one, so the size log in showBanner reads 0.
        // Null items are skipped.
        if (CollectionUtil.isEmpty(bannerAList)) {
            bannerAList = new ArrayList<>();
            return;
        }
        int size = bannerAList.size();
        for (int i = 0; i < size; i++) {
            AdConfigItemBean bean = bannerAList.get(i);
            if (bean != null) {
                bean.setOrientation(position);
            }
        }
    }

    /**
     * 显示开屏
     */
    public void showSplashAd(ViewGroup viewGroup, BBADSplashActionListener listener) {
        // Display is left entirely to SplashAdManager; no pay or switch check runs here, unlike
        // canShowAd.
        SplashAdManager.getInstance().showSplash(viewGroup, listener);

    }

    /**
     * 初始化插屏、激励视频、原生和Banner广告数据，网络数据为空时使用本地数据
     *
     * @param interNum
     * @param data21
     */
    private void initAdData(int interNum, boolean isSuccess, List<AdConfigItemBean> data21, List<AdConfigItemBean> data23, List<AdConfigItemBean> data17, List<AdConfigItemBean> data2) {
        // Each unit uses network data when it is non-empty and otherwise the local config for its
        // key and age, e.g. a null data23 becomes getLocalConfigs(lowAge, "23"). Banner data goes
        // through initBannerData, whose local fallback always passes false for age.
        LocalAdManager localAdManager = new LocalAdManager();
        boolean lowAge = AgeSettingPao.isLowAge();
        BBLogUtil.ad("initAdData isLowAge " + lowAge + " interNum " + interNum);
        //插屏
        if (data21 != null && !data21.isEmpty()) {
            BBLogUtil.ad("in net " + (data21 == null ? "" : new Gson().toJson(data21)));
        } else {
            data21 = localAdManager.getLocalConfigs(lowAge, "21");
            BBLogUtil.ad("in local " + (data21 == null ? "" : new Gson().toJson(data21)));
        }
        // interNum and isSuccess, the outcome of the fetch, reach only the interstitial unit.
        InterstitialPao.initInterstitialAd(interNum, data21, isSuccess);

        //激励视频
        if (data23 != null && !data23.isEmpty()) {
            BBLogUtil.ad("rv net " + (data23 == null ? "" : new Gson().toJson(data23)));
        } else {
            data23 = localAdManager.getLocalConfigs(lowAge, "23");
            BBLogUtil.ad("rv local " + (data23 == null ? "" : new Gson().toJson(data23)));
        }
        RewardedVideoPao.initRewardedVideoAd(data23);

        //原生
        if (data2 != null && !data2.isEmpty()) {
            BBLogUtil.ad("native net " + (data2 == null ? "" : new Gson().toJson(data2)));
        } else {
            data2 = localAdManager.getLocalConfigs(lowAge, "2");
            BBLogUtil.ad("native local " + (data2 == null ? "" : new Gson().toJson(data2)));
        }
        // The config list is set before init, so the native manager starts with it.
        NativeAdManager.get().setConfigList(data2);
        NativeAdManager.get().init();
        //Banner
        initBannerData(data17, localAdManager);
    }

    /**
     * Banner开关打开时初始化Banner，否则先缓存数据
     */
    private void initBannerData(List<AdConfigItemBean> data17, LocalAdManager localAdManager) {
        // When replayed from the switch callbacks, localAdManager is null and is created only if
        // the local fallback is needed.
        if (AdSwitches.isBannerOpen()) {
            if (data17 != null && !data17.isEmpty()) {
                BBLogUtil.ad("ba net " + (data17 == null ? "" : new Gson().toJson(data17)));
            } else {
                if (localAdManager == null) {
                    localAdManager = new LocalAdManager();
                }
                data17 = localAdManager.getLocalConfigs(false, "17");
                BBLogUtil.ad("ba local " + (data17 == null ? "" : new Gson().toJson(data17)));
            }
            BannerManagerPao.INSTANCE.initAd(data17);
        } else {
            // With the banner switch off, the list is kept for replay as received, possibly null.
            // A null cache makes the switch callbacks skip the replay, so in that case no local
            // fallback runs.
            BBLogUtil.ad("ba switch off" + (data17 == null ? "" : new Gson().toJson(data17)));
            //缓存下
            cachedBannerList = data17;
        }
    }

}
