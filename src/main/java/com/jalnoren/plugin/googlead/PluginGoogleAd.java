/*
 * Own-ad plug-in registered as "GoogleAd". Every list delivered to onHandleGoogleData is saved as
 * JSON under bb_zmt/data/<list type>/ and submitted to the AdSequenceManager singleton, and
 * handleLocalData replays the saved copy. The image, id, step and path queries all go straight to
 * that singleton, with seqType mapping the list type to a set. Every entry point must therefore
 * use the same type strings.
 */
package com.jalnoren.plugin.googlead;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.plugin.googlead.cache.JsonFileStore;
import com.jalnoren.plugin.googlead.manager.AdSequenceManager;
import com.jalnoren.plugins.interfaces.IGoogleAd;
import com.jalnoren.utils.PathUtil;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

/**
 * The international own-ad plug-in ("GoogleAd"): each own-ad list the ad back end sends is kept
 * as a JSON file per list type (the local data used when a request fails) and handed to the image
 * sequences of AdSequenceManager, which answer the image of an app and step through them.
 */
public class PluginGoogleAd extends BaseAppModule<IGoogleAd> implements IGoogleAd {

    public PluginGoogleAd(Context context) {
        super(context);
    }

    @Override
    protected IGoogleAd getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return "GoogleAd";
    }

    @Override
    public void onApplicationCreate() {
        // Starts the sequences' background load, so it is done when the first list arrives.
        AdSequenceManager.getInstance();
    }

    /**
     * The sequence set of a list type: "3" (interstitial) is the insert set, the rest normal.
     */
    private static int seqType(String type) {
        // Any other type, including null, maps to TYPE_NORMAL.
        return "3".equals(type) ? AdSequenceManager.TYPE_INSERT : AdSequenceManager.TYPE_NORMAL;
    }

    private static String dataDir(String fromAdList) {
        // The list type becomes a path segment, so each type gets its own folder under the app's
        // own path.
        return PathUtil.getSelfPath() + "/bb_zmt/data/" + fromAdList + "/";
    }

    @Override
    public void handleLocalData(String fromAdList) {
        // A missing or empty saved copy means there is nothing to replay.
        String json = JsonFileStore.loadJson(dataDir(fromAdList));
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            // A Gson parse error and an exception from submitBean both land in the catch and
            // delete the stored file.
            AdSequenceManager.getInstance().submitBean(new Gson().fromJson(json, GoogleDataBean.class), seqType(fromAdList));
        } catch (Exception e) {
            // A broken copy is dropped.
            JsonFileStore.deleteJson(dataDir(fromAdList));
        }
    }

    @Override
    public void onHandleGoogleData(GoogleDataBean bean, String fromAdList) {
        if (bean == null) {
            return;
        }
        // The list is saved before it is submitted, so the stored copy is written even if
        // submission throws.
        JsonFileStore.saveJson(dataDir(fromAdList), new Gson().toJson(bean));
        AdSequenceManager.getInstance().submitBean(bean, seqType(fromAdList));
    }

    @Override
    public String getImage(String appKey, String type) {
        return AdSequenceManager.getInstance().getImageUrl(appKey, seqType(type));
    }

    @Override
    public String getSeqId(String appKey, String localPath, String type) {
        return AdSequenceManager.getInstance().getImageId(appKey, localPath, seqType(type));
    }

    @Override
    public void updateSeq(String appKey, String type) {
        AdSequenceManager.getInstance().incrementSeq(appKey, seqType(type));
    }

    @Override
    public String getSeqPath(String key) {
        return AdSequenceManager.getInstance().getSeqPath(key);
    }

    /** The international own ads are image sequences, not media ads: no splash ad data. */
    @Override
    public String getADData(String slot) {
        return "";
    }

    /**
     * The house interstitial's list (JSON of a GoogleDataBean), list type "3".
     */
    @Override
    public void onHandleGoogleData(String json) {
        // A null string parses to null, which the bean overload ignores. Malformed JSON throws out
        // of this call.
        onHandleGoogleData(new Gson().fromJson(json, GoogleDataBean.class), "3");
    }

    /**
     * Readies the app's next image: a position past the last image wraps to the first.
     */
    @Override
    public void preLoad(String type, String appKey) {
        // The returned URL is thrown away; only the call's effect on the sequence matters.
        AdSequenceManager.getInstance().getImageUrl(appKey, seqType(type));
    }
}
