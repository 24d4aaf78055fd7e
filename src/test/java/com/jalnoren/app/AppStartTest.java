/*
 * Checks the start of the App that Robolectric makes from the manifest. BBHelper must know its
 * context, package and process names and that it runs in the main process. Launching MainActivity
 * must make it the App's main and current activity. Foreground state follows each activity
 * instance through the lists in ForegroundProcessHelper and AppForegroundHelper.
 */
package com.jalnoren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalnoren.game.MainActivity;
import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.base.manager.AppForegroundHelper;
import com.ralbetec.jalnoren.base.manager.ForegroundProcessHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startFillsBBHelperAndOpensTheLauncher() {
        // Robolectric creates the App before the test runs, so the App's static instance and
        // BBHelper's context must be this same object.
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.get());
        assertSame(app, BBHelper.getAppContext());
        assertEquals("com.jalnoren.app", BBHelper.getPackageName());
        assertEquals("com.jalnoren.app", BBHelper.getProcessName());
        assertTrue(BBHelper.isMainProcess());

        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
        assertSame(launcher, app.mainActivity);
        assertSame(launcher, app.getCurAct());
    }

    @Test
    public void foregroundFollowsEachActivityInstance() throws Exception {
        // Activities of earlier tests in this sandbox are still listed; start from none.
        for (Object helper : new Object[]{ForegroundProcessHelper.getInstance(), AppForegroundHelper.getInstance()}) {
            // The list is reached by reflection under the name "activityList"; if that field is
            // renamed, getDeclaredField throws and the test fails.
            Field list = helper.getClass().getDeclaredField("activityList");
            list.setAccessible(true);
            ((List<?>) list.get(helper)).clear();
        }
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(BBHelper.isProcessOnForeground());
        assertTrue(BBHelper.isAppOnForeground());
        // A second instance of the same class comes to the front; the first one stops.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        // Stopping the first instance leaves the process in the foreground, because the second
        // instance of the same class is counted apart.
        first.pause().stop();
        assertTrue(BBHelper.isProcessOnForeground());
        second.pause().stop();
        // Only when the last instance stops do both helpers report background.
        assertFalse(BBHelper.isProcessOnForeground());
        assertFalse(BBHelper.isAppOnForeground());
        // Starting and resuming the stopped instance again brings the process back to the
        // foreground.
        second.start().resume();
        assertTrue(BBHelper.isProcessOnForeground());
    }
}
