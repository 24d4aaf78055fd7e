/*
 * Pairs a start-video path with the update time used to compare bundled and external-storage
 * copies.
 */
package com.jalnoren.plugin.videoview.bean;

public class CacheInfo {
    public String url;
    public long updateTime;

    public CacheInfo(String url, long updateTime) {
        this.url = url;
        this.updateTime = updateTime;
    }
}
