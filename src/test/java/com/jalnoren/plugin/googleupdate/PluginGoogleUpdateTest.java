/*
 * Runs the in-app update plug-in against a local server that answers the force-update request,
 * with an AppUpdateManager set to offer version installed + 1 and allow both flexible and
 * immediate updates. A test starts the home activity and waits until the server was asked and
 * JalnorenUpdatePao reports an update. It then triggers a flow and reads the started update intent
 * and the eventPot calls that AiolosCalls recorded. UpdateManager keeps its state in static
 * fields, so tearDown resets them by reflection; otherwise the next test would start with the
 * previous test's update info and install status.
 */
package com.jalnoren.plugin.googleupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.jalnoren.app.App;
import com.jalnoren.game.MainActivity;
import com.jalnoren.plugin.AiolosCalls;
import com.jalnoren.plugin.googleupdate.report.UpdateManager;
import com.jalnoren.plugins.pao.JalnorenUpdatePao;
import com.jalnoren.stubs.server.ForceUpdateServer;
import com.jalnoren.stubs.server.ServerReplacement;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PluginGoogleUpdateTest {
    /**
     * Event ids the checks below match as eventPot's first argument: SHOWN when the immediate flow
     * is offered, DECLINED after the user cancels, and DOWNLOADING and DOWNLOADED for install
     * states. Their values are only compared.
     */
    private static final String SHOWN = "d946deee-04da-457a-b7e9-00e9a2d2ca5c";
    private static final String DECLINED = "dbf2bd44-f7dc-4cae-b832-c8c42f092306";
    private static final String DOWNLOADING = "5b8fdd84-36a2-4d85-96ac-65618fc424de";
    private static final String DOWNLOADED = "f48abbba-c004-429c-9144-226f92b8daa3";
    private AiolosCalls aiolos;
    /**
     * The app's own versionCode; the offered update is always one above it.
     */
    private int installed;
    /**
     * The version pair sent with each event; for example, installed 12 gives "12_13".
     */
    private String versions;

    @Before
    public void setUp() {
        // The server must be running before the home activity asks it about updates.
        ServerReplacement.start();
        ForceUpdateServer.register();
        aiolos = AiolosCalls.install();
        installed = App.get().versionCode;
        versions = installed + "_" + (installed + 1);
        // Every test starts with an update one version up, in install status UNKNOWN, with both
        // update types allowed.
        AppUpdateManager.configure(UpdateAvailability.UPDATE_AVAILABLE, installed + 1, InstallStatus.UNKNOWN,
                AppUpdateType.FLEXIBLE, AppUpdateType.IMMEDIATE);
    }

    @After
    public void tearDown() throws Exception {
        aiolos.restore();
        AppUpdateManager.reset();
        ServerReplacement.store().clear();
        // UpdateManager is a process-wide object: back to a new process's state.
        for (String name : new String[]{"updateData", "updateInfo"}) {
            // Field.set with a null target works only on static fields, which these are.
            Field field = UpdateManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field status = UpdateManager.class.getDeclaredField("lastInstallStatus");
        status.setAccessible(true);
        status.setInt(null, InstallStatus.UNKNOWN);
        // The remaining state is reset through its setters: no update type and no available
        // version.
        UpdateManager.INSTANCE.setUpdateType(-1);
        UpdateManager.INSTANCE.setAvailableVersionCode(0);
    }

    /**
     * Polls up to 250 times, idling the main looper and sleeping 20 ms each round, about five
     * seconds, so work on other threads such as the server reply can finish; the final assert
     * fails if the condition is still false.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The next update flow started for a result from the activity, or null.
     */
    private static ShadowActivity.IntentForResult nextFlow(Activity activity) {
        // Drains the queue of started-for-result intents and drops any that are not update flows,
        // so earlier starts from the activity cannot hide it; returns null once the queue is
        // empty.
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (started != null && !AppUpdateManager.ACTION_UPDATE_FLOW.equals(started.intent.getAction()));
        return started;
    }

    private Activity homePageWithServerAnswer() throws InterruptedException {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        // Both conditions are needed, because a recorded server call alone does not mean the
        // answer has been processed.
        await(() -> ServerReplacement.lastCall(ForceUpdateServer.PATH) != null && JalnorenUpdatePao.INSTANCE.isUpdate());
        return activity;
    }

    @Test
    public void aForcedUpdateStartsTheImmediateFlow() throws Exception {
        // The same call as in the soft-update test except for the last value, installed + 1 here
        // against installed there, which is what makes this update forced.
        ForceUpdateServer.configure("3", App.get().getPackageName(), installed + 1, installed + 1);
        Activity activity = homePageWithServerAnswer();
        await(JalnorenUpdatePao.INSTANCE::isForceUpdate);

        // The request form the plug-in posted: platform, package name as app_key, current version
        // and channel.
        JSONObject form = ServerReplacement.lastCall(ForceUpdateServer.PATH).json();
        assertEquals("3", form.getString("platform"));
        assertEquals(App.get().getPackageName(), form.getString("app_key"));
        assertEquals(String.valueOf(installed), form.getString("version"));
        assertEquals(App.get().channel, form.getString("channel"));

        // On a forced update, handleAppUpdate opens the immediate flow under
        // PluginGoogleUpdate.REQUEST_CODE_UPDATE.
        JalnorenUpdatePao.INSTANCE.handleAppUpdate();
        ShadowActivity.IntentForResult flow = nextFlow(activity);
        assertEquals(PluginGoogleUpdate.REQUEST_CODE_UPDATE, flow.requestCode);
        assertEquals(AppUpdateType.IMMEDIATE, flow.intent.getIntExtra(AppUpdateManager.EXTRA_UPDATE_TYPE, -1));
        // The shown event carries the forced-update label and the version pair.
        assertTrue(aiolos.has("eventPot", SHOWN, "强制升级", versions));
    }

    @Test
    public void aSoftUpdateIsOfferedAsFlexibleOnceADay() throws Exception {
        ForceUpdateServer.configure("3", App.get().getPackageName(), installed + 1, installed);
        Activity activity = homePageWithServerAnswer();
        assertFalse(JalnorenUpdatePao.INSTANCE.isForceUpdate());

        JalnorenUpdatePao.INSTANCE.launchJalnorenUpdate();
        ShadowActivity.IntentForResult flow = nextFlow(activity);
        assertEquals(AppUpdateType.FLEXIBLE, flow.intent.getIntExtra(AppUpdateManager.EXTRA_UPDATE_TYPE, -1));
        // The user declines; the main activity passes request 9008 on.
        shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_CANCELED, null);
        assertTrue(aiolos.has("eventPot", DECLINED, "灵活升级", versions));

        // A second offer on the same day starts no flow.
        JalnorenUpdatePao.INSTANCE.launchJalnorenUpdate();
        assertNull(nextFlow(activity));
    }

    @Test
    public void aDownloadedFlexibleUpdateIsInstalledOnResume() throws Exception {
        // A controller rather than setupActivity, so the test can pause and resume the same
        // activity.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        await(JalnorenUpdatePao.INSTANCE::isUpdate);
        JalnorenUpdatePao.INSTANCE.handleAppUpdate();
        // Takes the first flow out of the queue, so the flow read later is the one started on
        // resume.
        nextFlow(home.get());

        // Now the store reports the flexible download as finished.
        AppUpdateManager.configure(UpdateAvailability.UPDATE_AVAILABLE, installed + 1, InstallStatus.DOWNLOADED,
                AppUpdateType.FLEXIBLE, AppUpdateType.IMMEDIATE);
        // On resume, the downloaded update is installed through the immediate flow.
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppUpdateType.IMMEDIATE, nextFlow(home.get()).intent.getIntExtra(AppUpdateManager.EXTRA_UPDATE_TYPE, -1));
    }

    @Test
    public void installStatesAreReportedOnceEach() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        await(JalnorenUpdatePao.INSTANCE::isUpdate);
        JalnorenUpdatePao.INSTANCE.handleAppUpdate();

        // DOWNLOADING twice in a row gives one event; a repeat of the same state is not reported
        // again.
        AppUpdateManager.setInstallStatus(InstallStatus.DOWNLOADING);
        AppUpdateManager.setInstallStatus(InstallStatus.DOWNLOADING);
        AppUpdateManager.setInstallStatus(InstallStatus.DOWNLOADED);
        assertEquals(1, aiolos.count("eventPot", DOWNLOADING, "灵活升级", versions));
        assertTrue(aiolos.has("eventPot", DOWNLOADED, "灵活升级", versions));
        // The last state reported is kept and can be read back through the facade.
        assertEquals(InstallStatus.DOWNLOADED, JalnorenUpdatePao.INSTANCE.getUpdateDownloadStatus());
    }

    @Test
    public void withoutNetworkNoUpdateIsLookedFor() {
        // With no active network, the home start makes no update check.
        shadowOf(App.get().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        JalnorenUpdatePao.INSTANCE.handleAppUpdate();
        // No check was made, so there is no update and no flow.
        assertFalse(JalnorenUpdatePao.INSTANCE.isUpdate());
        assertNull(nextFlow(activity));
    }
}
