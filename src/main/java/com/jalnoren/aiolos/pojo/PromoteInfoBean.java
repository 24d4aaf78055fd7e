/*
 * Carries three string promotion parameters: virtual channel, click time and install completion
 * time. They are set through setters and have no getters, so they are read only by reflection.
 */
package com.jalnoren.aiolos.pojo;

/**
 * 华为推广参数
 */
public class PromoteInfoBean {
    private String virtualChannel;
    private String clickTime;
    private String installCompleteTime;

    public void setVirtualChannel(String virtualChannel) {
        this.virtualChannel = virtualChannel;
    }

    public void setClickTime(String clickTime) {
        this.clickTime = clickTime;
    }

    public void setInstallCompleteTime(String installCompleteTime) {
        this.installCompleteTime = installCompleteTime;
    }
}
