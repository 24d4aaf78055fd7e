/*
 * Holds six string fields for the app part of an upload. It has setters and no getters, so the
 * values are read only through reflection, for example by a serializer that walks the fields.
 */
package com.jalnoren.aiolos.pojo;

/**
 * 上报数据中的应用部分
 */
public class AppBean {
    private String packageName;
    private String appVersion;
    private String channel;
    private String channelType;
    private String accountId;
    /**
     * Stored as text like every other field, so the caller must convert a numeric day count before
     * setting it.
     */
    private String operationDays;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setOperationDays(String operationDays) {
        this.operationDays = operationDays;
    }
}
