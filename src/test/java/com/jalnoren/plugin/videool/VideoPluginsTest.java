/*
 * Exercises the video routes on files created under the app's files dir. playSpecifiedMv plays the
 * files in video/<appKey>/<category>, playMathVideo plays one given path, and playMv with no
 * videos starts no page and shows a toast instead. Each opened VideoActivity is built from the
 * Intent the App recorded. Its VideoView's completion listener is then fired by hand to step
 * through the playlist.
 */
package com.jalnoren.plugin.videool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.jalnoren.app.App;
import com.jalnoren.app.R;
import com.jalnoren.bbmodule.system.route.RouteDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

/**
 * The video and content-video routes as the game sends them, on the video plug-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPluginsTest {

    /**
     * Creates an empty file at the given path under getFilesDir, making the parent folders first;
     * the player only needs the path to exist.
     */
    private static File video(String path) throws Exception {
        File file = new File(App.get().getFilesDir(), path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    /**
     * Takes the next started Intent from the App's shadow and runs the activity it names through
     * setup, so its views exist for the lookups below.
     */
    private static VideoActivity openedPage() {
        Intent started = shadowOf(App.get()).getNextStartedActivity();
        return Robolectric.buildActivity(VideoActivity.class, started).setup().get();
    }

    @Test
    public void categoryPagePlaysItsVideosInOrderThenCloses() throws Exception {
        File first = video("video/k1/songs/v1.mp4");
        File second = video("video/k1/songs/v2.mp4");
        // A file in another category of the same app key, which must not join the playlist.
        video("video/k1/other/v3.mp4");
        RouteDispatcher.call("video", "playSpecifiedMv", "{\"appKey\":\"k1\",\"category\":\"songs\",\"isCycle\":false}", "1");
        VideoActivity page = openedPage();
        ShadowVideoView view = shadowOf((VideoView) page.findViewById(R.id.video_view));
        assertEquals(first.getPath(), view.getVideoPath());
        // Completing the first video moves the same view on to the second one while the page stays
        // open.
        view.getOnCompletionListener().onCompletion(null);
        assertEquals(second.getPath(), view.getVideoPath());
        assertFalse(page.isFinishing());
        // With isCycle false, completing the last video finishes the page instead of wrapping back
        // to the first.
        view.getOnCompletionListener().onCompletion(null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void contentVideoPlaysTheGivenPath() throws Exception {
        File movie = video("box/song.mp4");
        RouteDispatcher.call("game", "playMathVideo", "{\"path\":\"" + movie.getPath() + "\"}", "1");
        VideoActivity page = openedPage();
        assertEquals(movie.getPath(), shadowOf((VideoView) page.findViewById(R.id.video_view)).getVideoPath());
    }

    @Test
    public void missingVideosOpenNoPage() {
        RouteDispatcher.call("video", "playMv", null, "1");
        assertNull(shadowOf(App.get()).getNextStartedActivity());
        // The toast goes through the main looper, so the looper is run before the latest toast is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("No video", ShadowToast.getTextOfLatestToast());
    }
}
