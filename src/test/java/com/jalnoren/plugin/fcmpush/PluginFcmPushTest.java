/*
 * Checks how the push plug-in hands over to the game: the messaging token reaches AiolosCalls, and
 * an "open_url" extra ends with its query saved in SpUtil under SCHEME_URL_PARAMS. A URL is saved
 * only while App.isOpenGame is true; while it is false the URL waits, and the main looper's fake
 * clock drives these delayed checks. AiolosCalls is installed before each test and restored after
 * it, so recorded calls do not carry over between tests.
 */
package com.jalnoren.plugin.fcmpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.jalnoren.app.App;
import com.jalnoren.game.MainActivity;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugin.AiolosCalls;
import com.jalnoren.plugin.fcmpush.analytics.AnalyticsEventIds;
import com.jalnoren.plugins.interfaces.IFcmPush;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PluginFcmPushTest {
    /**
     * The query "id=7" is the part expected in SCHEME_URL_PARAMS.
     */
    private static final String URL = "jalnoren://game/open?id=7";
    private AiolosCalls aiolos;

    @Before
    public void setUp() {
        aiolos = AiolosCalls.install();
    }

    @After
    public void tearDown() {
        aiolos.restore();
    }

    /**
     * The push was recorded and its URL went to PlatformSystem.openProtocol, which keeps an
     * app-scheme link's query for the game.
     */
    public static void assertOpened(AiolosCalls aiolos, String query) {
        // The push is recorded as an "eventPot" call with AnalyticsEventIds.eventId and "FCM".
        assertTrue(aiolos.has("eventPot", AnalyticsEventIds.eventId, "FCM"));
        assertEquals(query, SpUtil.getString("SCHEME_URL_PARAMS", null));
    }

    @Test
    public void homePageCreateGivesTheTokenToAiolos() {
        Robolectric.setupActivity(MainActivity.class);
        // Idling runs the posted work that fetches the token. The test reads the same token and
        // expects it under "setTofKey" with "fcm".
        shadowOf(Looper.getMainLooper()).idle();

        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertTrue(aiolos.has("setTofKey", "fcm", token));
    }

    @Test
    public void coldStartFromAPushOpensItsUrlOnceTheGameIsUp() {
        Intent launch = new Intent(App.get(), MainActivity.class).putExtra("open_url", URL);
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The launch extra is overwritten with an empty string, so the same intent cannot open the
        // link a second time.
        assertEquals("", launch.getStringExtra("open_url"));
        assertOpened(aiolos, "id=7");
    }

    @Test
    public void theUrlWaitsForTheGameToStart() {
        App.get().isOpenGame = false;
        IFcmPush push = PluginUtil.INSTANCE.getPlugin(AppModuleName.FcmPush);
        // While isOpenGame is false, the URL is held: 5 s of looper time pass and nothing is
        // saved.
        push.startSplashAct(new Intent().putExtra("open_url", URL));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(SpUtil.getString("SCHEME_URL_PARAMS", null));

        App.get().isOpenGame = true;
        // After the flag flips, one more simulated second is enough for the waiting check to save
        // the query.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertOpened(aiolos, "id=7");
    }

    @Test
    public void theUrlIsDroppedWhenTheGameIsNotUpWithinSixteenSeconds() {
        App.get().isOpenGame = false;
        IFcmPush push = PluginUtil.INSTANCE.getPlugin(AppModuleName.FcmPush);
        push.startSplashAct(new Intent().putExtra("open_url", URL));
        // After 17 s with the game still down, the held URL has been dropped; setting the flag
        // afterwards and idling 5 s more saves nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));

        App.get().isOpenGame = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(SpUtil.getString("SCHEME_URL_PARAMS", null));
    }
}
