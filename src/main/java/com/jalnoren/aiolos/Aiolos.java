/*
 * An eagerly created singleton whose two recordEvent overloads delegate straight to the
 * EventCacheManager singleton.
 */
package com.jalnoren.aiolos;

import com.jalnoren.aiolos.cache.EventCacheManager;

/**
 * SDK对外的事件接口，事件写入事件缓存
 */
public class Aiolos {

    private static final Aiolos instance = new Aiolos();

    private Aiolos() {
    }

    public static Aiolos getInstance() {
        return instance;
    }

    public void recordEvent(String eventId) {
        // With no data it uses recordSimpleEvent instead of an argument call filled with nulls.
        EventCacheManager.getInstance().recordSimpleEvent(eventId);
    }

    /**
     * data goes into the event's first argument.
     */
    public void recordEvent(String eventId, String data) {
        // The second argument slot is always null here.
        EventCacheManager.getInstance().recordEventWithArgs(eventId, data, null);
    }
}
