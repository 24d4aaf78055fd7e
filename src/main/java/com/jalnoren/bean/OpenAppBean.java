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
    public List<AnalysisBean> analysisBeanList;
    /** The Google Play referrer source (utm_source) when the app is not installed. */
    public String googleUTM;

    public OpenAppBean() {
    }

    public OpenAppBean(String appKey) {
        this.appKey = appKey;
    }
}
