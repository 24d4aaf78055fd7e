/*
 * Tests the remote-config plug-in against RemoteConfigServer. setUp silences and waits out the
 * fetch the App already began, starts ServerReplacement and takes the plug-in from PluginUtil.
 * Each test publishes keys, runs initSDK through initAndWait and checks the typed getters and the
 * SpUtil copies. Keys are published with the "jalnoren_common_" prefix and read without it, and in
 * a debug build the key ending in "_test" wins. tearDown empties the server and clears the
 * helper's fetchCompleted flag by reflection, because the helper is one shared instance and a
 * later test would otherwise find a fetch already done.
 */
package com.jalnoren.plugin.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalnoren.app.App;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bean.CommonConfig;
import com.jalnoren.plugins.interfaces.IFireBaseRemoteConfig;
import com.jalnoren.stubs.server.RemoteConfigServer;
import com.jalnoren.stubs.server.ServerReplacement;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PluginRemoteConfigTest {
    private PluginRemoteConfig plugin;

    @Before
    public void setUp() throws InterruptedException {
        // The App's start fetched already: its answer goes nowhere, so that only the test's own
        // fetch reaches the test's callbacks.
        RemoteConfigHelper.getInstance().setCallback(null);
        // Finds the background fetch by its thread name and waits up to 5 s for it, so its answer
        // lands before the test's server is registered; join returns at once if the thread has
        // already ended.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("RemoteConfigFetch".equals(thread.getName())) {
                thread.join(5000);
            }
        }
        // Runs whatever that fetch posted to the main looper, so a late answer cannot reach the
        // test.
        shadowOf(Looper.getMainLooper()).idle();
        ServerReplacement.start();
        RemoteConfigServer.register();
        // The cast holds only while PluginUtil serves a PluginRemoteConfig for
        // AppModuleName.RemoteConfig; any other implementation fails here with ClassCastException.
        plugin = (PluginRemoteConfig) PluginUtil.INSTANCE.<IFireBaseRemoteConfig>getPlugin(AppModuleName.RemoteConfig);
    }

    @After
    public void tearDown() throws Exception {
        RemoteConfigServer.reset();
        // A successful fetch is remembered by the helper for the life of the process.
        Field fetched = RemoteConfigHelper.class.getDeclaredField("fetchCompleted");
        fetched.setAccessible(true);
        // fetchCompleted is private and has no setter in use here, so reflection resets it;
        // renaming the field makes tearDown throw NoSuchFieldException.
        fetched.setBoolean(RemoteConfigHelper.getInstance(), false);
        // debug is shared App state that aDebugBuildReadsTheTestKeys turns on.
        App.get().debug = false;
    }

    /**
     * Runs initSDK with a callback added and gives what the callback was told.
     */
    private Boolean initAndWait() throws InterruptedException {
        AtomicReference<Boolean> told = new AtomicReference<>();
        // The callback is added before initSDK so it cannot miss the answer; told stays null until
        // it is called.
        plugin.addRemoteConfigCallback("test", told::set);
        plugin.initSDK();
        // Polls at most 250 times with 20 ms sleeps, about 5 s, idling the main looper each round
        // in case the answer is posted there; a null return means no answer came in time.
        for (int i = 0; i < 250 && told.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return told.get();
    }

    @Test
    public void initSdkFetchesAndActivatesTheServedValues() throws Exception {
        App.get().debug = false;
        RemoteConfigServer.publish("jalnoren_common_interstitial_interval_seconds_show", "90");
        RemoteConfigServer.publish("jalnoren_common_switch_rate", "false");
        RemoteConfigServer.publish("jalnoren_common_switch_bugly", "false");
        RemoteConfigServer.publish("jalnoren_common_ad_ratio", "0.25");
        RemoteConfigServer.publish("jalnoren_common_welcome", "hello");

        // TRUE is the callback's word for a fetch that succeeded.
        assertEquals(Boolean.TRUE, initAndWait());
        // Example: the published "90" comes back as Long 90 under
        // "interstitial_interval_seconds_show", the key without its prefix.
        assertEquals(Long.valueOf(90), plugin.getLongConfig("interstitial_interval_seconds_show"));
        assertEquals(Boolean.FALSE, plugin.getBooleanConfig("switch_rate"));
        assertEquals(Double.valueOf(0.25), plugin.getDoubleConfig("ad_ratio"));
        assertEquals("hello", plugin.getStringConfig("welcome"));
        // The fetched common values are also written to SpUtil; the fallbacks 0 and true would
        // show a missing write.
        assertEquals(90, SpUtil.getLong(CommonConfig.KEY_INTERSTITIAL_INTERVAL, 0));
        assertFalse(SpUtil.getBoolean(CommonConfig.KEY_SWITCH_RATE, true));
        assertFalse(SpUtil.getBoolean(CommonConfig.KEY_SWITCH_BUGLY, true));

        // A callback added after the fetch hears of it at once.
        AtomicReference<Boolean> late = new AtomicReference<>();
        plugin.addRemoteConfigCallback("late", late::set);
        // This loop never idles the main looper, so it passes only if the late callback is called
        // without the main looper's queue being run.
        for (int i = 0; i < 250 && late.get() == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(Boolean.TRUE, late.get());
        // A screen that goes away after the fetch clears its listener without it being called.
        RemoteConfigHelper.getInstance().setCallback(null);
    }

    @Test
    public void aDebugBuildReadsTheTestKeys() throws Exception {
        App.get().debug = true;
        RemoteConfigServer.publish("jalnoren_common_switch_rate", "true");
        // With debug on, the "_test" key's "false" must beat the plain key's "true".
        RemoteConfigServer.publish("jalnoren_common_switch_rate_test", "false");

        assertEquals(Boolean.TRUE, initAndWait());
        assertEquals(Boolean.FALSE, plugin.getBooleanConfig("switch_rate"));
    }

    @Test
    public void aFailedFetchTellsTheCallbacksAndKeepsTheValues() throws Exception {
        // Leaves the server with nothing published, so this fetch fails.
        RemoteConfigServer.reset();
        // Read from the helper before the fetch, so whatever values were active are the ones
        // expected afterwards.
        Long before = RemoteConfigHelper.getInstance().getLong("interstitial_interval_seconds_show");

        assertEquals(Boolean.FALSE, initAndWait());
        assertEquals(before, plugin.getLongConfig("interstitial_interval_seconds_show"));
        // Getting the -1 fallback back shows the failed fetch stored nothing under the key.
        assertEquals(-1, SpUtil.getLong(CommonConfig.KEY_INTERSTITIAL_INTERVAL, -1));
    }
}
