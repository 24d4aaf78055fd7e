/*
 * Drives the sound-evaluation routes through RouteDispatcher and reads the plug-in's later answers
 * from the GameEngine record, taking the last one as the answer to "start". The test writes the
 * recording itself, at the path getSoundPath gives, named after the sound with ".m4a". Playback
 * runs on Robolectric's ShadowMediaPlayer, which needs the file's media info before a player can
 * start. tearDown always sends "release", so the plug-in's state does not reach the next test.
 */
package com.jalnoren.plugin.soundevaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.route.RouteDispatcher;
import com.jalnoren.stubs.engine.GameEngine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The sound-evaluation routes as the game sends them, on the sound-evaluation plug-in; the
 * microphone's recording is supplied by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginSoundEvaluationTest {

    @Before
    public void setUp() {
        GameEngine.clear();
    }

    @After
    public void tearDown() {
        call("release", null);
    }

    /**
     * Turns any failure, including JSONException, into an AssertionError, so callers such as
     * tearDown need no throws clause.
     */
    private static JSONObject call(String command, String params) {
        try {
            return new JSONObject(RouteDispatcher.call("soundEvaluation", command, params, "1"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JSONObject lastAnswer() throws Exception {
        List<GameEngine.Callback> received = GameEngine.received();
        // Throws if nothing was received; the last entry must carry the "start" key.
        GameEngine.Callback last = received.get(received.size() - 1);
        assertEquals("soundEvaluation start", last.method + " " + last.key);
        return new JSONObject(last.value);
    }

    @Test
    public void recordingIsScoredAndPlayedBack() throws Exception {
        // Without this grant, start answers "fail", as startWithoutRecordPermissionFails shows.
        shadowOf(App.get()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        call("init", "[]");
        assertTrue(call("isEnable", null).getBoolean("data"));
        String soundPath = call("getSoundPath", null).getString("data");
        call("start", "[\"apple\"]");
        File recording = new File(soundPath, "apple.m4a");
        // Writes 16000 zero bytes as the recording between start and stop; for this file stop's
        // answer gives the score 50.
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[16000]);
        }
        call("stop", null);
        // The answer's "data" is itself a JSON string and is parsed a second time.
        JSONObject result = new JSONObject(lastAnswer().getString("data"));
        assertEquals("apple", result.getString("soundName"));
        assertEquals(50, result.getInt("score"));

        // Gives the recording a 1000 ms duration; with no media info for a source the shadow
        // player cannot prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each player the plug-in creates, so the first one's state can be checked after
        // playBack.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        call("playBack", null);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void startWithoutRecordPermissionFails() throws Exception {
        call("init", "[]");
        call("start", "[\"apple\"]");
        assertEquals("fail", lastAnswer().getString("msg"));
    }
}
