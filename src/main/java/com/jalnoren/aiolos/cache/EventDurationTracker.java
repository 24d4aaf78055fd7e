/*
 * Times events from a start call to a matching end call, keeping running timers in durationMap
 * until they end. Start calls key a timer by the event id alone, or by id, arg1 and arg2 joined.
 * End calls find a timer by exact key or by prefix. finishDuration turns a timer into a type "10"
 * event, hands it to EventCacheManager's queue and drops the timer. init must run before any start
 * call, which writes to the map without a null check.
 */
package com.jalnoren.aiolos.cache;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosCore;
import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.device.Logger;
import com.jalnoren.aiolos.device.TimeUtil;
import com.jalnoren.aiolos.pojo.EventBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件时长计时器
 * 用于记录事件的开始和结束时间，计算事件时长
 */
public class EventDurationTracker {

    private static final EventDurationTracker instance = new EventDurationTracker();

    // 记录开始时间的时间事件临时缓存：key=eventId+arg1+arg2, value=TimedEvent
    private Map<String, TimedEvent> durationMap;

    private EventDurationTracker() {
    }

    public static synchronized EventDurationTracker getInstance() {
        return instance;
    }

    /**
     * 初始化（清空缓存）
     */
    public void init(Context context) {
        // A fresh map drops every running timer.
        durationMap = new HashMap<>();
    }

    /**
     * 记录开始事件，方便计算事件的时长
     *
     * @param eventid 事件ID
     */
    public void startDuration(String eventid) {
        long startTime = TimeUtil.getCurrentTime();
        TimedEvent timedEvent = new TimedEvent();
        timedEvent.setEventId(eventid);
        timedEvent.setStartTime(startTime);

        // A second start with the same id replaces the first and restarts its clock.
        durationMap.put(eventid, timedEvent);
    }

    /**
     * 将暂停时间增加到所有正在计时的事件中
     *
     * @param pauseDuration 暂停时长（毫秒）
     */
    public void addPausedTimeToAll(long pauseDuration) {
        if (durationMap != null && durationMap.size() > 0) {
            for (Map.Entry<String, TimedEvent> entry : durationMap.entrySet()) {
                TimedEvent timedEvent = entry.getValue();
                // Example: a timer that goes through pauses of 500 and 300 ms carries 800 paused
                // ms, which is subtracted when it ends.
                timedEvent.setPausedTime(timedEvent.getPausedTime() + pauseDuration);
            }
        }
    }

    /**
     * 记录开始事件，方便计算事件的时长，传多参数
     *
     * @param eventid 事件ID
     * @param arg1    参数1
     * @param arg2    参数2
     */
    public void startDurationWithArgs(String eventid, String arg1, String arg2) {
        long startTime = TimeUtil.getCurrentTime();
        TimedEvent timedEvent = new TimedEvent();
        timedEvent.setEventId(eventid);
        timedEvent.setStartTime(startTime);
        timedEvent.setArg1(arg1);
        timedEvent.setArg2(arg2);

        // Keys are plain concatenations: "play" with "a" and "b" gives "playab", the same key as
        // "pla", "y", "ab", and a null arg adds "null".
        durationMap.put(eventid + arg1 + arg2, timedEvent);
    }

    /**
     * 使用结束事件的前缀匹配开始事件（eventid前缀）
     *
     * @param eventidPrefix 事件ID前缀
     */
    public void endDurationByPrefix(String eventidPrefix) {
        if (durationMap == null || durationMap.size() <= 0) {
            return;
        }
        TimedEvent timedEvent = null;
        String startKey = "";
        // HashMap order is unspecified, so when several keys share the prefix, such as "play" and
        // "playab" for "play", which one ends is not predictable; each call ends only one.
        for (String key : durationMap.keySet()) {
            if (!TextUtils.isEmpty(key) && key.startsWith(eventidPrefix)) {
                timedEvent = durationMap.get(key);
                startKey = key;
                break;
            }
        }
        // No match means no event and no error.
        if (null != timedEvent) {
            finishDuration(startKey, timedEvent);
        }
    }

