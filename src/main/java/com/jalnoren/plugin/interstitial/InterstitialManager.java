/*
 * Runs a waterfall of ads over a configured list of AdConfigItemBean entries. loadNextAd asks the
 * plugin named by the entry at adIndex to load it. A failure moves adIndex on by one, and running
 * past the end marks loading idle and resets adIndex to -1. Every plugin reports back through the
 * single adCallback, whose close events and list reset restart the walk from the first entry.
 * playAd, isAdLoaded and loadNextAd first pass canShowAd, then work on the shared adList, adIndex,
 * loadState and adLoaded state, with the scans running in tasks posted through UIUtil.
 */
package com.jalnoren.plugin.interstitial;

import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.AppGlobal;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IAdvertising;
import com.jalnoren.plugin.interstitial.stats.InterstitialAnalytics;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.google.gson.Gson;

import java.util.List;

/**
 * Describe:插屏插件 控制器
 *
 */
public class InterstitialManager {

    /**
     * Created lazily by getInstance, which takes the class lock only while the field is still
     * null.
     */
    private static InterstitialManager instance;
    /**
     * loadState becomes STATE_LOADING when an entry is taken up and returns to STATE_IDLE on
     * loadSuccess or at the end of a full pass. playAd and isAdLoaded restart loading only while
     * it is idle.
     */
    private final static int STATE_LOADING = 0;
    private final static int STATE_IDLE = 1;
    private List<AdConfigItemBean> adList;
    private int loadState = STATE_IDLE;
    /**
     * Index of the entry being loaded. -1 means start over, which loadNextAd turns into 0, and it
     * also bounds which entries playAd searches.
     */
    private int adIndex = 0;
    /**
     * Written by the task that isAdLoaded posts, and cleared whenever an ad closes or the list is
     * reset.
     */
    private boolean adLoaded = false;
    /**
     * Set through setUmEnabled from initInterstitialAd and read only by sendUmAdKey.
     */
    private boolean umEnabled = false;

    private InterstitialManager() {
    }

