/*
 * Carries thirteen string fields that describe the device for an upload. They are set one at a
 * time and have no getters, so they are read only through field reflection. Each setter stores its
 * argument as given, null included, with no check or trimming.
 */
package com.jalnoren.aiolos.pojo;

/**
 * 上报数据中的设备部分
 */
public class DevBean {
    private String devid;
    private String bid;
    private String brand;
    private String devType;
    private String systemType;
    private String systemVersion;
    private String resolution;
    private String language;
    private String bitmapid;
    /**
     * The identifier fields from here down are plain strings too. Any field whose setter is never
     * called stays null.
     */
    private String imei;
    private String mac;
    private String androidid;
    private String oaid;

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setBitmapid(String bitmapid) {
        this.bitmapid = bitmapid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setAndroidid(String androidid) {
        this.androidid = androidid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}
