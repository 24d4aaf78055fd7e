/*
 * Checks how the debug system starts under each Application class. With DebugApp the module
 * registers, LogUtil lines are captured and the resumed screen gets one entrance view; with the
 * default App nothing is registered or drawn. entrances() counts EntranceLayout views anywhere
 * under an activity's decor view, which is how the tests tell where the entrance currently sits.
 * tearDown calls DebugApp.reset because registration and captured logs live in static state.
 */
package com.ralbetec.jalnoren.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalnoren.game.MainActivity;
import com.ralbetec.android.base.ModuleExistException;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.ds.base.DebugSystemManager;
import com.ralbetec.jalnoren.ds.data.MessageLog;
import com.ralbetec.jalnoren.ds.ui.activity.ConsoleActivity;
import com.ralbetec.jalnoren.ds.ui.widget.EntranceLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DebugSystemHelperTest {

    @After
    public void tearDown() {
        DebugApp.reset();
    }

    private static int entrances(Activity activity) {
        return ViewTexts.all(activity.getWindow().getDecorView(), EntranceLayout.class).size();
    }

    @Test
    @Config(application = DebugApp.class)
    public void debugStartRegistersTheModuleAndCapturesLogs() {
        // The DebugApp start registers the manager under the key SDK_DebugSystem.
        assertSame(DebugSystemManager.getInstance(), ModuleManager.getModule("SDK_DebugSystem"));
        LogUtil.addTags("console").log("captured");
        // The newest capture is the last entry; it carries the BBLog tag ahead of the tags the
        // call added.
        MessageLog log = (MessageLog) DebugSystemConfig.INSTANCE.getLogs().get(DebugSystemConfig.INSTANCE.getLogs().size() - 1);
        assertEquals(Arrays.asList("BBLog", "console"), log.getTags());
        assertEquals("captured", log.getMsgs()[0]);
        // A second start stops at the registry, before hooking the activities again.
        assertThrows(ModuleExistException.class, DebugSystemHelper.INSTANCE::init);
    }

    @Test
    public void releaseStartDoesNothing() {
        // Without @Config the default App starts with debug off, so the module key is absent.
        assertFalse(ModuleManager.contain("SDK_DebugSystem"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, entrances(main));
    }

    @Test
    @Config(application = DebugApp.class)
    public void theOneEntranceFollowsTheResumedScreenAndOpensTheConsole() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, entrances(main));
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        // Resuming a second activity moves the entrance: it leaves the first screen instead of
        // adding another one.
        assertEquals(0, entrances(main));
        assertEquals(1, entrances(other.get()));
        // The console itself gets none.
        ConsoleActivity console = Robolectric.buildActivity(ConsoleActivity.class).setup().get();
        assertEquals(0, entrances(console));
        console.finish();

        EntranceLayout entrance = ViewTexts.all(other.get().getWindow().getDecorView(), EntranceLayout.class).get(0);
        // The entrance's button is found by its label text.
        View button = ViewTexts.withText(entrance, "调试");
        assertTrue(button.performClick());
        // The console start is recorded on the activity that hosts the entrance.
        Intent started = shadowOf(other.get()).getNextStartedActivity();
        assertEquals(ConsoleActivity.class.getName(), started.getComponent().getClassName());
    }
}
