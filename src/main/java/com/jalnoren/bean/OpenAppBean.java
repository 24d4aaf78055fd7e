package com.jalnoren.bean;

import java.util.List;

/**
 * An app to open, download or track.
 */
public class OpenAppBean {
    public String appKey;
    public String appName;
    public String url;
    public String type;
    public String adType;
    public String adId;
    public String adOpenMarketAnalysisKey;
    public String isDirectDownload;
    public List<AnalysisBean> analysisBeanList;
}
