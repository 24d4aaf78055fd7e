package com.jalnoren.plugin.googlead;

import android.content.Context;

import com.google.gson.Gson;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.plugin.googlead.manager.AdSequenceManager;
import com.jalnoren.plugins.interfaces.IGoogleAd;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

/**
 * The "GoogleAd" plug-in: hands the own-ad lists to the image sequence store (AdSequenceManager)
 * and answers the sequence's image, id and folder per app. Type "3" (the house interstitial) is
 * the store's insert sequence, any other the normal one.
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
        // Starts the store's background load of the saved sequences.
        AdSequenceManager.getInstance();
    }

    private static int seqType(String type) {
        return "3".equals(type) ? AdSequenceManager.TYPE_INSERT : AdSequenceManager.TYPE_NORMAL;
    }

    @Override
    public void handleLocalData(String fromAdList) {
        // The store keeps its own saved copy, loaded at start.
    }

    @Override
    public void onHandleGoogleData(GoogleDataBean bean, String fromAdList) {
        AdSequenceManager.getInstance().submitBean(bean, AdSequenceManager.TYPE_NORMAL);
    }

    /**
     * The house interstitial's list (JSON of a GoogleDataBean) for the insert sequence.
     */
    @Override
    public void onHandleGoogleData(String json) {
        AdSequenceManager.getInstance().submitBean(new Gson().fromJson(json, GoogleDataBean.class), AdSequenceManager.TYPE_INSERT);
    }

    @Override
    public String getSeqId(String appKey, String localPath, String type) {
        return AdSequenceManager.getInstance().getImageId(appKey, localPath, seqType(type));
    }

    @Override
    public void updateSeq(String appKey, String type) {
        AdSequenceManager.getInstance().incrementSeq(appKey, seqType(type));
    }

    /**
     * Readies the app's next image: a position past the last image wraps to the first.
     */
    @Override
    public void preLoad(String type, String appKey) {
        AdSequenceManager.getInstance().getImageUrl(appKey, seqType(type));
    }

    @Override
    public String getImage(String appKey, String type) {
        return AdSequenceManager.getInstance().getImageUrl(appKey, seqType(type));
    }

    @Override
    public String getSeqPath(String key) {
        return AdSequenceManager.getInstance().getSeqPath(key);
    }
}
