package com.jalnoren.plugin.fcmpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.jalnoren.app.App;
import com.jalnoren.app.MainActivity;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugin.AiolosCalls;
import com.jalnoren.plugin.fcmpush.analytics.AnalyticsEventIds;
import com.jalnoren.plugins.interfaces.IFcmPush;
import com.jalnoren.utils.PluginUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PluginFcmPushTest {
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
     * The URL went to PlatformSystem.openProtocol, which opens it by its intent.
     */
    public static void assertOpened(AiolosCalls aiolos, String url) {
        assertTrue(aiolos.has("eventPot", AnalyticsEventIds.eventId, "FCM"));
        Intent opened;
        do {
            opened = shadowOf(App.get()).getNextStartedActivity();
        } while (opened != null && !Intent.ACTION_VIEW.equals(opened.getAction()));
        assertEquals(Uri.parse(url), opened.getData());
    }

    @Test
    public void homePageCreateGivesTheTokenToAiolos() {
        Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertTrue(aiolos.has("setTofKey", "fcm", token));
    }

    @Test
    public void coldStartFromAPushOpensItsUrlOnceTheGameIsUp() {
        Intent launch = new Intent(App.get(), MainActivity.class).putExtra("open_url", URL);
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals("", launch.getStringExtra("open_url"));
        assertOpened(aiolos, URL);
    }

    @Test
    public void theUrlWaitsForTheGameToStart() {
        App.get().isOpenGame = false;
        IFcmPush push = PluginUtil.INSTANCE.getPlugin(AppModuleName.FcmPush);
        push.startSplashAct(new Intent().putExtra("open_url", URL));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(App.get()).getNextStartedActivity());

        App.get().isOpenGame = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertOpened(aiolos, URL);
    }

    @Test
    public void theUrlIsDroppedWhenTheGameIsNotUpWithinSixteenSeconds() {
        App.get().isOpenGame = false;
        IFcmPush push = PluginUtil.INSTANCE.getPlugin(AppModuleName.FcmPush);
        push.startSplashAct(new Intent().putExtra("open_url", URL));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));

        App.get().isOpenGame = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(App.get()).getNextStartedActivity());
    }
}
