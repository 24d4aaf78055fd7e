/*
 * Checks that track records are held in memory until a flush, that each flush appends one JSON
 * line holding that batch to track.cache, and that readTracksFromFile joins all batches into one
 * array in recording order.
 */
package com.jalnoren.aiolos.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jalnoren.aiolos.AiolosTestSupport;
import com.jalnoren.app.App;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FlowTrackerTest {

    @After
    public void tearDown() {
        AiolosTestSupport.reset();
    }

    @Test
    public void eachFlushAppendsABatchAndAllBatchesAreReadBack() throws Exception {
        AiolosTestSupport.restart(App.get().channel);
        FlowTracker tracker = FlowTracker.getInstance();
        tracker.recordTrack("home", "banner", "game");
        Map<String, String> aims = new HashMap<>();
        aims.put("shop", "open");
        aims.put("tcs", "cs-1");
        // With a map the second value may be null; the "shop" value comes out under "aic" and
        // "tcs" is copied as it is, as the second track's checks show.
        tracker.recordTrackWithMap("home", null, aims);
        tracker.flushTracks();
        tracker.recordTrack("game", "start", null);
        // flushPendingTracks writes the one held track as a second line, so the file has 2 lines
        // but 3 tracks in all.
        tracker.flushPendingTracks();

        assertEquals(2, Files.readAllLines(new File(App.get().getFilesDir(), "track.cache").toPath()).size());
        JSONArray tracks = tracker.readTracksFromFile();
        assertEquals(3, tracks.length());
        JSONObject first = tracks.getJSONObject(0);
        assertEquals("banner", first.getString("tr2"));
        assertEquals("game", first.getString("aim"));
        // A track recorded without a map has no "tcs" key.
        assertFalse(first.has("tcs"));
        JSONObject second = tracks.getJSONObject(1);
        assertEquals("open", second.getString("aic"));
        assertEquals("cs-1", second.getString("tcs"));
        assertEquals("game", tracks.getJSONObject(2).getString("tr1"));
    }
}