    public static InterstitialManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialManager.class) {
                if (instance == null) {
                    instance = new InterstitialManager();
                }
            }
        }
        return instance;
    }

    private Gson gson = new Gson();

    public String beanToJson(AdConfigItemBean bean) {
        // Serves the log messages here; a null bean gives an empty string.
        if (bean != null) {
            return gson.toJson(bean);
        }
        return "";
    }

    private void onLoadFailed(String msg) {
        // Moves to the next entry by recursing into loadNextAd, so a run of bad entries is walked
        // in one call chain. For example, with three entries that all lack an advertiser type,
        // indices 0, 1 and 2 fail in turn, and index 3 ends the pass as idle with adIndex -1.
        BBLogUtil.inAd("第" + adIndex + "个广告加载失败:" + msg, "init", "error");
        // 继续加载下一个
        adIndex++;
        loadNextAd();
    }

    public List<AdConfigItemBean> getAdList() {
        return adList;
    }

    public void setAdList(List<AdConfigItemBean> adConfigItemBeanList) {
        adList = adConfigItemBeanList;
    }

    /**
     * 获取广告格式
     */
    public String getAdFormat(AdConfigItemBean bean) {
        if (bean != null) {
            return bean.getAdFormat();
        }
        return "";
    }

    /**
     * 获取广告的关键参数
     */
    public String getAdKey(AdConfigItemBean bean) {
        // Uses the extra info as the key when it is non-empty. Otherwise it joins the advertiser
        // name and ad unit id with an underscore, e.g. name Admob and unit u1 give Admob_u1.
        if (bean != null) {
            String ext = bean.getExtraInfo();
            if (!TextUtils.isEmpty(ext)) {
                return ext;
            }
            return bean.getAdvertiserName() + "_" + bean.getAdUnitId();
        }
        return "";
    }

    private String getAdvertiserName(AdConfigItemBean bean) {
        if (bean != null) {
            return bean.getAdvertiserName();
        }
        return "";
    }

    /**
     * This one callback object is passed to every plugin through initAd and show, so events can be
     * told apart only by the bean each one carries.
     */
    private IAdvertising.Callback adCallback = new IAdvertising.Callback() {
        @Override
        public void sendCloseUn(AdConfigItemBean adConfigItemBean) {
            BBLogUtil.inAd("高级原生广告被关闭 " + beanToJson(adConfigItemBean), "callback");
            InterstitialAnalytics.recordClose(getAdvertiserName(adConfigItemBean), getAdKey(adConfigItemBean));
            // After a close the flag is cleared and loading restarts from entry 0 through adIndex
            // -1.
            adLoaded = false;
            adIndex = -1;
            loadNextAd();
        }

        @Override
        public void sendClickUn(AdConfigItemBean adConfigItemBean) {
            BBLogUtil.inAd("高级原生广告被点击 " + beanToJson(adConfigItemBean), "callback");
            InterstitialAnalytics.recordClick(getAdvertiserName(adConfigItemBean), getAdKey(adConfigItemBean));
        }

        @Override
        public void sendShowUn(AdConfigItemBean adConfigItemBean) {
            BBLogUtil.inAd("高级原生广告显示 " + beanToJson(adConfigItemBean), "callback");
            InterstitialAnalytics.recordShow(getAdvertiserName(adConfigItemBean), getAdKey(adConfigItemBean));
            InterstitialAnalytics.recordShowFormat(getAdvertiserName(adConfigItemBean), getAdKey(adConfigItemBean), getAdFormat(adConfigItemBean));
            BBLogUtil.e("AppGlobal", "******* INTERSTITIAL_SHOW *********");
            // Stores the show time globally under KEY_AD_SHOW_TIME in epoch milliseconds; the
            // rewarded and interstitial show handlers do the same.
            AppGlobal.set("KEY_AD_SHOW_TIME", System.currentTimeMillis());
        }

        @Override
        public void sendClickIn(AdConfigItemBean adConfigItemBean) {
            BBLogUtil.inAd("插屏广告被点击 " + beanToJson(adConfigItemBean), "callback");
            InterstitialAnalytics.recordClick(getAdvertiserName(adConfigItemBean), getAdKey(adConfigItemBean));
            // Only a click on the JalnorenInterstitial advertiser restarts loading; for any other
            // advertiser a click just records analytics.
            if (TextUtils.equals("JalnorenInterstitial", getAdvertiserName(adConfigItemBean))) {
                adIndex = -1;
                loadNextAd();
            }
        }

        @Override
        public void sendClickRv(AdConfigItemBean adConfigItemBean) {
            InterstitialAnalytics.recordClick(getAdvertiserName(adConfigItemBean), getAdKey(adConfigItemBean));
        }

        @Override
        public void sendShowRv(AdConfigItemBean adConfigItemBean) {
            BBLogUtil.inAd("激励广告显示 " + beanToJson(adConfigItemBean), "callback");
            InterstitialAnalytics.recordShow(getAdvertiserName(adConfigItemBean), getAdKey(adConfigItemBean));
            InterstitialAnalytics.recordShowFormat(getAdvertiserName(adConfigItemBean), getAdKey(adConfigItemBean), getAdFormat(adConfigItemBean));
            BBLogUtil.e("AppGlobal", "******* INTERSTITIAL_SHOW *********");
            AppGlobal.set("KEY_AD_SHOW_TIME", System.currentTimeMillis());
        }

        @Override
        public void sendCloseRv(AdConfigItemBean adConfigItemBean, boolean userClosed) {
            BBLogUtil.inAd("激励广告被关闭 " + userClosed + " " + beanToJson(adConfigItemBean), "callback");
            InterstitialAnalytics.recordClose(getAdvertiserName(adConfigItemBean), getAdKey(adConfigItemBean));
            adLoaded = false;
            adIndex = -1;
            loadNextAd();
        }

        @Override
        public void sendCloseIn(AdConfigItemBean adConfigItemBean) {
            BBLogUtil.inAd("插屏广告被关闭 " + beanToJson(adConfigItemBean), "callback");
            InterstitialAnalytics.recordClose(getAdvertiserName(adConfigItemBean), getAdKey(adConfigItemBean));
            adLoaded = false;
            adIndex = -1;
            loadNextAd();
        }

        @Override
        public void sendShowIn(AdConfigItemBean adConfigItemBean) {
            BBLogUtil.inAd("插屏广告显示 " + beanToJson(adConfigItemBean), "callback");
            InterstitialAnalytics.recordShow(getAdvertiserName(adConfigItemBean), getAdKey(adConfigItemBean));
            InterstitialAnalytics.recordShowFormat(getAdvertiserName(adConfigItemBean), getAdKey(adConfigItemBean), getAdFormat(adConfigItemBean));
            BBLogUtil.e("AppGlobal", "******* INTERSTITIAL_SHOW *********");
            AppGlobal.set("KEY_AD_SHOW_TIME", System.currentTimeMillis());
        }

        @Override
        public void loadSuccess(AdConfigItemBean adConfigItemBean) {
            BBLogUtil.inAd("广告加载成功 " + beanToJson(adConfigItemBean), "callback");
            InterstitialAnalytics.recordLoadSuccess(getAdvertiserName(adConfigItemBean), getAdKey(adConfigItemBean));
            // isAdLoaded is called for its posted scan, which refreshes adLoaded; its return value
            // is not used.
            isAdLoaded();
            // Loading becomes idle only here and at the end of a full pass. A single failure does
            // not reset it and moves straight on to the next entry.
            loadState = STATE_IDLE;
        }

        @Override
        public void loadFailure(AdConfigItemBean adConfigItemBean, String msg) {
            BBLogUtil.inAd("广告加载失败 " + beanToJson(adConfigItemBean), "callback");
            // The failure event is keyed by getAdKey and carries the plugin's message before
            // onLoadFailed advances to the next entry.
            AiolosAnalytics.get().recordEvent(InterstitialAnalytics.EVENT_LOAD_FAILURE, getAdKey(adConfigItemBean), msg);
            onLoadFailed(msg);
        }

        @Override
        public void initAdList() {
            // A list reset clears the flag and walks from entry 0 again, the same as after a
            // close.
            adLoaded = false;
            // 重新加载插屏广告
            adIndex = -1;
            loadNextAd();
        }

        @Override
        public void sendUmAdKey(AdConfigItemBean adConfigItemBean, String errorMsg) {
            // The event is sent only after initInterstitialAd has enabled it through setUmEnabled.
            if (umEnabled) {
                AiolosAnalytics.get().recordEvent(
                        "3378148c-9de9-4bdb-a54d-a24359008c95",
                        getAdvertiserName(adConfigItemBean),
                        errorMsg
                );
                BBLogUtil.inAd(getAdvertiserName(adConfigItemBean) + " sendUmAdKey " + errorMsg);
            }
        }
    };

    /**
     * Time of the last playAd call that passed canShowAd, in epoch milliseconds. It stays -1 until
     * then, so the first call reports no interval.
     */
    private long lastRequestTime = -1;

    /**
     * Returns true as soon as canShowAd passes, before the posted task decides whether any ad is
     * actually shown.
     */
    public boolean playAd() {
        if (!canShowAd()) {
            return false;
        }

        // 统计距上次播放请求的时间间隔
        if (lastRequestTime > 0) {
            long elapsedTime = System.currentTimeMillis() - lastRequestTime;
            String timeRange;
            // Buckets include their upper bound: 45,000 ms falls in the 30 to 60 second bucket,
            // and exactly 10,000 ms falls in the first bucket. An elapsed time of zero or less
            // lands in the error bucket.
            if (elapsedTime > 0 && elapsedTime <= 10_000) {
                timeRange = "0-10秒";
            } else if (elapsedTime > 10_000 && elapsedTime <= 30_000) {
                timeRange = "10-30秒";
            } else if (elapsedTime > 30_000 && elapsedTime <= 60_000) {
                timeRange = "30-60秒";
            } else if (elapsedTime > 60_000 && elapsedTime <= 120_000) {
                timeRange = "1-2分钟";
            } else if (elapsedTime > 120_000 && elapsedTime <= 180_000) {
                timeRange = "2-3分钟";
            } else if (elapsedTime > 180_000 && elapsedTime <= 240_000) {
                timeRange = "3-4分钟";
            } else if (elapsedTime > 240_000 && elapsedTime <= 300_000) {
                timeRange = "4-5分钟";
            } else if (elapsedTime > 300_000) {
                timeRange = "5分钟以上";
            } else {
                timeRange = "error";
            }
            AiolosAnalytics.get().recordEvent("a2df0e46-85a2-4628-9159-d3848d80ceb5", timeRange);

        }
        // Updated even when no ad turns out to be playable, so the next interval counts from this
        // request.
        lastRequestTime = System.currentTimeMillis();
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                // 在已加载过的位置中查找可播放的广告
                for (int i = 0; i <= adIndex; i++) {
                    // Only indices up to adIndex are searched. When adIndex is -1, after a full
                    // pass or a close, the loop runs zero times and falls through to the restart.
                    // Indices past the end of the list are skipped.
                    if (i >= adList.size()) {
                        continue;
                    }
                    AdConfigItemBean adConfigItemBean = adList.get(i);
                    IAdvertising advertising = PluginUtil.INSTANCE.getPlugin(adConfigItemBean.getAdvertiserName());
                    // The plugin is looked up by advertiser name for each entry. The first plugin
                    // that reports its entry loaded is shown, and the search stops.
                    if (advertising != null && advertising.isLoaded(adConfigItemBean)) {
                        advertising.show(adConfigItemBean, adCallback);
                        // Each show started here adds one to the BIAP_ST counter that
                        // reportBiapStatus later sends.
                        incrementBiapCount();
                        BBLogUtil.inAd("播放第" + i + "条广告 " + beanToJson(adConfigItemBean), "play");
                        return;
                    }

                }
                // 没有可播放的广告且当前未在加载，重新开始加载
                if (loadState == STATE_IDLE) {
                    // Loading is restarted only when idle, so an entry that is already being
                    // loaded is not abandoned.
                    adIndex = -1;
                    loadNextAd();
                }
                BBLogUtil.inAd("播放广告失败", "play");
            }
        });
        return true;
    }

    public boolean isAdLoaded() {
        if (!canShowAd()) {
            return false;
        }

        // Unlike playAd, this scan checks the whole list and needs both checkAd and isLoaded from
        // the entry's plugin. Entries without an advertiser name are skipped.
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                // 从前排查找是否有加载完成的广告
                for (int i = 0; i < adList.size(); i++) {
                    AdConfigItemBean bean = adList.get(i);
                    String configName = bean.getAdvertiserName();
                    if (!TextUtils.isEmpty(configName)) {
                        IAdvertising advertising = PluginUtil.INSTANCE.getPlugin(configName);
                        if (advertising != null && advertising.checkAd(bean)) {
                            if (advertising.isLoaded(bean)) {
                                adLoaded = true;
                                BBLogUtil.inAd("第" + i + "条广告已加载完成 " + beanToJson(bean), "isLoaded");
                                return;
                            }
                        }
                    }
                }

                // When no entry is loaded, the flag is cleared and, if idle, loading starts over
                // from entry 0.
                adLoaded = false;
                if (loadState == STATE_IDLE) {
                    adIndex = -1;
                    loadNextAd();
                }
            }
        });
        // Reports adLoaded as it stands when the method returns; the task posted above updates it
        // for later checks.
        if (adLoaded) {
            BBLogUtil.inAd("广告已加载完成", "isLoaded");
        } else {
            BBLogUtil.inAd("没有加载完成的广告", "isLoaded");
        }
        return adLoaded;
    }

    /**
     * 是否有插屏广告列表
     */
    private boolean hasAdList() {
        if (adList != null && adList.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 去加载下一个广告
     */
    public void loadNextAd() {
        // The gate runs on every step of the walk, so a purchase, an empty list or a lost network
        // stops the chain at the next entry.
        if (!canShowAd()) {
            return;
        }
        if (adIndex < 0) {
            adIndex = 0;
        }

        // Every entry has been tried once in this pass. The pass ends idle with adIndex -1, and
        // nothing retries until a later call restarts it.
        if (adIndex >= adList.size()) {
            // 加载完了一次循环
            loadState = STATE_IDLE;
            adIndex = -1;
            BBLogUtil.inAd("广告已全部加载过", "error");
            return;
        }

        // Marked as loading before the entry is validated; a failing entry leaves this state as it
        // is while onLoadFailed moves on.
        loadState = STATE_LOADING;
        AdConfigItemBean adConfigItemBean = adList.get(adIndex);
        String advertiserType = adConfigItemBean.getAdvertiserType();
        String advertiserName = adConfigItemBean.getAdvertiserName();

        // 优先使用广告位ID，没有时使用应用ID
        String adAppId = adConfigItemBean.getAdAppId();
        String adUnitId = adConfigItemBean.getAdUnitId();
        // The impression id is the unit id when it is non-empty, else the app id; e.g. app id a1
        // with an empty unit id gives a1.
        String adId = adAppId;
        if (!TextUtils.isEmpty(adUnitId)) {
            adId = adUnitId;
        }

        // The impression is recorded before the entry is validated, so entries that then fail are
        // counted too.
        InterstitialAnalytics.recordAdImpression(adIndex, advertiserName, adId);

        if (TextUtils.isEmpty(advertiserType)) {
            onLoadFailed("广告类型为空");
            return;
        }

        if (TextUtils.isEmpty(advertiserName)) {
            onLoadFailed("广告插件名称为空");
            return;
        }

        IAdvertising advertising = PluginUtil.INSTANCE.getPlugin(advertiserName);

        // A missing plugin, or one whose checkAd rejects the entry, counts as a load failure and
        // moves on to the next index.
        if (advertising != null && advertising.checkAd(adConfigItemBean)) {
            // Loading is started on the UI thread with the shared adCallback, whose loadSuccess
            // and loadFailure methods carry the walk on.
            UIUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 加载广告具体插件
                    advertising.initAd(adConfigItemBean, adCallback);
                    BBLogUtil.inAd("开始加载第" + adIndex + "条广告 " + new Gson().toJson(adConfigItemBean), "init");
                }
            });
        } else {
            onLoadFailed(advertiserName + " 插件为空");
        }

    }


    /**
     * 判断是否可以显示广告
     */
    private boolean canShowAd() {
        // Checks run in order: a purchase reported by isAllow blocks ads first, then an empty or
        // null list, then a lack of active network.
        if (GooglePlayPurchasesPao.INSTANCE.isAllow()) {
            BBLogUtil.ad("Vip用户", "game_native");
            return false;
        }
        if (!hasAdList()) {
            BBLogUtil.inAd("列表为空", "error");
            return false;
        }

        if (!NetUtil.isNetActive()) {
            BBLogUtil.inAd("网络不可用", "error");
            return false;
        }

        return true;
    }

    private void incrementBiapCount() {
        // The counter starts from 0 when no value is stored, so the first show after a report
        // stores 1.
        int biapSt = SpUtil.getInt("BIAP_ST", 0);
        SpUtil.putInt("BIAP_ST", biapSt + 1);
    }

    /**
     * 上报已记录的播放次数并清除
     */
    public void reportBiapStatus() {
        // With the -1 default, nothing is sent when no count is stored. Removing the key after
        // sending keeps each count from being reported twice.
        int biapStatus = SpUtil.getInt("BIAP_ST", -1);
        if (biapStatus >= 0) {
            AiolosAnalytics.get().recordEvent("6717d53f-c625-4d02-b5cf-9bbc965a6a10", biapStatus + "");
            SpUtil.remove("BIAP_ST");
        }
    }

    public void setUmEnabled(boolean umEnabled) {
        this.umEnabled = umEnabled;
    }

    /**
     * Maps the count to a label: -99 has its own label and is checked before the negative cap; 5
     * and up share one label; -3 and below become "-3"; the rest are sent as the number. For
     * example, 7 gives the 5-plus label, -5 gives "-3" and 2 gives "2".
     */
    public void reportRequestCount(int count) {
        String desc = count + "";
        if (count == -99) {
            desc = "无网络";
        } else if (count >= 5) {
            desc = "5个以上";
        } else if (count <= -3) {
            desc = "-3";
        }
        AiolosAnalytics.get().recordEvent("ed377c6b-79c5-46e0-bbb5-651c83a3cddb", desc);
        BBLogUtil.inAd("插屏请求数据结果:" + desc);
    }
}
