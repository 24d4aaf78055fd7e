/*
 * Drives the rest-time plug-ins only through RouteDispatcher.call, the JSON routes the game uses,
 * and reads the "data" field of each answer. The sleep window is set straight on RestTimeHelper as
 * "HH:mm" strings taken relative to the current clock, and the route switches decide whether the
 * window counts. The rest-screen tests follow the started Intent into a RestActivity built by
 * Robolectric and check RestPao's in-rest flag, the close button, the countdown text and the back
 * key.
 */
package com.jalnoren.plugin.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.app.R;
import com.jalnoren.bbmodule.system.route.RouteDispatcher;
import com.jalnoren.plugins.pao.RestPao;
import com.ralbetec.jalnoren.baseservice.rest.RestTimeHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.Calendar;
import java.util.Locale;

/**
 * The rest-time plug-ins behind the game's rest routes.
 */
@RunWith(RobolectricTestRunner.class)
public class RestPluginsTest {

    /**
     * Every call here passes "1" as the last argument; the answer must be a JSON object or the
     * constructor throws.
     */
    private static JSONObject call(String module, String command, String params) throws Exception {
        return new JSONObject(RouteDispatcher.call(module, command, params, "1"));
    }

    /** "HH:mm" of now plus the minutes. */
    private static String inMinutes(int minutes) {
        // Example: at 14:50, inMinutes(30) gives "15:20" and inMinutes(-60) gives "13:50";
        // Calendar rolls hours and days over, and only hour and minute are kept.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, minutes);
        return String.format(Locale.ENGLISH, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    private static boolean isSleepTime() throws Exception {
        return call("restTime", "isSleepTime", null).getBoolean("data");
    }

    @Test
    public void sleepTimeFollowsTheSwitchesAndTheWindow() throws Exception {
        RestTimeHelper.INSTANCE.setSleepTime(inMinutes(-30));
        RestTimeHelper.INSTANCE.setWakeUpTime(inMinutes(30));
        // Now lies inside the window, yet it is not sleep time until night rest is enabled.
        assertFalse(isSleepTime());
        call("restTime", "setEnableNightRest", "{\"enable\":true}");
        assertTrue(isSleepTime());
        // With the rest switch off, sleep time is false even with night rest on and now in the
        // window.
        call("restTime", "setRestSwitch", "{\"enable\":false}");
        assertFalse(isSleepTime());
        call("restTime", "setRestSwitch", "{\"enable\":true}");
        // Sleep later in the day than waking: the window runs across midnight.
        RestTimeHelper.INSTANCE.setSleepTime(inMinutes(-30));
        // Sleep 30 minutes ago and wake 60 minutes ago: the window runs from 30 minutes ago
        // through midnight to 60 minutes ago on the next day, so now is inside it.
        RestTimeHelper.INSTANCE.setWakeUpTime(inMinutes(-60));
        assertTrue(isSleepTime());
        // Sleep in an hour and wake an hour ago: now falls in the waking part between them.
        RestTimeHelper.INSTANCE.setSleepTime(inMinutes(60));
        assertFalse(isSleepTime());
    }

    @Test
    public void showRestOpensTheRestScreenWhileInRest() throws Exception {
        call("platform", "showRest", null);
        // The Intent is read from the application's started activities, so the route starts the
        // screen from the application context.
        Intent intent = shadowOf(App.get()).getNextStartedActivity();
        assertEquals(RestActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume; after it the in-rest flag must already be set.
        ActivityController<RestActivity> controller = Robolectric.buildActivity(RestActivity.class, intent).setup();
        assertTrue(RestPao.isInRest());
        controller.get().findViewById(R.id.rest_close).performClick();
        controller.destroy();
        // Checked after both the close click and destroy, so the flag must be cleared by one of
        // them.
        assertFalse(RestPao.isInRest());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void forcedMascotRestCannotBeLeftBeforeItsTime() throws Exception {
        // The mascot's downloaded image, decoded with native graphics as in the start command.
        File image = RestActivity.imageFile("a1");
        // imageFile only gives the path; its folders are made here so the stream can open.
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 4×4 PNG is enough for a drawable to be decoded under native graphics.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // time 2 with forceRest true and appId "a1", matching the image file above: the countdown
        // shows "0:02" and the close button is hidden.
        call("game", "showCharactersRest", "{\"time\":2,\"forceRest\":true,\"appId\":\"a1\"}");
        Intent intent = shadowOf(App.get()).getNextStartedActivity();
        ActivityController<RestActivity> controller = Robolectric.buildActivity(RestActivity.class, intent).setup();
        RestActivity activity = controller.get();
        assertNotNull(((ImageView) activity.findViewById(R.id.rest_image)).getDrawable());
        assertEquals(View.GONE, activity.findViewById(R.id.rest_close).getVisibility());
        assertEquals("0:02", ((TextView) activity.findViewById(R.id.rest_time)).getText().toString());
        // Back is ignored while the forced rest is running.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Advancing the main looper 2 s runs the countdown out, and the activity finishes itself.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        controller.destroy();
    }
}
