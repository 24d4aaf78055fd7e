/*
 * Runs the campaign award flow on the real main activity. First the launcher starts as for a new
 * user. Then the award must not show or be claimed while the nine-logo screen covers the home
 * view. After play is pressed, the award and its icon are fetched, shown as an extra layer,
 * claimed once and hidden again. The manager is a process-wide singleton, so tearDown resets its
 * private fields by reflection. The award's show interval is driven by writing lastShownTime
 * directly rather than by waiting ten minutes.
 */
package com.jalnoren.plugin.magicview.promotion.award;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalnoren.app.App;
import com.jalnoren.app.ExtendC;
import com.jalnoren.game.MainActivity;
import com.jalnoren.plugin.magicview.R;
import com.jalnoren.plugin.magicview.common.FloatingView;
import com.jalnoren.plugin.magicview.common.MagicViewSettings;
import com.jalnoren.plugin.magicview.promotion.data.CampaignDataManager;
import com.jalnoren.stubs.server.CampaignServer;
import com.jalnoren.stubs.server.ServerReplacement;
import com.jalnoren.utils.MD5;
import com.jalnoren.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The campaign award: fetched with its icon once the child sees the home view, shown over it,
 * received.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignAwardTest {
    /**
     * The same singleton instance the code under test uses, so fields written here change what
     * that code sees.
     */
    private final CampaignAwardManager manager = CampaignAwardManager.getInstance();
    /**
     * Set by start(); tests use it to pause and resume the activity, which is what triggers a show
     * attempt.
     */
    private ActivityController<MainActivity> launcher;
    /**
     * The parent of the award view; its child count goes up by one while an award is on screen.
     */
    private ViewGroup home;

    @Before
    public void setUp() throws Exception {
        ServerReplacement.start();
        CampaignServer.register();
        CampaignServer.putCampaign("2", "A2", "https://example.org/a2");
        // The switch must read "1" or no award is fetched; the second test turns it off to prove
        // this.
        SpUtil.putString(ExtendC.ExtendMediaSwitchStr.ACTIVITY_INSPIRE_STATE, "1");
        // 400 MB free: no storage warning among the start-up pop-ups.
        ShadowStatFs.registerStats(App.get().getFilesDir(), 200000, 100000, 100000);
    }

    @After
    public void tearDown() throws Exception {
        // The manager is a process-wide singleton: back to a new process's state.
        for (String name : new String[]{"view", "award"}) {
            set(name, null);
        }
        set("lastShownTime", 0L);
        set("lastClickTime", 0L);
        set("needFetch", true);
        FloatingView.isShowing = false;
        MagicViewSettings.setWelcomeShown(false);
        CampaignDataManager.getInstance().clear();
        ServerReplacement.store().clear();
        ShadowStatFs.reset();
    }

    /**
     * getDeclaredField only sees fields declared on CampaignAwardManager itself; a renamed field
     * throws NoSuchFieldException and fails the test.
     */
    private void set(String name, Object value) throws Exception {
        Field field = CampaignAwardManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(manager, value);
    }

    /**
     * Polls up to 250 times, each time moving the main looper on by 20 ms and sleeping 10 ms, so
     * the condition gets about 5 s of looper time and real time for background threads. On timeout
     * the final assertTrue fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The launcher as a new user starts it: the start-up pop-ups end under the nine-logo screen. */
    private void start() throws InterruptedException {
        // setup() takes the activity through create, start, resume and visible, so the start-up
        // pop-ups begin as on a real launch.
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        home = (ViewGroup) launcher.get().findViewById(R.id.magic_view_award).getParent();
        // Campaign "2" must be loaded too, since the award put in setUp belongs to it.
        await(() -> home.getVisibility() == View.VISIBLE && CampaignDataManager.getInstance().getCampaign("2") != null);
    }

    private void play() {
        View play = launcher.get().findViewById(com.jalnoren.plugin.ninelogo.R.id.nine_logo_play_btn);
        // A DOWN at event time 0 and an UP at 10 ms at point (1,1) together form a tap on the play
        // button, which removes the nine-logo screen.
        play.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        play.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void awardWaitsForTheSeenHomeViewThenShowsAndIsReceivedOnce() throws Exception {
        // putAward returns the icon URL, which later gives the expected local file name.
        String icon = CampaignServer.putAward("A2", "W1", "w1.png", new byte[]{1, 2, 3});
        start();
        // The interval is past, but the nine-logo screen covers the home view: no award, no claim.
        Thread.sleep(300);
        set("lastShownTime", System.currentTimeMillis() - 10 * 60 * 1000);
        // The pause and resume is the show attempt; with the interval already past, only the
        // covered home view can stop it.
        launcher.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(FloatingView.isShowing);
        assertEquals(0, ServerReplacement.callCount(CampaignServer.RECEIVE));

        play();
        await(() -> manager.getAward() != null);
        // The icon sits in <files>/campaign/award/<md5 of its URL>.png.
        String expected = App.get().getFilesDir().getPath() + "/campaign/award/" + MD5.MD5Encode(icon) + ".png";
        assertEquals(expected, manager.getAward().localImgPath);
        int layers = home.getChildCount();
        set("lastShownTime", System.currentTimeMillis() - 10 * 60 * 1000);
        launcher.pause().resume();
        // Exactly one new layer is the award shown over the home view.
        assertEquals(layers + 1, home.getChildCount());
        // Showing the award also claims it, so W1 reaches the server's received list.
        await(() -> CampaignServer.received().toString().contains("W1"));

        // Auto-hide after 3 s, then the fade and the flight to the button.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // Both conditions are needed: the layer must be gone and the manager must have dropped the
        // award.
        await(() -> home.getChildCount() == layers && manager.getAward() == null);
        assertFalse(FloatingView.isShowing);
        launcher.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // A further resume after the award is gone must not claim it again, so RECEIVE stays at
        // one.
        assertEquals(1, ServerReplacement.callCount(CampaignServer.RECEIVE));
    }

    @Test
    public void switchOffFetchesNothingAndAShowWaitsItsInterval() throws Exception {
        CampaignServer.putAward("A2", "W2", "w2.png", new byte[]{4});
        // With the switch at "0", pressing play must not call the awards endpoint at all.
        SpUtil.putString(ExtendC.ExtendMediaSwitchStr.ACTIVITY_INSPIRE_STATE, "0");
        start();
        play();
        Thread.sleep(300);
        assertNull(ServerReplacement.lastCall(CampaignServer.AWARDS));

        SpUtil.putString(ExtendC.ExtendMediaSwitchStr.ACTIVITY_INSPIRE_STATE, "1");
        // Fetching is started by hand here because the play press above already passed with the
        // switch off.
        manager.fetchAward();
        await(() -> manager.getAward() != null);
        // Shown a moment ago: not again yet; a click just before keeps the old show time.
        assertFalse(manager.canShowAward());
        set("lastShownTime", System.currentTimeMillis() - 10 * 60 * 1000);
        // A recent click makes refreshShowTime keep the ten-minute-old show time, so the award can
        // show. The second refresh, still after the click, keeps it as well. Once lastClickTime is
        // 0, refreshShowTime moves the show time to now and the interval starts again.
        manager.recordClick();
        manager.refreshShowTime();
        assertTrue(manager.canShowAward());
        manager.refreshShowTime();
        set("lastClickTime", 0L);
        manager.refreshShowTime();
        assertFalse(manager.canShowAward());
    }
}
