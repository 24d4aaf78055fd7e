/*
 * Checks the rewarded-video routes end to end. setUp clears the GameEngine record, sets the
 * BB_IS_GOOGLE meta-data to "true" and builds MainActivity, so the routes have a screen to show
 * their ad on. Each test shows the video, lets it run for RewardedVideoSdk.PLAY_MILLIS or not,
 * dismisses the ad dialog and compares every callback sent to the game engine as one string.
 */
package com.jalnoren.plugin.rewardedvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.jalnoren.app.App;
import com.jalnoren.game.MainActivity;
import com.jalnoren.bbmodule.system.route.RouteDispatcher;
import com.jalnoren.stubs.engine.GameEngine;
import com.jalnoren.stubs.rewardedvideo.RewardedVideoSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The rewarded-video routes of an international app as the game sends them, on the
 * international rewarded-video plug-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginRewardedVideoTest {

    @Before
    public void setUp() {
        GameEngine.clear();
        // Set before MainActivity is built, so the flag is in place when the activity starts.
        App.getMetaData().putString("BB_IS_GOOGLE", "true");
        Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Joins each callback as "method key value;", as in "REWARD_INCENTIVE_VIDEO_BACK TYPE 1;"; an
     * empty key and value leave two spaces before the ";".
     */
    private static String callbacks() {
        StringBuilder text = new StringBuilder();
        for (GameEngine.Callback callback : GameEngine.received()) {
            text.append(callback.method).append(' ').append(callback.key).append(' ').append(callback.value).append(';');
        }
        return text.toString();
    }

    @Test
    public void watchedVideoRewardsThenCloses() throws Exception {
        assertTrue(new JSONObject(RouteDispatcher.call("platform", "isPlayInspireVideo", null, "1")).getBoolean("data"));
        RouteDispatcher.call("platform", "showInspireVideo", null, "1");
        Dialog ad = ShadowDialog.getLatestDialog();
        // Advances the main looper by the full play time, so the video counts as watched before
        // the dialog goes.
        ShadowLooper.idleMainLooper(RewardedVideoSdk.PLAY_MILLIS, TimeUnit.MILLISECONDS);
        ad.dismiss();
        ShadowLooper.idleMainLooper();
        // The reward result comes first with TYPE 1, then the close callback.
        assertEquals("REWARD_INCENTIVE_VIDEO_BACK TYPE 1;REWARD_CALLBACK_CLOSE_NAME  ;", callbacks());
    }

    @Test
    public void videoClosedEarlyGivesNoReward() {
        RouteDispatcher.call("platform", "showInspireVideo", null, "1");
        // Dismissed at once without advancing the clock, the video is unwatched and the result is
        // TYPE 0.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals("REWARD_INCENTIVE_VIDEO_BACK TYPE 0;REWARD_CALLBACK_CLOSE_NAME  ;", callbacks());
    }
}
