/*
 * Holds two lists of the same entry type, media and recommend, exposed through getters only.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * The international own-ad list: media and recommended apps.
 */
public class GoogleDataBean {
    private List<GoogleAdDetailBean> media;
    private List<GoogleAdDetailBean> recommend;

    public List<GoogleAdDetailBean> getMedia() {
        return media;
    }

    public List<GoogleAdDetailBean> getRecommend() {
        return recommend;
    }
}
