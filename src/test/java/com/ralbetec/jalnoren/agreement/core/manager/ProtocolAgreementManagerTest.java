/*
 * Tests how published agreement pages are downloaded into files/web and when they are fetched
 * again. Each test publishes versions on the local agreement server and starts a check through the
 * plug-in's afterSDKInit or AgreementManager.updateAgreement. It then waits for the stored update
 * flag, which doubles as the sign that the download ended. The checks compare file contents, the
 * stored paths and the server's recorded calls. Each test restarts agreement state and resets it
 * afterwards.
 */
package com.ralbetec.jalnoren.agreement.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jalnoren.plugin.agreement.PluginAgreement;
import com.jalnoren.stubs.server.AgreementServer;
import com.jalnoren.stubs.server.ServerReplacement;
import com.ralbetec.jalnoren.agreement.core.AgreementTestSupport;
import com.ralbetec.jalnoren.agreement.core.common.AgreementPrefs;
import com.ralbetec.jalnoren.baseservice.impl.AgreementManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ProtocolAgreementManagerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Where the privacy (type 1) and user (type 2) pages are expected to be saved.
     */
    private final File privacy = new File(app.getFilesDir(), "web/privacy_agreement.html");
    private final File user = new File(app.getFilesDir(), "web/user_agreement.html");
    private PluginAgreement plugin;

    @BeforeClass
    public static void beforeTheFirstApp() {
        // Runs once before this class's first test, so files or flags left in the process by an
        // earlier test class don't leak into that test.
        AgreementTestSupport.reset();
    }

    @Before
    public void setUp() {
        ServerReplacement.start();
        AgreementServer.register();
        // restart hands back the plug-in whose afterSDKInit hook starts the first update check.
        plugin = AgreementTestSupport.restart();
    }

    @After
    public void tearDown() {
        AgreementTestSupport.reset();
    }

    private static String read(File file) throws Exception {
        // Decodes as UTF-8 whatever the platform default.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void updateDownloadsThePublishedPagesIntoFilesWeb() throws Exception {
        AgreementServer.publish("1", "3", "隐私政策", "<p>{$app_name$} privacy v3</p>");
        AgreementServer.publish("2", "1", "用户协议", "<p>user v1</p>");
        // After the SDKs' init the plug-in points the SDK at the common server and asks for updates.
        plugin.afterSDKInit();
        // Both flags must be set before the files are read; either flag alone can come before the
        // other download ends.
        AgreementTestSupport.await(() -> AgreementManager.get().isAgreementUpdate(1) && AgreementManager.get().isAgreementUpdate(2));
        // The file holds the raw body with its placeholder; the placeholder is filled only when
        // the page is shown.
        assertEquals("<p>{$app_name$} privacy v3</p>", read(privacy));
        assertEquals("<p>user v1</p>", read(user));
        assertEquals(privacy.getPath(), AgreementManager.get().getAgreementPath(1));
        assertEquals(user.getPath(), AgreementManager.get().getAgreementPath(2));
    }

    @Test
    public void onlyAChangedVersionIsDownloadedAgain() throws Exception {
        AgreementServer.publish("1", "3", "隐私政策", "<p>privacy v3</p>");
        plugin.afterSDKInit();
        AgreementTestSupport.await(() -> AgreementManager.get().isAgreementUpdate(1));
        // Removes the flag so that it can be set again only by a new download.
        AgreementPrefs.INSTANCE.getSpUtil().remove("PROTOCOL_UPDATE_PRIVACY");
        // Keeps the call object of the first page download, so a later fetch shows up as a
        // different object.
        ServerReplacement.Call download = ServerReplacement.lastCall(AgreementServer.PAGE + "/1");

        // The same version again: nothing is fetched and the update stays accepted.
        ServerReplacement.Call check = ServerReplacement.lastCall(AgreementServer.UPDATE);
        AgreementManager.get().updateAgreement();
        AgreementTestSupport.await(() -> ServerReplacement.lastCall(AgreementServer.UPDATE) != check);
        // The update check is answered before any page download it triggers, so the test sleeps
        // and then runs the main looper. Without this, a late second download could go unseen and
        // the assertSame would pass for the wrong reason.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The same call object means the page was not fetched again for the unchanged version 3.
        assertSame(download, ServerReplacement.lastCall(AgreementServer.PAGE + "/1"));
        assertFalse(AgreementManager.get().isAgreementUpdate(1));

        // Version 4 differs from the stored 3, so this check must download and set the flag again.
        AgreementServer.publish("1", "4", "隐私政策", "<p>privacy v4</p>");
        AgreementManager.get().updateAgreement();
        AgreementTestSupport.await(() -> AgreementManager.get().isAgreementUpdate(1));
        assertEquals("<p>privacy v4</p>", read(privacy));
        // The update check request is marked as signed.
        assertTrue(ServerReplacement.lastCall(AgreementServer.UPDATE).signed);
    }
}
