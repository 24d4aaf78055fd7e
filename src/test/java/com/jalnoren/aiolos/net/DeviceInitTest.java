/*
 * Runs the device-init request that the start makes against the collector stub. The answer is kept
 * in DataStore, save and report times go to shared preferences, and a device register report
 * follows. Failing answers are retried a bounded number of times. setUp starts the server
 * replacement and registers the collector before each restart, so the start's requests reach them.
 */
package com.jalnoren.aiolos.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalnoren.aiolos.AiolosCore;
import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.AiolosTestSupport;
import com.jalnoren.aiolos.cache.FlowTracker;
import com.jalnoren.aiolos.cache.InitReporter;
import com.jalnoren.aiolos.data.DataStore;
import com.jalnoren.aiolos.device.SpUtils;
import com.jalnoren.aiolos.monitor.ErrorReporter;
import com.jalnoren.app.App;
import com.jalnoren.stubs.server.AiolosCollector;
import com.jalnoren.stubs.server.ServerReplacement;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DeviceInitTest {

    @Before
    public void setUp() {
        ServerReplacement.start();
        AiolosCollector.register();
    }

    @After
    public void tearDown() {
        AiolosTestSupport.reset();
    }

    @Test
    public void startReportsInitKeepsItsDataAndTheDeviceReportFollows() throws Exception {
        AiolosTestSupport.restart(App.get().channel);
        // A foreground stretch that ended before the init answer waits for the device report.
        InitReporter.getInstance().onForegroundDuration(12);

        // Waits for both the register hit and the merged answer, since the register report only
        // follows the init answer.
        AiolosTestSupport.await(() -> AiolosCollector.hits(AiolosCollector.REGISTER) == 1
                && DataStore.getInstance().getCacheData().contains("sessionCount"));
        assertEquals(1, AiolosCollector.hits(AiolosCollector.INIT));
        JSONObject initData = new JSONObject(DataStore.getInstance().getInitData());
        assertEquals(AiolosConfig.deviceId, initData.getString("devid"));
        // Both the save time and the last-report time are stored as positive millisecond values.
        assertTrue(SpUtils.getLong("AIOLOS_DEVICE_INIT_DATA_SAVE", 0) > 0);
        assertTrue(SpUtils.getLong("AIOLOS_DEVICE_INIT_LAST_REPORT", 0) > 0);
        assertTrue(FlowTracker.getInstance().isPostActed(App.get()));
        JSONObject sessions = new JSONObject(AiolosCollector.stored("sessions", AiolosConfig.deviceId));
        // The 12 seconds given before the answer are posted under the current session id.
        assertEquals(12, sessions.getJSONObject(AiolosCore.getInstance().getSessionId()).getLong("seconds"));
    }

    @Test
    public void aFailingAnswerIsRetriedAtMostThreeTimes() {
        // Ten failures are more than the attempts made, so every attempt fails.
        AiolosCollector.failNext(AiolosCollector.INIT, 10);
        AiolosTestSupport.restart(App.get().channel);

        // Four hits are the first request plus three retries; waiting until nothing is requesting
        // means the last one has ended.
        AiolosTestSupport.await(() -> AiolosCollector.hits(AiolosCollector.INIT) == 4
                && !InitReporter.getInstance().getDeviceInit().isRequesting());
        // Ten seconds of main-looper time let any delayed retry run, so a count still at 4 shows
        // the limit holds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(4, AiolosCollector.hits(AiolosCollector.INIT));
        // With no answer the init data stays an empty string, and a record with the 500 status is
        // kept in the error reporter.
        assertEquals("", DataStore.getInstance().getInitData());
        assertTrue(ErrorReporter.getRecords().contains("report:dev_init_1007:500"));
    }
}
