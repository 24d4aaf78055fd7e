/*
 * One session record: an int update flag, a session id, a creation time and two long durations,
 * each with a getter and a setter. No method checks or links the two durations; each holds only
 * what its setter was given.
 */
package com.jalnoren.aiolos.pojo;

/**
 * 一次前台会话的激活记录
 */
public class UserActiveBean {
    /**
     * An int rather than a boolean, and this class does not limit it to 0 or 1.
     */
    private int isUpdate;
    private String sessionID;
    private long createDate;
    private long seconds;
    private long totalSeconds;

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getSeconds() {
        return seconds;
    }

    public void setSeconds(long seconds) {
        this.seconds = seconds;
    }

    public long getTotalSeconds() {
        return totalSeconds;
    }

    public void setTotalSeconds(long totalSeconds) {
        this.totalSeconds = totalSeconds;
    }
}
