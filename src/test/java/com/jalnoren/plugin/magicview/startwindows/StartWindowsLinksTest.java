/*
 * Drives the main activity through its start-up pop-ups in order and checks that each one waits
 * for the previous to close. setUp forces an available flexible update and almost no free storage,
 * so the order must be: storage warning, update flow, welcome campaign window, and only then the
 * home view. Started activities are read from Robolectric's queues by the two counting helpers,
 * which drain what they read. Each check therefore sees only what started since the previous
 * check.
 */
package com.jalnoren.plugin.magicview.startwindows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.jalnoren.app.App;
import com.jalnoren.game.MainActivity;
import com.jalnoren.plugin.googleupdate.report.UpdateManager;
import com.jalnoren.plugin.magicview.R;
import com.jalnoren.plugin.magicview.campaign.welcomeInterstitial.WelcomeInterstitialActivity;
import com.jalnoren.plugin.magicview.common.MagicViewSettings;
import com.jalnoren.plugin.magicview.promotion.data.CampaignDataManager;
import com.jalnoren.plugins.pao.JalnorenUpdatePao;
import com.jalnoren.stubs.server.CampaignServer;
import com.jalnoren.stubs.server.ServerReplacement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The start-up pop-ups: storage warning, update, welcome campaign, then the home view.
 */
@RunWith(RobolectricTestRunner.class)
public class StartWindowsLinksTest {

    @Before
    public void setUp() throws Exception {
        ServerReplacement.start();
        CampaignServer.register();
        CampaignServer.putCampaign("1", "C1", "https://example.org/c1");
        // An available version one above the app's own makes the update window due.
        AppUpdateManager.configure(UpdateAvailability.UPDATE_AVAILABLE, App.get().versionCode + 1, InstallStatus.UNKNOWN,
                AppUpdateType.FLEXIBLE);
        // Only ten free blocks (about 40 KB with Robolectric's 4096-byte blocks), so the storage
        // warning comes first.
        ShadowStatFs.registerStats(App.get().getFilesDir(), 1000, 10, 10);
    }

    @After
    public void tearDown() {
        AppUpdateManager.reset();
        // These writes set UpdateManager back to 0 and -1, so the update decided here does not
        // carry into the next test in the same process.
        UpdateManager.INSTANCE.setAvailableVersionCode(0);
        UpdateManager.INSTANCE.setUpdateType(-1);
        ShadowStatFs.reset();
        MagicViewSettings.setWelcomeShown(false);
        CampaignDataManager.getInstance().clear();
        ServerReplacement.store().clear();
    }

    /**
     * Polls up to 250 times, each time moving the main looper on by 20 ms and sleeping 10 ms,
     * about 5 s of looper time. It then asserts, so a timeout fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Drains every intent started for a result and counts only those with the update-flow action.
     * The last one goes into last[0], so the caller can later answer it with receiveResult. A
     * second call returns 0 unless a new flow has started.
     */
    private static int updateFlows(Activity activity, ShadowActivity.IntentForResult[] last) {
        int count = 0;
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (AppUpdateManager.ACTION_UPDATE_FLOW.equals(started.intent.getAction())) {
                count++;
                last[0] = started;
            }
        }
        return count;
    }

    /**
     * Drains the started-activity queue and counts the intents aimed at
     * WelcomeInterstitialActivity; intents without a component are skipped, not counted.
     */
    private static int campaignWindows(Activity activity) {
        int count = 0;
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null
                    && WelcomeInterstitialActivity.class.getName().equals(started.getComponent().getClassName())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void storageWarningThenUpdateThenCampaignThenHome() throws Exception {
        Activity main = Robolectric.setupActivity(MainActivity.class);
        View home = (View) main.findViewById(R.id.magic_view_award).getParent();
        // The update check must have finished and campaign "1" be loaded; only then is it
        // meaningful that neither window has appeared yet.
        await(() -> JalnorenUpdatePao.INSTANCE.isUpdate() && CampaignDataManager.getInstance().getCampaign("1") != null);
        ShadowActivity.IntentForResult[] flow = new ShadowActivity.IntentForResult[1];
        assertEquals(0, updateFlows(main, flow));
        // The home view stays hidden as long as any start-up pop-up is pending.
        assertEquals(View.GONE, home.getVisibility());

        // 1. The storage warning closes: 2. the update window.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // The dismissal is handled on the main looper, so it must be idled before the update flow
        // can start.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, updateFlows(main, flow));
        assertEquals(0, campaignWindows(main));

        // The update window closes: 3. the welcome campaign window.
        shadowOf(main).receiveResult(flow[0].intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, campaignWindows(main));
        assertEquals(View.GONE, home.getVisibility());

        // It closes: no welcome insert is ready, the home view shows; nothing comes twice.
        ActivityController<WelcomeInterstitialActivity> window = Robolectric.buildActivity(WelcomeInterstitialActivity.class).setup();
        window.get().findViewById(R.id.magic_view_campaign_close).performClick();
        window.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.getVisibility());
        // Because both helpers drain their queues, a sum of 0 means nothing started after the
        // campaign window closed.
        assertEquals(0, updateFlows(main, flow) + campaignWindows(main));
        // The dismissed warning is still the latest dialog; it must not be showing again.
        assertNull(ShadowAlertDialog.getLatestAlertDialog().isShowing() ? "warning shown again" : null);
    }
}
