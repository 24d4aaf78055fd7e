/*
 * Records Aiolos events for an own ad: a sequence event with its app key and id, and click or
 * exposure tracks that share one helper.
 */
package com.jalnoren.utils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.bean.ADMediaBean;

import java.util.HashMap;

/**
 * Aiolos events of an own ad.
 */
public class AiolosUtil {

    /** A sequence event: the ad's id under its app key. */
    public static void sendSelfSequenceEvent(String eventId, ADMediaBean bean) {
        AiolosAnalytics.get().recordEvent(eventId, bean.getAppKey(), bean.getAdID());
    }

    public static void sendADActiveClickEvent(String key, ADMediaBean bean) {
        track(key, "click", bean);
    }

    public static void sendADActiveExposureEvent(String key, ADMediaBean bean) {
        track(key, "exposure", bean);
    }

    private static void track(String key, String action, ADMediaBean bean) {
        HashMap<String, String> params = new HashMap<>();
        // The ad id as text is the key and the action is the value; for example, id 12 clicked
        // gives {"12": "click"}.
        params.put(String.valueOf(bean.getAdID()), action);
        AiolosAnalytics.get().startTrack(key, params);
    }
}
