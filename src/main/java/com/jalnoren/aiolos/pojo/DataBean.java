/*
 * Groups an AppBean, a DevBean and a list of event strings into one batch payload. setEvents
 * stores the list reference, so later changes to that list show in the batch.
 */
package com.jalnoren.aiolos.pojo;

import java.util.List;

/**
 * 事件批量上报的数据：应用、设备和缓存的事件行
 */
public class DataBean {
    private AppBean app;
    private DevBean dev;
    private List<String> events;

    public AppBean getApp() {
        return app;
    }

    public void setApp(AppBean app) {
        this.app = app;
    }

    public DevBean getDev() {
        return dev;
    }

    public void setDev(DevBean dev) {
        this.dev = dev;
    }

    public List<String> getEvents() {
        return events;
    }

    public void setEvents(List<String> events) {
        this.events = events;
    }
}
