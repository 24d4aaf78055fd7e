/*
 * Checks the nine-logo screen the main activity places over the main screen at start. In portrait
 * its nine icons sit in rows of three and in landscape in one row of nine. Each icon's show is
 * reported once and a tap reports one click for its app key. Pressing play starts the game and
 * removes both the nine-logo and startup layers. Analytics calls are caught by AiolosCalls and
 * engine calls by GameEngine, so the tests read what was sent without a real engine.
 */
package com.jalnoren.plugin.ninelogo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnoren.app.App;
import com.jalnoren.game.MainActivity;
import com.jalnoren.plugin.AiolosCalls;
import com.jalnoren.plugin.ninelogo.R;
import com.jalnoren.plugin.ninelogo.analytics.Aiolos;
import com.jalnoren.plugin.ninelogo.model.NineLogoBean;
import com.jalnoren.plugin.startupview.widget.StartupView;
import com.jalnoren.stubs.engine.GameEngine;
import com.jalnoren.stubs.server.ServerReplacement;
import com.jalnoren.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The nine-logo screen over the main screen at start, and the way into the game.
 */
@RunWith(RobolectricTestRunner.class)
public class NineLogoMainViewTest {
    /**
     * Installed before each test and restored after it, so recorded analytics calls never leak
     * between tests.
     */
    private AiolosCalls aiolos;

    @Before
    public void setUp() {
        ServerReplacement.start();
        aiolos = AiolosCalls.install();
        GameEngine.clear();
        // Every media source gets a 500 ms duration and no prepare delay, so sounds played by the
        // screens can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void tearDown() {
        aiolos.restore();
        // The landscape test changes this flag on the shared App object, so it is set back to
        // portrait here.
        App.get().isScreenVertical = true;
        ShadowMediaPlayer.resetStaticState();
    }

    /**
     * Searches depth-first in child order and also checks the root itself, so it returns the first
     * match in layout order, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ImageView icon(View screen, int number) {
        // Ids are looked up by name at run time, so icons 1 to 9 can be reached by number.
        return screen.findViewById(screen.getResources().getIdentifier("nine_logo_icon" + number, "id", App.get().getPackageName()));
    }

    private static void touch(View view, int... actions) {
        for (int action : actions) {
            // Each action is sent with event time 0 at point (1,1); DOWN followed by UP makes a
            // tap.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
    }

    @Test
    public void logosShowInThePortraitGridAndATapReportsOneClick() {
        Activity main = Robolectric.setupActivity(MainActivity.class);
        NineLogoMainView screen = find(main.getWindow().getDecorView(), NineLogoMainView.class);
        assertNotNull(screen);
        for (int i = 1; i <= 9; i++) {
            assertNotNull(icon(screen, i).getDrawable());
        }
        // Portrait: three rows of three.
        assertEquals(3, ((ViewGroup) icon(screen, 1).getParent()).getChildCount());
        // The icon's tag holds its bean, and that bean gives the app key analytics reports under.
        String key = ((NineLogoBean) icon(screen, 3).getTag()).appKey;
        assertEquals(1, aiolos.count("eventPot", Aiolos.ETCATEGORY_NINELOGO_SHOW, key));
        assertEquals(0, aiolos.count("eventPot", Aiolos.ETCATEGORY_NINELOGO_CLICK, key));

        touch(icon(screen, 3), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(1, aiolos.count("eventPot", Aiolos.ETCATEGORY_NINELOGO_CLICK, key));
    }

    @Test
    public void landscapeUsesTheOneRowLayout() {
        App.get().isScreenVertical = false;
        Activity main = Robolectric.setupActivity(MainActivity.class);
        NineLogoMainView screen = find(main.getWindow().getDecorView(), NineLogoMainView.class);
        // In landscape all nine icons share one parent.
        assertEquals(9, ((ViewGroup) icon(screen, 1).getParent()).getChildCount());
    }

    @Test
    public void playEntersTheGameAndRemovesTheSplashLayers() {
        // The game's sounds are in place, so no loading screen comes first.
        SpUtil.putBoolean("GOOGLE_SOUND_READY", true);
        new File(App.get().getFilesDir(), "googlesound").mkdirs();
        Activity main = Robolectric.setupActivity(MainActivity.class);
        View decor = main.getWindow().getDecorView();
        assertNotNull(find(decor, StartupView.class));
        NineLogoMainView screen = find(decor, NineLogoMainView.class);

        touch(screen.findViewById(R.id.nine_logo_play_btn), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Only the last engine call is checked, so earlier start-up calls do not matter.
        assertEquals("callGameStart", GameEngine.received().get(GameEngine.received().size() - 1).method);
        assertTrue(aiolos.has("eventPot", Aiolos.ETCATEGORY_GAME, "game"));
        assertNull(find(decor, NineLogoMainView.class));
        assertNull(find(decor, StartupView.class));
        // screen was kept from before, so its animation view can still be reached after the layer
        // has left the window; it must have stopped.
        assertFalse(find(screen, com.opensource.svgaplayer.SVGAImageView.class).isAnimating());
    }
}
