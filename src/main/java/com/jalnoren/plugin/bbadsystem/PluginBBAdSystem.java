/*
 * Keeps one DomesticDataBean per list type in memory and mirrors each as JSON in SP under DATA_KEY
 * plus the type. onHandleData stores a new list in both places, and handleLocalData restores the
 * memory copy from SP. getADData answers the first media entry from memory and getDefaultData
 * answers it from SP, each giving "" when there is none. The algorithm list and the show records
 * are only written to SP here.
 */
package com.jalnoren.plugin.bbadsystem;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.AdDetailBean;
import com.jalnoren.bean.DomesticDataBean;
import com.jalnoren.plugin.admanager.banner.AdManager;
import com.jalnoren.plugins.interfaces.IBBAdSystem;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The domestic own-ad plug-in ("BBAdSystem"): keeps the own-ad list of each list type the ad
 * back end sends (and a copy in SP, the local data used when a request fails), answers the first
 * ad of a slot, and stores the algorithm data.
 */
public class PluginBBAdSystem extends BaseAppModule<IBBAdSystem> implements IBBAdSystem {
    private static final String DATA_KEY = "bb_ad_system_data_";
    private static final String ALGORITHM_KEY = "bb_ad_system_algorithm";
    private static final String SHOW_KEY = "bb_ad_system_show_";
    /**
     * ConcurrentHashMap takes no null key or value. That is why getADData checks the slot and
     * onHandleData drops a null bean.
     */
    private final Map<String, DomesticDataBean> data = new ConcurrentHashMap<>();

    public PluginBBAdSystem(Context context) {
        super(context);
    }

    @Override
    protected IBBAdSystem getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return "BBAdSystem";
    }

    @Override
    public void requestAdList(String kind) {
        AdManager.getInstance().requestAdList(kind);
    }

    @Override
    public String getADData(String slot) {
        // A null slot, or a slot with no stored list, is answered with "".
        return firstAd(slot == null ? null : data.get(slot));
    }

    /**
     * The first ad of the copy stored by the last successful request of that list.
     */
    @Override
    public String getDefaultData(String kind) {
        // A stored list without media also yields "".
        return firstAd(new Gson().fromJson(SpUtil.getString(DATA_KEY + kind, ""), DomesticDataBean.class));
    }

    private static String firstAd(DomesticDataBean bean) {
        List<ADMediaBean> media = bean == null ? null : bean.getMedia();
        // Only the first entry is used. For example, three media ads answer the JSON of the first,
        // and a null or empty list answers "".
        return media == null || media.isEmpty() ? "" : new Gson().toJson(media.get(0));
    }

    @Override
    public void handleLocalData(String fromAdList) {
        String json = SpUtil.getString(DATA_KEY + fromAdList, "");
        // When SP holds nothing, the in-memory entry is left as it is rather than cleared.
        if (!TextUtils.isEmpty(json)) {
            data.put(fromAdList, new Gson().fromJson(json, DomesticDataBean.class));
        }
    }

    @Override
    public void onHandleData(DomesticDataBean bean, String fromAdList) {
        if (bean == null) {
            return;
        }
        data.put(fromAdList, bean);
        // This SP copy is what handleLocalData and getDefaultData read later.
        SpUtil.putString(DATA_KEY + fromAdList, new Gson().toJson(bean));
    }

    @Override
    public void onHandleAlgorithmData(List<AdDetailBean> list) {
        SpUtil.putString(ALGORITHM_KEY, new Gson().toJson(list));
    }

    @Override
    public void handleLocalAlgorithmData() {
        // The copy stored by the last successful request stays in use.
    }

    /** The own ads open in the browser: there is no web-ad page of this plug-in. */
    @Override
    public boolean isInWebAdActivity() {
        return false;
    }

    /** Keeps when an ad was last shown and how often ("updateTime,showNum,mediaType"). */
    @Override
    public void writeShowTime(String key, String updateTime, String showNum, String mediaType) {
        // The values are joined as given; for example, "100", "2" and "1" are stored as "100,2,1"
        // under SHOW_KEY plus the key.
        SpUtil.putString(SHOW_KEY + key, updateTime + "," + showNum + "," + mediaType);
    }

    /** The parent centre's banner list (type "3"). */
    @Override
    public void requestParentCenterAd() {
        requestAdList("3");
    }
}
