/*
 * Checks the sound-pack flow from the loading view to the game. The server replacement serves a
 * zip named sound_pack.zip. Before the pack is present, getSoundPath answers "" and
 * isShowLoadingView is true. Showing the loading view starts the download; the dialog closes once
 * the pack is unpacked, after which the path holds its entries.
 */
package com.jalnoren.plugin.googledownloadsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.jalnoren.game.MainActivity;
import com.jalnoren.bbmodule.system.route.RouteDispatcher;
import com.jalnoren.plugins.pao.GoogleDownloadSoundPao;
import com.jalnoren.stubs.server.PluginServer;
import com.jalnoren.stubs.server.ServerReplacement;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The sound-pack plug-in: the loading view downloads the pack, then the game gets its path.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginGoogleDownloadSoundTest {

    private static String soundPath() throws Exception {
        // The "platform" channel's getSoundPath; its "data" is "" while the pack is missing.
        return new JSONObject(RouteDispatcher.call("platform", "getSoundPath", null, "1")).getString("data");
    }

    @Test
    public void loadingViewShowsUntilThePackIsThere() throws Exception {
        ServerReplacement.start();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("click.wav"));
            out.write(new byte[]{1, 2, 3});
        }
        PluginServer.putFile("sound_pack.zip", zip.toByteArray());
        // setup() runs the whole activity start-up, so the check that follows sees the state at
        // launch, with no pack yet.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("", soundPath());
        assertTrue(GoogleDownloadSoundPao.isShowLoadingView());

        GoogleDownloadSoundPao.showLoadingView();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Waits up to 200 × 25 ms, idling the main looper so that the dismissal posted after
        // unpacking can run.
        for (int i = 0; i < 200 && loading.isShowing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(loading.isShowing());
        assertFalse(GoogleDownloadSoundPao.isShowLoadingView());
        // After the dialog closes, the entry from the zip exists as a file under the reported
        // path.
        assertTrue(new File(soundPath(), "click.wav").isFile());
    }
}
