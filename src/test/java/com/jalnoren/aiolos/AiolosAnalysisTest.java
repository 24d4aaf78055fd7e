/*
 * Checks that the AiolosAssistHelper facade reaches a running SDK against a local stub server:
 * after a restart with init it reads the session and device ids, sends an event and a track,
 * pauses, stores a push token and exits. Each step waits through AiolosTestSupport.await, because
 * the SDK's work runs later on the main looper and other threads, and tearDown resets the
 * singletons so later tests start clean.
 */
package com.jalnoren.aiolos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jalnoren.stubs.server.AiolosCollector;
import com.ralbetec.android.analysis.helper.AiolosAssistHelper;
import com.jalnoren.app.App;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AiolosAnalysisTest {

    @After
    public void tearDown() {
        AiolosTestSupport.reset();
    }

    /**
     * Reads what the collector stored for this device under a key, as a string; a missing entry
     * reads as "null".
     */
    private static String stored(String what) {
        return String.valueOf(AiolosCollector.stored(what, AiolosConfig.deviceId));
    }

    @Test
    public void theAssistFacadeReachesTheSdk() throws Exception {
        AiolosTestSupport.restartWithInit();
        assertFalse(AiolosAssistHelper.getCurrentSessionId().isEmpty());
        assertEquals(AiolosCore.getInstance().getSessionId(), AiolosAssistHelper.getCurrentSessionId());
        assertEquals(AiolosConfig.deviceId, AiolosAssistHelper.getDeviceID());

        AiolosAssistHelper.eventPot("tap", "menu");
        AiolosAssistHelper.startTrack("home", "banner");
        // The pause comes before the waits, so the event and the track are expected in the
        // collector only after it.
        AiolosAssistHelper.onPause(App.get());
        AiolosTestSupport.await(() -> stored("events").contains("\"tap\""));
        JSONObject batch = new JSONObject(stored("batch"));
        assertEquals("home", batch.getJSONArray("tracks").getJSONObject(0).getString("tr1"));

        AiolosAssistHelper.submitPushToken("tok-9", 3);
        AiolosTestSupport.await(() -> stored("token").contains("tok-9"));
        assertEquals("tok-9", AiolosAssistHelper.getPushToken());
        assertEquals(3, AiolosAssistHelper.getPushTokenPlatform());

        AtomicInteger exits = new AtomicInteger();
        // The counter lets the test see that the exit callback runs exactly once.
        AiolosAssistHelper.exitAiolos(exits::incrementAndGet);
        AiolosTestSupport.await(() -> exits.get() == 1);
    }
}
