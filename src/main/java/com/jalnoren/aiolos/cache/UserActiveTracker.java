/*
 * Keeps the running foreground time for the current AiolosCore session and writes each reported
 * segment to DataStore as a UserActiveBean. startTracking resets the totals only when the session
 * id changes, and setDuration and buildUserActiveBean start tracking lazily. onDone, run when a
 * report finishes, fires the promote-ready listener.
 */
package com.jalnoren.aiolos.cache;

import com.jalnoren.aiolos.AiolosCore;
import com.jalnoren.aiolos.data.DataStore;
import com.jalnoren.aiolos.interfaces.OnPromoteReady;
import com.jalnoren.aiolos.interfaces.ReportCallback;
import com.jalnoren.aiolos.pojo.UserActiveBean;

/**
 * 记录前台会话：每段前台时长存为一条UserActiveBean，供设备报道上传
 */
public class UserActiveTracker implements ReportCallback {

    // 1:设备初始化成功 0:失败
    private int status;
    private String sessionId;
    private long createDate;
    private long totalSeconds;
    private OnPromoteReady promoteReadyListener;

    /**
     * Starts tracking the current session; calling it again within the same session keeps the
     * running totals.
     */
    public synchronized void startTracking() {
        String current = AiolosCore.getInstance().getSessionId();
        // A null id from AiolosCore never matches, so with no session every call starts over: the
        // totals reset and createDate moves to now.
        if (current != null && current.equals(sessionId)) {
            return;
        }
        sessionId = current;
        createDate = System.currentTimeMillis();
        totalSeconds = 0;
    }

    public synchronized UserActiveBean buildUserActiveBean() {
        if (sessionId == null) {
            startTracking();
        }
        // Seconds is 0 here, so this bean reports the current totals without adding a segment.
        return newBean(0);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 记录一段前台时长（秒）
     */
    public synchronized void setDuration(long seconds) {
        if (sessionId == null) {
            startTracking();
        }
        // Each saved bean carries both the segment and the running total. For example,
        // setDuration(30) and then setDuration(20) save beans with 30/30 and 20/50.
        totalSeconds += seconds;
        DataStore.getInstance().saveUserActiveBean(newBean(seconds));
    }

    public void setPromoteReadyListener(OnPromoteReady listener) {
        this.promoteReadyListener = listener;
    }

    /**
     * The listener is told once, then dropped.
     */
    @Override
    public void onDone() {
        OnPromoteReady listener = promoteReadyListener;
        promoteReadyListener = null;
        if (listener != null) {
            listener.onPromoteReady();
        }
    }

    private UserActiveBean newBean(long seconds) {
        UserActiveBean bean = new UserActiveBean();
        bean.setIsUpdate(status);
        bean.setSessionID(sessionId);
        bean.setCreateDate(createDate);
        bean.setSeconds(seconds);
        bean.setTotalSeconds(totalSeconds);
        return bean;
    }
}
