/*
 * Tests the upload of cached events and flow tracks to the collector stub. A failed upload keeps
 * the batch for the next try. A successful one clears the event cache and track.cache, and an
 * empty cache skips the request while the callback still runs. The second test holds the server in
 * the middle of a request to check that a sendReport made meanwhile, with no callback, doesn't
 * stop the pending callback from firing.
 */
package com.jalnoren.aiolos.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.AiolosTestSupport;
import com.jalnoren.app.App;
import com.jalnoren.stubs.server.AiolosCollector;
import com.jalnoren.stubs.server.ServerReplacement;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {

    @After
    public void tearDown() {
        AiolosTestSupport.reset();
    }

    @Test
    public void theBatchIsKeptOnFailureAndClearedOnSuccess() throws Exception {
        AiolosTestSupport.restartWithInit();
        EventCacheManager.getInstance().clearCacheFileNow();
        Aiolos.getInstance().recordEvent("buy");
        // The flushed track goes into the same upload batch as the events, as the "batch" check
        // below shows.
        FlowTracker.getInstance().recordTrack("home", "banner", "shop");
        FlowTracker.getInstance().flushTracks();
        // Only the next EVENT request fails, so the first report fails and the second succeeds.
        AiolosCollector.failNext(AiolosCollector.EVENT, 1);
        AtomicInteger finished = new AtomicInteger();
        EventReporter reporter = EventReporter.getInstance();

        // The callback counts each report that finishes, whether the upload failed, succeeded or
        // was skipped.
        reporter.reportUseDurationWithCallback(5, source -> finished.incrementAndGet());
        AiolosTestSupport.await(() -> finished.get() == 1);
        assertEquals(1, AiolosCollector.hits(AiolosCollector.EVENT));
        // After the failed upload the "buy" event is still cached.
        assertTrue(EventCacheManager.getInstance().getCachedEvents().toString().contains("\"buy\""));

        reporter.sendReport(3);
        AiolosTestSupport.await(() -> finished.get() == 2);
        assertEquals(2, AiolosCollector.hits(AiolosCollector.EVENT));
        // On success the cache reads back as an empty list, not null, and the track file is
        // truncated to zero length.
        assertTrue(EventCacheManager.getInstance().getCachedEvents().isEmpty());
        assertEquals(0, new File(App.get().getFilesDir(), "track.cache").length());
        Map<String, JSONObject> stored = new HashMap<>();
        JSONArray events = new JSONArray(AiolosCollector.stored("events", AiolosConfig.deviceId));
        for (int i = 0; i < events.length(); i++) {
            stored.put(events.getJSONObject(i).getString("eid"), events.getJSONObject(i));
        }
        assertTrue(stored.containsKey("buy"));
        // This event carries eex "5", the duration given to reportUseDurationWithCallback.
        assertEquals("5", stored.get("app-234e475b42244c488f7b7c6c6a16dc6c").getString("eex"));
        JSONObject batch = new JSONObject(AiolosCollector.stored("batch", AiolosConfig.deviceId));
        // The track recorded with "shop" as its third value arrives with that value under "aim".
        assertEquals("shop", batch.getJSONArray("tracks").getJSONObject(0).getString("aim"));

        // With nothing cached the upload is skipped and the callback still fires.
        reporter.sendReport(3);
        AiolosTestSupport.await(() -> finished.get() == 3);
        // The hit count stays at 2, proving the empty report sent nothing.
        assertEquals(2, AiolosCollector.hits(AiolosCollector.EVENT));
    }

    @Test
    public void aReportWithoutCallbackDuringTheUploadStillLetsTheCallbackFire() throws Exception {
        AiolosTestSupport.restartWithInit();
        // The stub's current handler is taken before it is replaced, so the wrapper can still hand
        // each call on to it.
        ServerReplacement.Handler events = ServerReplacement.handler(AiolosCollector.EVENT);
        CountDownLatch arrived = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        // The wrapper signals that the upload arrived, then blocks for up to 10 seconds until the
        // test lets it answer, holding the first upload open.
        ServerReplacement.register(AiolosCollector.EVENT, call -> {
            arrived.countDown();
            answer.await(10, TimeUnit.SECONDS);
            return events.handle(call);
        });
        AtomicInteger finished = new AtomicInteger();
        EventReporter reporter = EventReporter.getInstance();

        reporter.reportUseDurationWithCallback(5, source -> finished.incrementAndGet());
        assertTrue(arrived.await(10, TimeUnit.SECONDS));
        // This report comes while the first upload is still waiting; only after it does the server
        // answer, and the first report's callback must still fire.
        reporter.sendReport(2);
        answer.countDown();
        AiolosTestSupport.await(() -> finished.get() == 1);
    }
}
