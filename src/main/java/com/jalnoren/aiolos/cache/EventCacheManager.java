/*
 * Queues plain events in memory, writes them as JSON lines to the "event.cache" file, and reads
 * that file back. init must run first: it sets the context, creates the queue and file, and resets
 * EventCalculator and EventDurationTracker, which handle counted and timed events. Finished
 * durations come back through addEventBean, and counted events are moved in by
 * mergeCalculateEvents, so both reach the file only on a flush. Record and end calls flush at
 * once; start calls and counted events do not.
 */
package com.jalnoren.aiolos.cache;

import android.content.Context;

import com.jalnoren.aiolos.AiolosCore;
import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.device.DeviceIds;
import com.jalnoren.aiolos.device.CacheFileUtils;
import com.jalnoren.aiolos.device.TimeUtil;
import com.jalnoren.aiolos.pojo.EventBean;
import com.jalnoren.aiolos.pojo.EventCalculateBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 事件缓存管理器（时长事件委托给EventDurationTracker，计算事件委托给EventCalculator）
 */
public class EventCacheManager {

    private static final EventCacheManager instance = new EventCacheManager();

    private Context context;

    // 缓存文件路径
    private File cacheFile;
    private String cacheFileName = "event.cache";

    // 普通事件缓存
    private CopyOnWriteArrayList<EventBean> eventList;

    private EventCacheManager() {
    }

    public static synchronized EventCacheManager getInstance() {
        return instance;
    }

    /**
     * 初始化缓存文件
     */
    private void initCacheFile() {
        // The queue is created only once, so events already queued survive a repeated init, while
        // the file handle is fetched again each time.
        if (eventList == null) {
            eventList = new CopyOnWriteArrayList<EventBean>();
        }
        cacheFile = CacheFileUtils.getOrCreateFile(context, cacheFileName);
    }

    /**
     * The two String parameters are unused. A repeated init discards counted events not yet merged
     * and durations not yet ended, since both helpers get fresh maps.
     */
    public void init(Context context, String reserved1, String reserved2) {
        this.context = context;
        initCacheFile();
        // 初始化计算事件缓存
        EventCalculator.getInstance().initEventMap();
        // 初始化事件计时器
        EventDurationTracker.getInstance().init(context);
    }

