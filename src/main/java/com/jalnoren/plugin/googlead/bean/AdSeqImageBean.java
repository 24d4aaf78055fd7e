/*
 * A plain mutable bean holding an image string, an update-time string and a list of
 * GoogleAdImageBean entries, all null until set. getImageList returns the stored list itself, so
 * changes made through it affect this bean.
 */
package com.jalnoren.plugin.googlead.bean;

import com.jalnoren.bean.GoogleAdImageBean;

import java.util.List;

/**
 * The images of an app's own ad and when they changed.
 */
public class AdSeqImageBean {
    private String image;
    private String updateTime;
    private List<GoogleAdImageBean> imageList;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public List<GoogleAdImageBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<GoogleAdImageBean> imageList) {
        this.imageList = imageList;
    }
}
