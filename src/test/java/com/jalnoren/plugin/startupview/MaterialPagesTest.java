/*
 * Builds a splash page for each material type through StartupCloseHandler on a plain Activity.
 * page serves a paid ad, loads it through StartupAdManager, then runs initStartupView,
 * setContentView and resumeStartupView in that order. The close lambda sets closed, so a test sees
 * whether the page ended by itself. Time and media run on ShadowLooper and ShadowMediaPlayer.
 * tearDown resets the screen orientation flag, the pending hot-load flag and the player's static
 * state, since each outlives a test.
 */
package com.jalnoren.plugin.startupview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.jalnoren.app.App;
import com.jalnoren.plugin.startupview.ad.HotLoadingLogic;
import com.jalnoren.plugin.startupview.ad.StartupAdManager;
import com.jalnoren.plugin.startupview.ad.StartupCloseHandler;
import com.jalnoren.plugin.startupview.widget.StartupADVideoView;
import com.jalnoren.plugin.startupview.widget.StartupImageView;
import com.jalnoren.plugin.startupview.widget.StartupVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class MaterialPagesTest {
    /**
     * Set only by the close lambda in page.
     */
    private boolean closed;

    @After
    public void tearDown() {
        App.get().isScreenVertical = true;
        HotLoadingLogic.INSTANCE.setPendingHotLoad(false);
        ShadowMediaPlayer.resetStaticState();
    }

    private StartupCloseHandler page(String materialType) {
        // Open type "0" and no parental check.
        AdSystemFixture.serve(AdSystemFixture.paidAd(materialType, "0", "0", "/ads/A1"));
        // The ad data must be loaded before the handler builds its view.
        StartupAdManager.INSTANCE.loadAdData();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StartupCloseHandler handler = new StartupCloseHandler(() -> {
            closed = true;
            return Unit.INSTANCE;
        });
        handler.initStartupView(activity);
        activity.setContentView(handler.getStartupView());
        // The tests count the page's running time from this resume.
        handler.resumeStartupView();
        return handler;
    }

    @Test
    public void imageWithAudioPlaysPausesResumesAndClosesAtTheEnd() {
        // Every source reports 2000 ms, so the audio ends after 2 s of running time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        StartupCloseHandler handler = page("3");
        StartupImageView view = (StartupImageView) handler.getStartupView();
        // On the audio page the countdown text is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.timeTv).getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        handler.pauseStartupView();
        // 1 s has run; 5 s while paused must not end the page, and after resume 1 more second is
        // still needed, so 2 s are given.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(closed);
        handler.resumeStartupView();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(closed);
        handler.releaseAd();
    }

    @Test
    public void videoOnALandscapeScreenGetsTheVideoPage() {
        // On a landscape screen, material type "5" gets the video page with a StartupADVideoView
        // as its first child.
        App.get().isScreenVertical = false;
        StartupCloseHandler handler = page("5");
        StartupVideoView view = (StartupVideoView) handler.getStartupView();
        assertTrue(view.getChildAt(0) instanceof StartupADVideoView);
        handler.pauseStartupView();
        handler.resumeStartupView();
        handler.releaseAd();
        // Releasing the ad does not count as the page closing itself.
        assertFalse(closed);
    }
}