    /**
     * 记录普通事件
     *
     * @param eventid
     */
    public void recordSimpleEvent(String eventid) {
        // Type "0", the current time as value and "0" as extra. The bean is queued, and then the
        // whole queue is flushed.
        EventBean eventBean = new EventBean();
        eventBean.setEventid(eventid);
        eventBean.setEventSessionid(AiolosCore.getInstance().getSessionId());
        eventBean.setEventType("0");
        eventBean.setEventValue("" + TimeUtil.getCurrentTime());
        eventBean.setEventExtra("0");
        eventBean.setAppversion(AiolosConfig.appVersion);
        addEventBean(eventBean);
        try {
            flushEventsToFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录结束事件（按eventid前缀匹配开始事件）
     *
     * @param eventid
     */
    public void endDuration(String eventid) {
        // At most one matching start is ended, and its event is written by the flush below along
        // with anything else queued.
        EventDurationTracker.getInstance().endDurationByPrefix(eventid);
        try {
            flushEventsToFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录开始事件，方便计算事件的时长
     *
     * @param eventid
     */
    public void startDuration(String eventid) {
        // Nothing is queued or written until a matching end call.
        EventDurationTracker.getInstance().startDuration(eventid);
    }

    /**
     * 读取缓存行（检查文件大小和剩余内存）
     *
     * @return 缓存行列表
     */
    public List<String> readCachedEvents() {
        if (cacheFile != null) {
            // The file size is in whole megabytes, truncated. Free memory is in fractional
            // megabytes, and both are scaled by 1024*1024.
            long usedMemory = cacheFile.length() / 1024 / 1024;
            float availableMemory = (float) DeviceIds.getAvailableMemory() / (1024 * 1024);
            int clearEventDataSize = AiolosConfig.getConfig()
                    .getClearEventDataSize();
            // The long factors keep the product from overflowing int. Example: a size setting of 5
            // gives a limit of 5,242,880 bytes, so a 6 MB file is cleared and null is returned,
            // dropping its lines.
            if (cacheFile.length() >= clearEventDataSize * 1024L * 1024L) {
                clearCacheFile();
                return null;
            } else if (availableMemory - usedMemory < 1) {
                // Example: a 2.5 MB file gives usedMemory 2, and with 2.8 MB free the margin of
                // 0.8 is under 1, so null is returned and the file is kept.
                return null;
            }
        }
        // Reached when the file is under the limit with at least a 1 MB margin, or when no file
        // has been set.
        return CacheFileUtils.readLines(cacheFile);
    }

    /**
     * 将缓存行刷新到文件
     */
    public synchronized void flushEventsToFile() {
        // The instance lock lets only one flush run at a time, so two callers cannot append the
        // same snapshot twice.
        try {
            if (eventList != null && eventList.size() > 0) {
                // The copy fixes exactly which events this pass writes and later removes.
                List<EventBean> written = new ArrayList<EventBean>(eventList);
                for (EventBean eventBean : written) {
                    JSONObject jsonObject = new JSONObject();
                    // Each event becomes one JSON object on its own line, keyed as below;
                    // readCachedEvents returns these lines unparsed.
                    jsonObject.put("eid", eventBean.getEventid());
                    jsonObject.put("eud", eventBean.getEventSessionid());
                    jsonObject.put("etp", eventBean.getEventType());
                    jsonObject.put("eva", eventBean.getEventValue());
                    jsonObject.put("eex", eventBean.getEventExtra());
                    jsonObject.put("ea1", eventBean.getEventArg1());
                    jsonObject.put("ea2", eventBean.getEventArg2());
                    jsonObject.put("ave", eventBean.getAppversion());

                    String finalTextLine = jsonObject.toString();
                    CacheFileUtils.appendLine(cacheFile, finalTextLine, true);
                }
                // The written events are removed only after every line has been appended. If a write
                // throws, they stay queued and are written again on the next flush. Events added
                // meanwhile stay queued for the next flush.
                eventList.removeAll(written);
            }
        } catch (Throwable e) {
            // Rethrown unchecked. The callers in this class catch Exception and print it, so an
            // Error still propagates.
            throw sneakyThrow(e);
        }
    }

    /**
     * 记录开始事件，方便计算事件的时长，传多参数
     *
     * @param eventid
     * @param ea1
     * @param ea2
     */
    public void startDurationWithArgs(String eventid, String ea1, String ea2) {
        EventDurationTracker.getInstance().startDurationWithArgs(eventid, ea1, ea2);
    }

    /**
     * 记录结束事件，方便计算事件的时长，传多参数
     *
     * @param eventid
     * @param ea1
     * @param ea2
     */
    public void endDurationWithArgs(String eventid, String ea1, String ea2) {
        EventDurationTracker.getInstance().endDurationWithArgs(eventid, ea1, ea2);
        try {
            flushEventsToFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取缓存行（公开方法）
     *
     * @return 缓存行列表
     */
    public List<String> getCachedEvents() {
        // Has the same side effects as readCachedEvents, so it may clear the file.
        return readCachedEvents();
    }

    /**
     * 记录计算事件（不带参数，自动累加）
     *
     * @param eventid 事件ID
     */
    public void recordCalculateEvent(String eventid) {
        // Counted in EventCalculator's map, not queued here; mergeCalculateEvents moves it in
        // later.
        EventCalculator.getInstance().recordEvent(eventid);
    }

    /**
     * 记录带参数的计算事件
     *
     * @param eventid
     * @param arg1
     * @param arg2
     */
    public void recordCalculateEventWithArgs(String eventid, String arg1, String arg2) {
        EventCalculator.getInstance().recordEventWithArgs(eventid, arg1, arg2);
    }

    /**
     * 记录结束事件，以两个参数拼接后的前缀匹配开始事件
     */
    public void endDurationByArg(String eventid, final String arg1) {
        // Matches starts whose key begins with eventid followed directly by arg1, whatever their
        // arg2.
        EventDurationTracker.getInstance().endDurationByPrefixAndArg(eventid, arg1);
        try {
            flushEventsToFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加事件
     *
     * @param eventBean
     */
    public void addEventBean(EventBean eventBean) {
        // Null beans are dropped, and before init, with no queue yet, every bean is dropped.
        if (eventBean == null) {
            return;
        }
        if (eventList != null) {
            eventList.add(eventBean);
        }
    }

    /**
     * 发日志之前将计算中的事件加入普通事件
     */
    public void mergeCalculateEvents() {
        //将eventMap中数据合并到eventlist中
        Map<String, EventCalculateBean> map = EventCalculator.getInstance().getEventMap();
        if (map == null || map.size() <= 0) {
            return;
        }
        for (Map.Entry<String, EventCalculateBean> entry : map.entrySet()) {
            EventCalculateBean bean = entry.getValue();
            // Each aggregated bean joins the plain queue and is written by the next flush; this
            // method does not flush.
            eventList.add(bean);
        }
        // After clearing, a repeat of a merged event starts a new count at 1 instead of raising
        // the merged bean.
        EventCalculator.getInstance().clearEventMap();
    }

    /**
     * 将暂停时间增加到所有正在计时的事件中
     *
     * @param pauseDuration
     */
    public void addDurationTime(long pauseDuration) {
        EventDurationTracker.getInstance().addPausedTimeToAll(pauseDuration);
    }

    /**
     * 清空缓存日志
     */
    public void clearCacheFileNow() {
        clearCacheFile();
    }

    /**
     * 清空文件缓存内容
     */
    public void clearCacheFile() {
        // Also called by readCachedEvents when the size limit is reached.
        CacheFileUtils.clearFile(cacheFile);
    }

    /**
     * 记录带参数的普通事件
     *
     * @param eventid
     */
    public void recordEventWithArgs(String eventid, final String eventArg1, final String eventArg2) {

        // Same as recordSimpleEvent plus the two args, which are written under ea1 and ea2.
        EventBean eventBean = new EventBean();
        eventBean.setEventid(eventid);
        eventBean.setEventSessionid(AiolosCore.getInstance().getSessionId());
        eventBean.setEventType("0");
        eventBean.setEventValue("" + TimeUtil.getCurrentTime());
        eventBean.setEventExtra("0");
        eventBean.setEventArg1(eventArg1);
        eventBean.setEventArg2(eventArg2);
        eventBean.setAppversion(AiolosConfig.appVersion);
        addEventBean(eventBean);
        try {
            flushEventsToFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 以非受检方式重新抛出异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable, checked or not, leaves without a
        // throws clause. The RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
