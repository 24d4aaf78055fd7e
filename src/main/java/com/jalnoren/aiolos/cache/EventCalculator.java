/*
 * Counts repeated events instead of logging each one. Beans from the two record methods are keyed
 * by a hash of getMd5Arg(), and a repeat only raises the stored bean's count. initEventMap must
 * run first, since records made while the map is null are dropped. EventCacheManager reads the
 * live map through getEventMap, copies its beans into its own queue, then calls clearEventMap.
 */
package com.jalnoren.aiolos.cache;

import com.jalnoren.aiolos.AiolosCore;
import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.device.TimeUtil;
import com.jalnoren.aiolos.encryption.Md5Utils;
import com.jalnoren.aiolos.pojo.EventCalculateBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 计算事件统计器
 * 用于聚合相同参数的事件
 */
public class EventCalculator {

    private static final EventCalculator instance = new EventCalculator();

    // 计算事件缓存：key=md5(getMd5Arg()), value=EventCalculateBean
    private Map<String, EventCalculateBean> eventMap;

    private EventCalculator() {
    }

    public static synchronized EventCalculator getInstance() {
        return instance;
    }

    /**
     * 初始化事件缓存
     */
    public void initEventMap() {
        // Replaces any earlier map, discarding counts not yet merged.
        eventMap = new HashMap<>();
    }

    /**
     * 获取事件缓存
     *
     * @return 事件缓存Map
     */
    public Map<String, EventCalculateBean> getEventMap() {
        // Returns the live map, not a copy, so callers see current counts and can change them.
        return eventMap;
    }

    /**
     * 记录计算事件（不带参数，自动累加）
     *
     * @param eventid 事件ID
     */
    public void recordEvent(String eventid) {
        EventCalculateBean calculateBean = new EventCalculateBean();
        calculateBean.setEventid(eventid);
        calculateBean.setEventSessionid(AiolosCore.getInstance().getSessionId());
        calculateBean.setEventType("20");
        // Type "20". After repeats, accumulateEvent replaces this value with the time of the
        // latest occurrence.
        calculateBean.setEventValue("" + TimeUtil.getCurrentTime());
        calculateBean.setAppversion(AiolosConfig.appVersion);
        accumulateEvent(calculateBean);
    }

    /**
     * 记录带参数的计算事件，相同参数会累加
     *
     * @param eventid
     * @param arg1
     * @param arg2
     */
    public void recordEventWithArgs(String eventid, String arg1, String arg2) {
        EventCalculateBean calculateBean = new EventCalculateBean();
        calculateBean.setEventid(eventid);
        calculateBean.setEventSessionid(AiolosCore.getInstance().getSessionId());
        calculateBean.setEventType("20");
        calculateBean.setEventValue("" + TimeUtil.getCurrentTime());
        calculateBean.setEventArg1(arg1);
        calculateBean.setEventArg2(arg2);
        calculateBean.setAppversion(AiolosConfig.appVersion);
        accumulateEvent(calculateBean);
    }

    /**
     * 累积事件（内部方法，合并相同参数的事件）
     *
     * @param calculateBean
     */
    private void accumulateEvent(EventCalculateBean calculateBean) {
        if (eventMap == null) {
            return;
        }
        //生成md5值，相同参数的事件会被合并
        String md5Arg = Md5Utils.md5(calculateBean.getMd5Arg(), 16);
        // Example: three calls with equal getMd5Arg() store the first bean, then raise its count
        // to 2 and then 3. The map ends with one bean with count 3, extra "3" and the third call's
        // time. The later beans are discarded, so only the first bean's session id is kept.
        if (!eventMap.containsKey(md5Arg)) {
            //没有相同的参数，累加值设为1
            calculateBean.setEventExtra(String.valueOf(1));
            calculateBean.setCount(1);
            eventMap.put(md5Arg, calculateBean);
        } else {
            // 相同参数已存在，对相同参数的事件进行累加
            EventCalculateBean preCalculateBean = eventMap.get(md5Arg);
            if (null != preCalculateBean) {
                int count = preCalculateBean.getCount() + 1;
                preCalculateBean.setEventExtra(String.valueOf(count));
                preCalculateBean.setCount(count);
                // 更新最后事件时间
                preCalculateBean.setEventValue("" + TimeUtil.getCurrentTime());
            }
        }
    }

    /**
     * 清空计算事件缓存
     */
    public void clearEventMap() {
        if (eventMap != null) {
            eventMap.clear();
        }
    }
}
