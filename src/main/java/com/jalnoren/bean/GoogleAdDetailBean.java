/*
 * A read-only view of one international own-ad entry: app key, a single image, an image list, an
 * app image and an update time.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * One international own ad of an app: its images and when they changed.
 */
public class GoogleAdDetailBean {
    private String appKey;
    private String image;
    private List<GoogleAdImageBean> imageList;
    private String appImage;
    private String updateTime;

    public String getAppKey() {
        return appKey;
    }

    public String getImage() {
        return image;
    }

    public List<GoogleAdImageBean> getImageList() {
        return imageList;
    }

    public String getAppImage() {
        return appImage;
    }

    public String getUpdateTime() {
        // updateTime stays a String; no date parsing is done here.
        return updateTime;
    }
}
