/*
 * Exercises the event cache. Each record call holds an event, mergeCalculateEvents folds the
 * counted ones, and flushEventsToFile writes one JSON line per event to event.cache in the files
 * directory, which getCachedEvents reads back. setUp restarts and clears the file so each test
 * starts empty, and tearDown resets the support state. cachedById indexes the read-back lines by
 * their "eid" field.
 */
package com.jalnoren.aiolos.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalnoren.aiolos.AiolosCore;
import com.jalnoren.aiolos.AiolosTestSupport;
import com.jalnoren.aiolos.device.CacheFileUtils;
import com.jalnoren.app.App;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EventCacheManagerTest {

    private final EventCacheManager events = EventCacheManager.getInstance();

    @Before
    public void setUp() {
        AiolosTestSupport.restart(App.get().channel);
        events.clearCacheFileNow();
    }

    @After
    public void tearDown() {
        AiolosTestSupport.reset();
    }

    /**
     * Parses every cached line and keys it by "eid", so a later line with the same id overwrites
     * an earlier one; for "tap" only one of its two lines is kept here.
     */
    private Map<String, JSONObject> cachedById() throws Exception {
        Map<String, JSONObject> byId = new HashMap<>();
        for (String line : events.getCachedEvents()) {
            JSONObject event = new JSONObject(line);
            byId.put(event.getString("eid"), event);
        }
        return byId;
    }

    @Test
    public void eachKindOfEventIsWrittenAsOneLineAndReadBack() throws Exception {
        events.recordSimpleEvent("open");
        events.recordEventWithArgs("buy", "shop", "apple");
        events.startDuration("read");
        events.endDuration("read");
        events.startDurationWithArgs("play", "level", "3");
        // The "play" duration is ended by its argument name rather than by event id alone.
        events.endDurationByArg("play", "level");
        events.recordCalculateEvent("tap");
        events.recordCalculateEvent("tap");
        // The third counted call carries an argument, so it is counted apart from the two plain
        // "tap" calls.
        events.recordCalculateEventWithArgs("tap", "red", null);
        // The counted calls are merged first, then the flush writes everything to the file.
        events.mergeCalculateEvents();
        events.flushEventsToFile();

        // The ad plug-in's start requests may record their own events meanwhile: count this test's.
        List<String> lines = CacheFileUtils.readLines(new File(App.get().getFilesDir(), "event.cache"));
        // Keeps only lines whose eid belongs to this test, so events recorded by other start work
        // don't change the count.
        lines.removeIf(line -> !line.matches(".*\"eid\":\"(open|buy|read|play|tap)\".*"));
        // Six lines: open, buy, read, play, and two tap lines, one for the two plain calls (eex
        // "2") and one for the call with "red".
        assertEquals(6, lines.size());
        Map<String, JSONObject> byId = cachedById();
        JSONObject open = byId.get("open");
        // Plain events carry etp "0", durations "10" and counted events "20"; eud is the current
        // session id.
        assertEquals("0", open.getString("etp"));
        assertEquals(AiolosCore.getInstance().getSessionId(), open.getString("eud"));
        assertFalse(open.has("ea1"));
        assertEquals("apple", byId.get("buy").getString("ea2"));
        assertEquals("10", byId.get("read").getString("etp"));
        assertEquals("level", byId.get("play").getString("ea1"));
        // Start and end follow each other at once, so the duration may be 0; only a non-negative
        // value is required.
        assertTrue(Long.parseLong(byId.get("play").getString("eex")) >= 0);
        // Counted events: one line per event id and arguments, eex the count.
        assertEquals("20", byId.get("tap").getString("etp"));
        // The map keeps just one tap line, so the count of 2 is checked in the raw text of all
        // lines.
        assertTrue(events.getCachedEvents().toString().contains("\"eex\":\"2\""));
    }

    @Test
    public void aBrokenLineEmptiesTheCache() {
        events.recordSimpleEvent("open");
        File cache = new File(App.get().getFilesDir(), "event.cache");
        CacheFileUtils.appendLine(cache, "not an event", true);

        // One unparsable line makes the whole read fail: getCachedEvents returns null and the file
        // is truncated, so every event in it is lost, the valid ones too.
        assertNull(events.getCachedEvents());
        assertEquals(0, cache.length());
    }
}
