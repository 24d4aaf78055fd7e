/*
 * Covers the splash screen three ways: PortraitStartupActivity counting down by itself, the
 * cold-start splash laid over MainActivity's content until StartupViewPao.removeStartupView, and
 * the hot-start splash opened when MainActivity returns after enough time in the background.
 * HotLoadingLogic is one shared object whose pending, skip and debug flags steer the hot start, so
 * tearDown clears all three. The time away is made by writing SP_IN_BACKGROUND_TIME directly
 * rather than by waiting.
 */
package com.jalnoren.plugin.startupview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnoren.app.App;
import com.jalnoren.game.MainActivity;
import com.jalnoren.plugin.startupview.ad.HotLoadingLogic;
import com.jalnoren.plugin.startupview.ui.PortraitStartupActivity;
import com.jalnoren.plugin.startupview.widget.StartupImageView;
import com.jalnoren.plugins.pao.StartupViewPao;
import com.jalnoren.utils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PluginStartupViewTest {

    @After
    public void tearDown() {
        HotLoadingLogic.INSTANCE.setPendingHotLoad(false);
        HotLoadingLogic.INSTANCE.setSkipHotLoad(false);
        HotLoadingLogic.INSTANCE.setDebugMode(false);
    }

    @Test
    public void splashScreenCountsDownAndFinishes() {
        ActivityController<PortraitStartupActivity> controller = Robolectric.buildActivity(PortraitStartupActivity.class).setup();
        PortraitStartupActivity activity = controller.get();
        FrameLayout parent = activity.findViewById(R.id.parentFl);
        assertTrue(parent.getChildAt(0) instanceof StartupImageView);
        assertTrue(activity.findViewById(R.id.logoIv).isShown());
        // At 3 s the countdown is still running; by 6 s it has finished the activity.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        // Takes the activity through the rest of its lifecycle so it is torn down before the next
        // test.
        controller.pause().stop().destroy();
    }

    @Test
    public void coldStartSplashCoversTheHomePageUntilTheGameStarts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = main.findViewById(android.R.id.content);
        // The splash is the top layer (over the host screen, the home view and the nine-logo screen).
        int layers = content.getChildCount();
        assertTrue(content.getChildAt(layers - 1) instanceof StartupImageView);
        // Before the splash is removed, no hot load is pending.
        assertFalse(HotLoadingLogic.INSTANCE.getPendingHotLoad());

        StartupViewPao.removeStartupView();
        // Removing takes off exactly the top layer and marks a hot load as pending.
        assertEquals(layers - 1, content.getChildCount());
        assertTrue(HotLoadingLogic.INSTANCE.getPendingHotLoad());
    }

    @Test
    public void hotStartShowsTheSplashOverTheGameAfterTheTimeAway() {
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        StartupViewPao.removeStartupView();
        // 2 minutes away opens nothing and 30 minutes opens the splash, so the threshold lies
        // between the two.
        assertNull(awayAndBack(launcher, 2 * 60_000));
        Intent started = awayAndBack(launcher, 30 * 60_000);
        assertNotNull(started);
        assertEquals(PortraitStartupActivity.class.getName(), started.getComponent().getClassName());

        // 测试模式: 4 s away already counts.
        new HotLoadingLogic.DebugPageGroup.DebugSwitch("测试模式").changeSwitch(true);
        assertTrue(SpUtil.getBoolean(HotLoadingLogic.DEBUG_KEY_SP, false));
        assertNotNull(awayAndBack(launcher, 4_000));
    }

    /** The launcher goes to the background for the given time and comes back; the screen it opened. */
    private static Intent awayAndBack(ActivityController<MainActivity> launcher, long awayMs) {
        // Drops earlier started Intents, so only one opened on this return can be seen.
        shadowOf(App.get()).clearNextStartedActivities();
        launcher.pause().stop();
        // Written after pause and stop and before restart, this back-dates the move to the
        // background by awayMs; for example 30 × 60 000 ms puts it 30 minutes in the past.
        SpUtil.putLong("SP_IN_BACKGROUND_TIME", System.currentTimeMillis() - awayMs);
        launcher.restart().resume();
        // Runs what the return posted before reading the started Intent, which is null when
        // nothing was started.
        ShadowLooper.idleMainLooper();
        return shadowOf(App.get()).getNextStartedActivity();
    }
}
