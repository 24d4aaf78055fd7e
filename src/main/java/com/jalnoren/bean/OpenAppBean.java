/*
 * Carries an app to open, download or track as public fields filled from the game's parameters.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * An app to open, download or track; the field names are the JSON keys of the game's params.
 */
public class OpenAppBean {
    public String appKey;
    public String appName;
    public String url;
    public String type;
    public String adType;
    public String describe;
    public String position;
    public String googleUTM;
    /**
     * Analytics records attached to this app; null unless set.
     */
    public List<AnalysisBean> analysisBeanList;

    public String adId;

    public String adOpenMarketAnalysisKey;

    /**
     * Kept as a String as received, not as a boolean.
     */
    public String isDirectDownload;
    public String superAppJumpParams;
    /** Whether the market may be opened on mobile data. */
    public boolean isNetUseTrafficToOpenMarket;

    public OpenAppBean() {
    }

    /**
     * Sets only appKey; every other field keeps its default.
     */
    public OpenAppBean(String appKey) {
        this.appKey = appKey;
    }
}
