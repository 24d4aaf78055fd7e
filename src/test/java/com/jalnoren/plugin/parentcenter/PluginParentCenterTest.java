/*
 * Runs the parent-centre plug-in through its routes. The feedback page is opened with a "via" tag,
 * ignores an empty submit, posts the written text to the stub server and finishes. The
 * traffic-protection switch flips the stored state from 0 to 1, and it keeps the new state after
 * its page is destroyed. ParentCenterPao.isInWebViewActivity follows the feedback page's life,
 * true while it exists and false after destroy.
 */
package com.jalnoren.plugin.parentcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.jalnoren.app.App;
import com.jalnoren.app.R;
import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.route.RouteDispatcher;
import com.jalnoren.plugins.pao.ParentCenterPao;
import com.jalnoren.stubs.server.PluginServer;
import com.jalnoren.stubs.server.ServerReplacement;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The parent-centre plug-in: the feedback page posting to the server, the traffic-protection
 * switch, whether one of its pages shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginParentCenterTest {

    @After
    public void tearDown() {
        // Only this app's feedback entry is removed, not the whole store.
        ServerReplacement.store().remove("feedback." + App.get().packName);
    }

    @Test
    public void feedbackPostedToTheServer() throws Exception {
        // Only this test talks to the server, so the server is started and its routes registered
        // here rather than in a shared setUp.
        ServerReplacement.start();
        PluginServer.register();
        // The "data" value is what the server later stores as "via".
        RouteDispatcher.call("platform", "openFeedback", "{\"data\":\"game_menu\"}", "1");
        Intent intent = shadowOf(App.get()).getNextStartedActivity();
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class, intent).setup();
        FeedbackActivity page = controller.get();
        assertTrue(ParentCenterPao.isInWebViewActivity());
        // Nothing written: nothing is sent.
        page.findViewById(R.id.feedback_submit).performClick();
        ((EditText) page.findViewById(R.id.feedback_content)).setText("The music stops");
        ((EditText) page.findViewById(R.id.feedback_contact)).setText("parent@example.org");
        // Sending runs off the main thread; the loop waits up to 200 × 25 ms = 5 s for the page to
        // finish, idling the main looper each time.
        page.findViewById(R.id.feedback_submit).performClick();
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        JSONArray posted = new JSONArray(PluginServer.feedback(App.get().packName));
        // One post in total proves the earlier click with empty fields sent nothing.
        assertEquals(1, posted.length());
        assertEquals("game_menu", posted.getJSONObject(0).getString("via"));
        assertEquals("The music stops", posted.getJSONObject(0).getString("content"));
        assertTrue(page.isFinishing());
        controller.destroy();
        // Destroying the page is what turns the flag back to false.
        assertFalse(ParentCenterPao.isInWebViewActivity());
    }

    @Test
    public void trafficProtectionKeptFromTheSwitch() throws Exception {
        // The state starts at 0; one click on the switch must make it 1.
        assertEquals(0, new JSONObject(RouteDispatcher.call("platform", "getTrafficProtectionState", null, "1")).getInt("data"));
        PlatformSystem.showParentCenter();
        Intent intent = shadowOf(App.get()).getNextStartedActivity();
        ActivityController<ParentCenterActivity> controller = Robolectric.buildActivity(ParentCenterActivity.class, intent).setup();
        controller.get().findViewById(R.id.parent_traffic_protection).performClick();
        controller.destroy();
        assertEquals(1, new JSONObject(RouteDispatcher.call("platform", "getTrafficProtectionState", null, "1")).getInt("data"));
    }
}
