/*
 * Holds the URL, app key and name of one download, fixed at construction, and turns them into an
 * OpenAppBean.
 */
package com.jalnoren.utils.downloadutils;

import com.jalnoren.bean.OpenAppBean;

/**
 * An app to download through the system: its URL, app key and name.
 */
public class SystemDownloadInfo {
    private final String url;
    private final String appKey;
    private final String name;

    public SystemDownloadInfo(String url, String appKey, String name) {
        this.url = url;
        this.appKey = appKey;
        this.name = name;
    }

    public OpenAppBean getOpenAppBean() {
        // Returns a new bean on every call, so changes a caller makes to it do not reach this
        // object or other callers.
        OpenAppBean bean = new OpenAppBean();
        bean.url = url;
        bean.appKey = appKey;
        bean.appName = name;
        return bean;
    }
}
