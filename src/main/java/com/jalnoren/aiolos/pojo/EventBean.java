/*
 * A mutable record of one event: id, session id, type, value, extra, two arguments and app
 * version, each a string with a getter and a setter. EventCalculateBean extends it and builds its
 * grouping key from the id and the two arguments, so those three getters feed that key.
 */
package com.jalnoren.aiolos.pojo;

/**
 * 事件
 */
public class EventBean {
    private String eventid;
    private String eventSessionid;
    private String eventType;
    private String eventValue;
    private String eventExtra;
    /**
     * Both arguments are part of the subclass grouping key, so changing one on a counted event
     * moves the event to another group.
     */
    private String eventArg1;
    private String eventArg2;
    private String appversion;

    public String getEventid() {
        return eventid;
    }

    public void setEventid(String eventid) {
        this.eventid = eventid;
    }

    public String getEventSessionid() {
        return eventSessionid;
    }

    public void setEventSessionid(String eventSessionid) {
        this.eventSessionid = eventSessionid;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public String getEventExtra() {
        return eventExtra;
    }

    public void setEventExtra(String eventExtra) {
        this.eventExtra = eventExtra;
    }

    public String getEventArg1() {
        return eventArg1;
    }

    public void setEventArg1(String eventArg1) {
        this.eventArg1 = eventArg1;
    }

    public String getEventArg2() {
        return eventArg2;
    }

    public void setEventArg2(String eventArg2) {
        this.eventArg2 = eventArg2;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }
}
