/*
 * Runs the hot-fix plug-in against a local plug-in server that holds one zipped patch for game
 * version 1.2.0, and asks for the patch path through the "system" route with the game version as
 * parameter.
 */
package com.jalnoren.plugin.hotfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.route.RouteDispatcher;
import com.jalnoren.stubs.server.PluginServer;
import com.jalnoren.stubs.server.ServerReplacement;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The hot-fix plug-in behind the game's "getGamePatchPath" route.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHotFixTest {

    private static String patchPath(String version) throws Exception {
        // The route replies with JSON; the path is under "data".
        return new JSONObject(RouteDispatcher.call("system", "getGamePatchPath", "{\"version\":\"" + version + "\"}", "1")).getString("data");
    }

    @Test
    public void patchOfTheGameVersionDownloadedAndGiven() throws Exception {
        ServerReplacement.start();
        PluginServer.register();
        // A zip with a single file, src/main.js, so the download can be checked after unpacking.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("src/main.js"));
            out.write("patched".getBytes());
        }
        // Registers the zip as patch "7" for this package at game version 1.2.0.
        PluginServer.putPatch(App.get().packName, "1.2.0", "7", PluginServer.putFile("patch7.zip", zip.toByteArray()));

        // The first report of the version asks for its patch; there is none yet.
        assertEquals("", patchPath("1.2.0"));
        String path = "";
        // Polls up to 200 times with 25 ms pauses, about five seconds, until the background
        // download makes the path non-empty.
        for (int i = 0; i < 200 && path.isEmpty(); i++) {
            Thread.sleep(25);
            path = patchPath("1.2.0");
        }
        // The path is a directory that holds the unpacked zip contents.
        assertTrue(new File(path, "src/main.js").isFile());
        // The patch is for 1.2.0 only.
        assertEquals("", patchPath("1.3.0"));
    }
}