    /**
     * 使用结束事件的前缀匹配开始事件（eventid前缀+arg1）
     *
     * @param eventidPrefix 事件ID前缀
     * @param arg1          参数1
     */
    public void endDurationByPrefixAndArg(String eventidPrefix, String arg1) {
        if (durationMap == null || durationMap.size() <= 0) {
            return;
        }
        TimedEvent timedEvent = null;
        String startKey = "";
        for (String key : durationMap.keySet()) {
            // The prefix is eventid plus arg1, so starts that differ only in arg2 all match.
            if (!TextUtils.isEmpty(key) && key.startsWith(eventidPrefix + arg1)) {
                timedEvent = durationMap.get(key);
                startKey = key;
                break;
            }
        }
        if (null != timedEvent) {
            finishDuration(startKey, timedEvent);
        }
    }

    /**
     * 记录结束事件，方便计算事件的时长，传多参数
     *
     * @param eventid 事件ID
     * @param arg1    参数1
     * @param arg2    参数2
     */
    public void endDurationWithArgs(String eventid, String arg1, String arg2) {
        if (durationMap == null || durationMap.size() <= 0) {
            return;
        }
        // Built exactly as in startDurationWithArgs, so the end call needs the same three values.
        String eventKey = eventid + arg1 + arg2;
        TimedEvent timedEvent = durationMap.get(eventKey);
        if (null != timedEvent) {
            finishDuration(eventKey, timedEvent);
        }
    }

    /**
     * 完成时长计算
     *
     * @param eventKey   事件key
     * @param timedEvent 时间事件
     */
    private void finishDuration(String eventKey, TimedEvent timedEvent) {
        //得到持续时间
        long endTime = TimeUtil.getCurrentTime();
        long startTime = timedEvent.getStartTime();
        long pausedTime = timedEvent.getPausedTime();
        // Example: start 1000, end 9000 and paused 3000 give a duration of 5000 ms.
        long duration = endTime - startTime - pausedTime;
        timedEvent.setDuration(duration);

        EventBean eventBean = new EventBean();
        eventBean.setEventid(timedEvent.getEventId());
        eventBean.setEventSessionid(AiolosCore.getInstance().getSessionId());
        eventBean.setEventType("10");
        // The value is the start time, not the end time, and the extra holds the duration.
        eventBean.setEventValue("" + timedEvent.getStartTime());
        eventBean.setEventExtra("" + timedEvent.getDuration());
        eventBean.setEventArg1(timedEvent.getArg1());
        eventBean.setEventArg2(timedEvent.getArg2());
        eventBean.setAppversion(AiolosConfig.appVersion);

        //添加到事件缓存
        EventCacheManager.getInstance().addEventBean(eventBean);

        // The timer is removed after its event is queued; the EventCacheManager end methods flush
        // right after this returns.
        durationMap.remove(eventKey);

        Logger.info(
                "endEvent:" + "[eventid:" + timedEvent.getEventId() + "]," + "[arg1:" + timedEvent
                        .getArg1() + "]," + "[arg2:" + timedEvent.getArg2() + "],"
                        + "[duration: + " + timedEvent.getDuration() + " +]");
    }

    /**
     * 内部类：用于计时计算
     */
    class TimedEvent {
        private String eventId; // 事件id
        private String arg1; // 事件参数1
        private String arg2; // 事件参数2
        private long startTime; // 开始时间(ms)
        private long pausedTime; // 暂停/等待时间(ms)
        private long duration; // 事件持续时间(ms)

        public void setPausedTime(long pausedTime) {
            this.pausedTime = pausedTime;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getDuration() {
            return duration;
        }

        public String getEventId() {
            return eventId;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getArg1() {
            return arg1;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getPausedTime() {
            return pausedTime;
        }

        public String getArg2() {
            return arg2;
        }

        public void setArg1(String arg1) {
            this.arg1 = arg1;
        }

        public void setArg2(String arg2) {
            this.arg2 = arg2;
        }
    }
}
