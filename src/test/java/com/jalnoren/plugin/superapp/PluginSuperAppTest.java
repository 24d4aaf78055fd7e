/*
 * Checks the super-app route end to end against the test server. Two apps are published, and only
 * one is marked as the default. The route's getDefaultSuperAppData answer is polled until the
 * fetched list is kept. Then downloadSuperApp for that key is dispatched, and the download manager
 * is polled by URL until the file is complete. Finally the file's path and bytes are compared with
 * the published APK.
 */
package com.jalnoren.plugin.superapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.route.RouteDispatcher;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.plugins.pao.DownloadManagerPao;
import com.jalnoren.stubs.server.PluginServer;
import com.jalnoren.stubs.server.ServerReplacement;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * The super-app plug-in behind the game's super-app routes: the default super app from the server
 * and its download.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginSuperAppTest {

    @After
    public void tearDown() {
        // Removes the published app list from the shared server store, so the next test's fetch
        // does not see these two apps.
        ServerReplacement.store().remove("superapp.apps");
    }

    /**
     * Dispatches a superApp command with callback id "1" and returns the "data" field of the JSON
     * reply; getString throws if the reply has no such field.
     */
    private static String data(String command, String params) throws Exception {
        return new JSONObject(RouteDispatcher.call("superApp", command, params, "1")).getString("data");
    }

    @Test
    public void defaultSuperAppFetchedKeptAndDownloaded() throws Exception {
        ServerReplacement.start();
        PluginServer.register();
        byte[] apk = {1, 2, 3, 4};
        String url = PluginServer.putFile("kids.apk", apk);
        PluginServer.putSuperApp("com.example.kids", "Kids", url, true);
        PluginServer.putSuperApp("com.example.other", "Other", url, false);

        // The first question fetches the list; until it is kept there is no default.
        assertEquals("", data("getDefaultSuperAppData", null));
        // Polls up to 200 times at 25 ms, about five seconds, and stops at the first non-empty
        // answer; if none comes, kept stays empty and the JSON parse below fails.
        String kept = "";
        for (int i = 0; i < 200 && kept.isEmpty(); i++) {
            Thread.sleep(25);
            kept = data("getDefaultSuperAppData", null);
        }
        assertEquals("com.example.kids", new JSONObject(kept).getString("appKey"));

        RouteDispatcher.call("superApp", "downloadSuperApp", "{\"appKey\":\"com.example.kids\",\"params\":\"lesson=1\"}", "1");
        String path = PlatformSystem.getApkPath("com.example.kids");
        BaseDownloadInfo info = DownloadManagerPao.getDownloadInfoByUrl(url);
        // The same bounded wait, here for the download record to exist and reach STATE_COMPLETED;
        // on timeout info may still be null and the next line throws.
        for (int i = 0; i < 200 && (info == null || info.downloadState != BaseDownloadInfo.STATE_COMPLETED); i++) {
            Thread.sleep(25);
            info = DownloadManagerPao.getDownloadInfoByUrl(url);
        }
        // The download must land at the path PlatformSystem reports for this app key, not only
        // somewhere with the right bytes.
        assertEquals(path, info.filePath);
        assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
    }
}
