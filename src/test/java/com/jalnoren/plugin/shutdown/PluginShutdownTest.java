/*
 * Tests the shutdown plug-in with the "analysis_aiolos" module swapped for a dynamic proxy that
 * records eventPot calls whose first argument starts with PluginShutdown.EVENT_EXIT_GAME. The game
 * first sends its exit figures through the "exitgameanalytics" route, which logs nothing by
 * itself. The event is logged when the exit button of ShutdownPao's dialog is clicked. tearDown
 * puts back the module that was registered before, or unregisters the name, since BBAnalysis is
 * one shared instance.
 */
package com.jalnoren.plugin.shutdown;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.jalnoren.game.MainActivity;
import com.jalnoren.app.R;
import com.jalnoren.bbmodule.system.route.RouteDispatcher;
import com.jalnoren.plugins.pao.ShutdownPao;
import com.ralbetec.android.analysis.BBAnalysis;
import com.ralbetec.android.analysis.interfaces.IBBAnalysis;
import com.ralbetec.android.analysis.interfaces.IBBAiolosAnalysis;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shutdown plug-in: the exit dialog, the exit analytics the game sets, the exit for the super
 * app.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginShutdownTest {
    /**
     * Argument arrays of the exit events seen, in call order.
     */
    private final List<Object[]> events = new ArrayList<>();
    /**
     * The module held under "analysis_aiolos" before the test, or null if there was none.
     */
    private IBBAnalysis registered;

    @Before
    public void setUp() {
        registered = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        BBAnalysis.getInstance().register("analysis_aiolos", (IBBAnalysis) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IBBAiolosAnalysis.class}, (proxy, method, args) -> {
                    // Other analytics calls are passed over, so unrelated events cannot change the
                    // count.
                    if (method.getName().equals("eventPot") && String.valueOf(args[0]).startsWith(PluginShutdown.EVENT_EXIT_GAME)) {
                        events.add(args);
                    }
                    Class<?> type = method.getReturnType();
                    // Every proxied method must return a value its return type accepts: primitive
                    // boolean and int get false and 0, since a null would throw on unboxing, and
                    // every other type gets null.
                    return type == boolean.class ? false : type == int.class ? 0 : null;
                }));
    }

    @After
    public void tearDown() {
        if (registered != null) {
            BBAnalysis.getInstance().register("analysis_aiolos", registered);
        } else {
            BBAnalysis.getInstance().unregister("analysis_aiolos");
        }
    }

    @Test
    public void exitDialogExitsWithTheGamesFigures() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The route answers with code 0; var3 is sent empty.
        assertEquals(0, new JSONObject(RouteDispatcher.call("platform", "exitgameanalytics",
                "{\"type\":2,\"var1\":\"level3\",\"var2\":\"120\",\"var3\":\"\"}", "1")).getInt("code"));
        // Storing the figures alone logs no event.
        assertTrue(events.isEmpty());

        ShutdownPao.showExitGameDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes nothing and reports nothing.
        dialog.findViewById(R.id.shutdown_cancel).performClick();
        assertFalse(main.isFinishing());
        ShutdownPao.showExitGameDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.shutdown_exit).performClick();
        assertTrue(main.isFinishing());
        assertEquals(1, events.size());
        // Example: type 2 gives the event "exit_game_2", then var1 "level3" and var2 "120"; only
        // the first three arguments are compared, so var3 and anything after it go unchecked.
        assertArrayEquals(new Object[]{"exit_game_2", "level3", "120"}, Arrays.copyOf(events.get(0), 3));
    }

    @Test
    public void exitForSuperAppClosesTheGame() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The super-app exit finishes MainActivity without logging an exit event.
        RouteDispatcher.call("system", "exitGameForSuperApp", null, "1");
        assertTrue(main.isFinishing());
        assertTrue(events.isEmpty());
    }
}
