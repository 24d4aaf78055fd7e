/*
 * Calls the music routes through RouteDispatcher the way the game does and checks the results,
 * which come back as JSON with code and data fields. Tracks are real files under
 * files/music/<album>/ registered with ShadowMediaPlayer, so playback can be prepared. One test
 * opens the album page from the intent the route started and checks that playback runs until
 * stopped and that the downloaded list is sorted. The other shows that an album with no tracks
 * plays nothing and is not listed.
 */
package com.jalnoren.plugin.musicalbum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.app.R;
import com.jalnoren.bbmodule.system.route.RouteDispatcher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The music routes as the game sends them, on the music album plug-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginMusicAlbumTest {

    @After
    public void tearDown() {
        // Playback is stopped after each test, so the next one does not start with music already
        // playing.
        RouteDispatcher.call("music", "stopMusicPlay", null, "1");
    }

    private static JSONObject call(String command, String params) throws Exception {
        // The fourth argument is always "1"; the returned string is parsed so tests can read code
        // and data.
        return new JSONObject(RouteDispatcher.call("music", command, params, "1"));
    }

    private static void track(String album, String name) throws Exception {
        File file = new File(App.get().getFilesDir(), "music/" + album + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        // MediaInfo(1000, 0) gives the file a 1000 ms duration and no prepare delay, so the shadow
        // player can play this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void albumPagePlaysUntilStoppedAndDownloadsAreListed() throws Exception {
        // Tracks are made in reverse order; the list below shows t1 before t2, so it is sorted by
        // name rather than by creation order.
        track("a1", "t2.mp3");
        track("a1", "t1.mp3");
        assertEquals(0, call("openMusicPlayPage", "{\"albumId\":\"a1\",\"albumName\":\"Songs\"}").getInt("code"));
        Intent started = shadowOf(App.get()).getNextStartedActivity();
        // The page is built from the intent the route started, so the album id and name it shows
        // come from the route's parameters.
        MusicAlbumActivity page = Robolectric.buildActivity(MusicAlbumActivity.class, started).setup().get();
        assertEquals("Songs", ((TextView) page.findViewById(R.id.music_album_name)).getText().toString());
        assertEquals(2, ((ListView) page.findViewById(R.id.music_album_tracks)).getAdapter().getCount());
        // Opening the page is enough to start playback; nothing else is called in between.
        assertEquals("true", call("isMusicPlaying", null).getString("data"));
        assertEquals("[{\"albumId\":\"a1\",\"tracks\":[\"t1.mp3\",\"t2.mp3\"]}]", call("getDownloadedList", null).getString("data"));
        call("stopMusicPlay", null);
        assertEquals("false", call("isMusicPlaying", null).getString("data"));
    }

    @Test
    public void albumWithoutTracksPlaysNothingAndIsNotListed() throws Exception {
        new File(App.get().getFilesDir(), "music/empty").mkdirs();
        // No albumName is given, and the folder exists but has no files.
        call("openMusicPlayPage", "{\"albumId\":\"empty\"}");
        assertEquals("false", call("isMusicPlaying", null).getString("data"));
        assertEquals("[]", call("getDownloadedList", null).getString("data"));
    }
}
