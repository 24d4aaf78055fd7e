/*
 * Asks the ad back end for the domestic waterfall config and turns one answer into one pass of
 * AdConfigCallback calls. requestConfig posts the package name and channel through AdRequestApi
 * and passes the first map of a good answer to dispatch. dispatch checks that some slot has rows,
 * then calls every slot method in a fixed order, and rows turns a missing slot into an empty list.
 */
package com.jalnoren.plugin.admanager.adcontrol;

import com.jalnoren.app.App;
import com.jalnoren.bean.AdConfigBean;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.plugin.admanager.api.AdRequestApi;
import com.jalnoren.plugin.admanager.callback.AdConfigCallback;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.CollectionUtil;
import com.jalnoren.utils.UrlUtil;
import com.ralbetec.jalnoren.bbnetwork.BBResponseObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

/**
 * Fetches the domestic waterfall config and hands it on slot by slot: start-up "1", banner A
 * "17", banner B1/B2 "30"/"31", B3 "32", interstitial "21", video patch "27", exit "2", and last
 * reward "23"; onEmpty when no slot has rows, onFail on a failed request.
 */
public class AdConfigRequester {
    /**
     * Eagerly built singleton; the class has no instance fields, so every caller shares the same
     * stateless object.
     */
    private static final AdConfigRequester INSTANCE = new AdConfigRequester();

    public static AdConfigRequester getInstance() {
        return INSTANCE;
    }

    /**
     * A direct-sale banner A row, so the list is never empty.
     */
    public static AdConfigItemBean defaultBannerAItem() {
        // Both defaults use the constructor arguments "99", "7" and differ only in ad position;
        // AdPluginResolver sends "99" to the CustomBanner plug-in, and each call returns a new
        // bean the caller may change.
        AdConfigItemBean bean = new AdConfigItemBean("99", "7");
        bean.setAdPosition("17");
        return bean;
    }

    /**
     * A direct-sale banner B row.
     */
    public static AdConfigItemBean defaultBannerBItem() {
        AdConfigItemBean bean = new AdConfigItemBean("99", "7");
        bean.setAdPosition("30");
        return bean;
    }

    public void requestConfig(AdConfigCallback callback) {
        // subscribeOn runs the request on the RxJava I/O scheduler and this chain adds no
        // observeOn, so AdConfigCallback implementations should not assume they run on the main
        // thread.
        AdRequestApi.getInstance().getDomesticAdConfig(UrlUtil.getDomesticAdConfig(), App.get().packName, App.get().channel)
                .subscribeOn(Schedulers.io())
                .subscribe(new BBResponseObserver<AdConfigBean>() {
                    @Override
                    public void onSuccess(AdConfigBean bean) {
                        super.onSuccess(bean);
                        if (!"1".equals(bean.getStatus()) || CollectionUtil.isEmpty(bean.getData())) {
                            callback.onEmpty();
                            return;
                        }
                        // Only the first element of data is dispatched; any further maps in the
                        // list are ignored.
                        dispatch(bean.getData().get(0), callback);
                    }

                    @Override
                    public void onFail(Response<AdConfigBean> response, Throwable e) {
                        super.onFail(response, e);
                        // Throwable.getMessage() may return null, so onFail can receive null as
                        // its error text.
                        BBLogUtil.ad("request ad config fail " + e.getMessage());
                        callback.onFail(e.getMessage());
                    }
                });
    }

    /**
     * The check counts every slot, including codes never read below. Example: {"5": [row]} passes
     * it, yet all eight callbacks then receive empty lists instead of onEmpty firing.
     */
    private void dispatch(Map<String, List<AdConfigItemBean>> slots, AdConfigCallback callback) {
        boolean any = false;
        for (List<AdConfigItemBean> rows : slots.values()) {
            any |= CollectionUtil.isNoEmpty(rows);
        }
        if (!any) {
            callback.onEmpty();
            return;
        }
        // From here each slot callback is called exactly once, in this order, even for slots
        // without rows; B1 and B2 arrive together in one call.
        callback.onStartUpSuccess(rows(slots, "1"));
        callback.onBannerSuccess(rows(slots, "17"));
        callback.onBannerBSuccess(rows(slots, "30"), rows(slots, "31"));
        callback.onBannerB3Success(rows(slots, "32"));
        callback.onInterstitialSuccess(rows(slots, "21"));
        callback.onVideoPatchSuccess(rows(slots, "27"));
        callback.onShutdownSuccess(rows(slots, "2"));
        callback.onRewardConfigSuccess(rows(slots, "23"));
    }

    /**
     * A missing slot or a null list becomes a fresh empty list; a present list is passed on as the
     * map's own list, not a copy.
     */
    private static List<AdConfigItemBean> rows(Map<String, List<AdConfigItemBean>> slots, String slot) {
        List<AdConfigItemBean> rows = slots.get(slot);
        return rows == null ? new ArrayList<>() : rows;
    }
}
