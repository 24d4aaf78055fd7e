/*
 * Holds one server ad together with two pieces of local state: the path of its downloaded image
 * and whether that image is ready. The server fields have only getters. The local state is set
 * through the setters, cleared together by reset, and copied as a pair from a saved copy by
 * cloneSaveData. That copy lets a fresh server copy keep a download already made.
 */
package com.jalnoren.plugin.babybusinterstitial.bean;

import android.text.TextUtils;

import com.jalnoren.bean.GoogleAdImageBean;

import java.util.List;

/**
 * One house ad: a promoted app (appKey, its images) or a URL ad (openUrl). The server's fields,
 * then the local state kept with the saved copy. The image fields are not read here but stay in
 * the JSON handed on to the GoogleAd sequence store.
 */
public class InterstitialDetailBean {
    private String appKey;
    private String isPush;
    private String openUrl;
    private String iconUrl;
    private String ident;
    private String updateTime;
    private String image;
    private String appImage;
    private List<GoogleAdImageBean> imageList;
    /** Set by the server when the ad reached its display cap. */
    private boolean isUpperLimit;

    /**
     * Path of the downloaded image file; null until set, and null again after reset.
     */
    private String localImagePath;
    /** The ad's image is on disk: it can be shown. */
    private boolean isRead;

    public String getAppKey() {
        return appKey;
    }

    public String getIsPush() {
        return isPush;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIdent() {
        return ident;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public boolean isUpperLimit() {
        return isUpperLimit;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    /**
     * The ad has something to show: an app to promote or a URL.
     */
    public boolean containsShowApp() {
        // An ad with neither an app key nor a URL, each null or empty, has nothing to promote;
        // either one is enough.
        return !TextUtils.isEmpty(appKey) || !TextUtils.isEmpty(openUrl);
    }

    /**
     * Clears the local state for a new round.
     */
    public void reset() {
        isRead = false;
        localImagePath = null;
    }

    /**
     * Takes over the local state of the saved copy of this ad.
     */
    public void cloneSaveData(InterstitialDetailBean saved) {
        // Only the two local fields are copied; this object's server fields stay as received.
        isRead = saved.isRead;
        localImagePath = saved.localImagePath;
    }
}
