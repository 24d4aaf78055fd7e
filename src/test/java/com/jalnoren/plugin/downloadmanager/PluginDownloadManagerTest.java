/*
 * Runs the download plug-in against the server replacement, through both DownloadManagerPao and
 * the "download" routes. setUp serves a 100,000-byte file, and each test polls
 * getDownloadInfoByUrl until the record reaches the expected state. One test pauses from the first
 * progress callback, cancels with file deletion, then restarts the download to completion on the
 * same path. The other checks that a finished APK opens an installer session and that a finished
 * zip is unpacked into upZipPath.
 */
package com.jalnoren.plugin.downloadmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.route.RouteDispatcher;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.listeners.DownloadListener;
import com.jalnoren.plugins.pao.DownloadManagerPao;
import com.jalnoren.stubs.server.PluginServer;
import com.jalnoren.stubs.server.ServerReplacement;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The download plug-in behind the game's download routes, with files of the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginDownloadManagerTest {
    /**
     * Content served by the replacement server; the completed file must equal it byte for byte.
     */
    private byte[] data;
    private String url;

    @Before
    public void setUp() {
        ServerReplacement.start();
        data = new byte[100_000];
        for (int i = 0; i < data.length; i++) {
            // Each byte is i*31 truncated to 8 bits; for example, i = 9 gives 279, stored as 23.
            // Because 31 is odd, the values run through all 256 bytes before they repeat, so a
            // shifted or repeated chunk changes the file.
            data[i] = (byte) (i * 31);
        }
        // putFile returns the URL that the download plug-in fetches.
        url = PluginServer.putFile("level.dat", data);
    }

    private static JSONObject call(String command, JSONObject params) throws Exception {
        return new JSONObject(RouteDispatcher.call("download", command, params.toString(), "1"));
    }

    private static JSONObject waitForState(String url, int state) throws Exception {
        JSONObject info = new JSONObject();
        // Polls every 25 ms, at most 200 times (about 5 s). The first check always runs with an
        // empty object whose state is -1, and the final assert reports the last state seen if the
        // wait timed out.
        for (int i = 0; i < 200 && info.optInt("downloadState", -1) != state; i++) {
            Thread.sleep(25);
            // The reply's "data" is itself a JSON string, so it is parsed a second time.
            info = new JSONObject(call("getDownloadInfoByUrl", new JSONObject().put("url", url)).getString("data"));
        }
        assertEquals(state, info.getInt("downloadState"));
        return info;
    }

    @Test
    public void pausedCancelledThenCompletedToThePath() throws Exception {
        File file = new File(App.get().getFilesDir(), "dl/level.dat");
        // A thread-safe list is used because the listener's callbacks may run on download threads
        // while the test thread reads the events.
        List<String> events = new CopyOnWriteArrayList<>();
        DownloadManagerPao.startSimpleDownload(url, file.getPath(), false, new DownloadListener() {
            @Override
            public void onStart(BaseDownloadInfo info) {
                events.add("start");
            }

            @Override
            public void onDownloading(BaseDownloadInfo info) {
                events.add("progress");
                // Pausing from the first progress callback stops the transfer partway. This is why
                // exactly one "progress" event is recorded and the file ends up shorter than data.
                DownloadManagerPao.pauseByUrl(url);
            }

            @Override
            public void onCompleted(BaseDownloadInfo info) {
                events.add("completed");
            }

            @Override
            public void onPause(BaseDownloadInfo info) {
                events.add("pause");
            }

            @Override
            public void onFailed(BaseDownloadInfo info, int errorType, String errorMsg) {
                events.add("failed");
            }
        });
        waitForState(url, BaseDownloadInfo.STATE_PAUSE);
        assertEquals(List.of("start", "progress", "pause"), events);
        assertTrue(file.length() > 0 && file.length() < data.length);

        // With deleteFile true, cancelling by path removes both the partial file and the plug-in's
        // record, so the lookup by URL then returns null.
        call("cancelByFilePath", new JSONObject().put("filePath", file.getPath()).put("deleteFile", true));
        assertFalse(file.exists());
        assertNull(DownloadManagerPao.getDownloadInfoByUrl(url));

        // A restart on the same path downloads everything again and must end at progress 100 with
        // the full content.
        call("startDownload", new JSONObject().put("url", url).put("filePath", file.getPath()));
        assertEquals(100, waitForState(url, BaseDownloadInfo.STATE_COMPLETED).getInt("progress"));
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void apkDownloadEndsInTheInstallerAndZipIsUnpacked() throws Exception {
        String apkUrl = PluginServer.putFile("game.apk", data);
        File apk = new File(App.get().getFilesDir(), "apk/game.apk");
        // With install true, a completed APK is passed to the package installer; the loop below
        // waits up to 100 × 25 ms for the session to appear.
        call("startApkDownload", new JSONObject().put("url", apkUrl).put("filePath", apk.getPath()).put("install", true));
        waitForState(apkUrl, BaseDownloadInfo.STATE_COMPLETED);
        for (int i = 0; i < 100 && App.get().getPackageManager().getPackageInstaller().getAllSessions().isEmpty(); i++) {
            Thread.sleep(25);
        }
        assertEquals(1, App.get().getPackageManager().getPackageInstaller().getAllSessions().size());

        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("sounds/a.txt"));
            out.write("tone".getBytes(StandardCharsets.UTF_8));
        }
        String zipUrl = PluginServer.putFile("res.zip", zip.toByteArray());
        File dir = new File(App.get().getFilesDir(), "res");
        // Entries keep their folders under upZipPath, so "sounds/a.txt" lands in res/sounds/a.txt.
        call("startZipDownload", new JSONObject().put("url", zipUrl)
                .put("filePath", new File(App.get().getFilesDir(), "res.zip").getPath()).put("upZipPath", dir.getPath()));
        waitForState(zipUrl, BaseDownloadInfo.STATE_COMPLETED);
        assertEquals("tone", new String(Files.readAllBytes(new File(dir, "sounds/a.txt").toPath()), StandardCharsets.UTF_8));
    }
}
