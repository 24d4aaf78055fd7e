/*
 * Tests how StartupAdManager turns the ad system's slot data into its current ad and what a click
 * on it does. clickPaidAd serves a paid image ad with open type "1", builds
 * PortraitStartupActivity to show it, clicks the background image and returns the Intent the app
 * then started. Without a parental check the click opens the market page and is reported to the
 * "analysis_umeng" module; with one, a verify screen opens and the manager's verifying flag is
 * set, which tearDown clears because the manager is shared.
 */
package com.jalnoren.plugin.startupview.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.plugin.startupview.AdSystemFixture;
import com.jalnoren.plugin.startupview.R;
import com.jalnoren.plugin.startupview.ui.PortraitStartupActivity;
import com.ralbetec.android.analysis.umeng.UmengAnalysisStandIn;
import com.ralbetec.android.analysis.BBAnalysis;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartupAdManagerTest {

    @After
    public void tearDown() {
        StartupAdManager.INSTANCE.setVerifying(false);
    }

    private Intent clickPaidAd(String parentVerify) {
        AdSystemFixture.serve(AdSystemFixture.paidAd("1", "1", parentVerify, "/ads/A1"));
        PortraitStartupActivity activity = Robolectric.buildActivity(PortraitStartupActivity.class).setup().get();
        // The path joins folderPath and verticalImage: "/ads/A1" and "v.png" give "/ads/A1/v.png".
        assertEquals("/ads/A1/v.png", StartupAdManager.INSTANCE.getImagePath());
        activity.findViewById(R.id.bgIv).performClick();
        // Runs what the click posted before the started Intent is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(App.get()).getNextStartedActivity();
    }

    @Test
    public void paidDownloadAdClickOpensTheMarketAndIsReported() {
        Intent market = clickPaidAd("0");
        assertNotNull(market);
        // The market link carries the ad's appKey as its id.
        assertEquals("market://details?id=com.example.game", market.getDataString());
        UmengAnalysisStandIn umeng = (UmengAnalysisStandIn) BBAnalysis.getInstance().getModuleInfo("analysis_umeng");
        boolean clickReported = false;
        // Searches the arguments of every recorded analytics call for the click event's
        // identifier.
        for (Object[] call : umeng.calls) {
            clickReported |= Arrays.asList(call).contains("1FD7C4302E61FF600854C46B6B803CA1");
        }
        assertTrue(clickReported);
    }

    @Test
    public void parentVerifiedAdOpensTheGateNotTheMarket() {
        Intent gate = clickPaidAd("1");
        assertNotNull(gate);
        assertTrue(gate.getComponent().getClassName().startsWith("com.ralbetec.jalnoren.verify"));
        assertTrue(StartupAdManager.INSTANCE.isVerifying());
        // Only the gate was started; no market Intent comes after it.
        assertNull(shadowOf(App.get()).getNextStartedActivity());
    }

    @Test
    public void bareObjectOrEmptyDataGivesTheFirstAdOrNone() {
        // An empty array leaves no current ad.
        AdSystemFixture.serve("[]");
        StartupAdManager.INSTANCE.loadAdData();
        assertFalse(StartupAdManager.INSTANCE.hasCurrentAd());
        // A bare object, not wrapped in an array, is taken as the one ad.
        AdSystemFixture.serve("{\"adType\":\"self\",\"appKey\":\"k\"}");
        StartupAdManager.INSTANCE.loadAdData();
        assertEquals("k", StartupAdManager.INSTANCE.getCurrentAd().getAppKey());
        // An own ad without a local image gives an empty path, not "null".
        assertEquals("", StartupAdManager.INSTANCE.getImagePath());
    }
}
