/*
 * A plain holder with no defaults: either list stays null until a parser fills it, so callers must
 * check before iterating.
 */
package com.jalnoren.plugin.babybusinterstitial.bean;

import java.util.List;

/**
 * The house-ad list: media ads and recommended apps. Its JSON has the shape of GoogleDataBean.
 */
public class InterstitialDataBean {
    private List<InterstitialDetailBean> media;
    private List<InterstitialDetailBean> recommend;

    public List<InterstitialDetailBean> getMedia() {
        return media;
    }

    public List<InterstitialDetailBean> getRecommend() {
        return recommend;
    }
}
