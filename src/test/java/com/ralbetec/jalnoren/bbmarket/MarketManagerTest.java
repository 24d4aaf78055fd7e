/*
 * Drives the market-opening code under Robolectric. Each test installs store packages into the
 * shadow package manager, sets a channel, calls an open method and reads the Intent that was
 * started. setUp starts ServerReplacement and registers the token route before any open. tearDown
 * restores the channel, the remembered store choice, Build.MODEL and the static
 * isRequestingOppoToken flag, because all of them are static or persisted and would leak into the
 * next test. started() polls because some opens only start their activity after a background token
 * request; awaitOppoRequestEnd() waits on the flag instead when no activity is expected.
 */
package com.ralbetec.jalnoren.bbmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import com.jalnoren.stubs.server.MarketTokenServer;
import com.jalnoren.stubs.server.ServerReplacement;
import com.ralbetec.jalnoren.base.sp.CommonSpUtil;
import com.ralbetec.jalnoren.bbmarket.util.MarketUtil;
import com.ralbetec.jalnoren.bbnetwork.util.ProjectUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MarketManagerTest {
    private static final String GAME = "com.example.game";

    private Application app;
    /**
     * Build.MODEL as it was before any test changed it; tearDown writes it back through reflection
     * because presenceChecks overwrites the static field.
     */
    private String model;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        model = Build.MODEL;
        // The server must be running before register adds the token route; the token test later
        // reads back the token it issued through MarketTokenServer.
        ServerReplacement.start();
        MarketTokenServer.register();
    }

    @After
    public void tearDown() {
        ProjectUtil.setChannel(null);
        // Clears the persisted choice so secondaryStoresRememberTheChoice starts with nothing
        // remembered; that test reads an empty string as its default.
        CommonSpUtil.get().putString("USER_CHOOSE_A006_MARKET", "");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", model);
        // Cleared here so a test that stops while a token request is in flight cannot leave the
        // flag set for the next test.
        ReflectionHelpers.setStaticField(MarketImpl.class, "isRequestingOppoToken", false);
    }

    /**
     * Each name becomes an installed package with a matching ApplicationInfo, which is what the
     * presence checks look up; Robolectric resets the package manager between tests.
     */
    private void install(String... packages) {
        for (String pkg : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    private void uninstall(String pkg) {
        shadowOf(app.getPackageManager()).deletePackage(pkg);
    }

    /** The next started Intent, waiting for one started off the main thread. */
    private Intent started() throws InterruptedException {
        // Up to 200 rounds of 25 ms, about five seconds. Each round first runs pending main-looper
        // work, because a start posted from a background thread only reaches the shadow after the
        // looper idles.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no activity started");
    }

    private static void awaitOppoRequestEnd() throws InterruptedException {
        // Polls the flag for up to about five seconds; the assert after the loop fails the test if
        // the request never ended.
        for (int i = 0; i < 200 && (boolean) ReflectionHelpers.getStaticField(MarketImpl.class, "isRequestingOppoToken"); i++) {
            Thread.sleep(25);
        }
        assertFalse((boolean) ReflectionHelpers.getStaticField(MarketImpl.class, "isRequestingOppoToken"));
    }

    @Test
    public void channelOpensItsOwnStore() throws Exception {
        // Three stores are installed, so each channel below must pick its store by channel and not
        // just by what is present.
        install("com.xiaomi.market", "com.huawei.appmarket", "com.sec.android.app.samsungapps");
        ProjectUtil.setChannel("A004_xiaomi");
        // The spaces around the package name must be trimmed, because the expected URI holds the
        // bare id.
        MarketManager.getInstance().openDownloadMarket(" " + GAME + " ");
        Intent intent = started();
        assertEquals("com.xiaomi.market", intent.getPackage());
        // The caller parameter carries the app's own package, com.jalnoren.app.
        assertEquals("market://details?id=" + GAME + "&caller=com.jalnoren.app", intent.getDataString());

        ProjectUtil.setChannel("A022");
        MarketManager.getInstance().openDownloadMarket(GAME);
        intent = started();
        assertEquals("com.sec.android.app.samsungapps.Main", intent.getComponent().getClassName());
        assertEquals("http://apps.samsung.com/appquery/appDetail.as?appId=" + GAME, intent.getDataString());

        // vivo's channel without the vivo store: the weighted order (Huawei first).
        ProjectUtil.setChannel("A017");
        MarketManager.getInstance().openDownloadMarket(GAME);
        intent = started();
        assertEquals("com.huawei.appmarket.intent.action.AppDetail", intent.getAction());
        assertEquals(GAME, intent.getStringExtra("APP_PACKAGENAME"));
    }

    @Test
    public void weightedOrderPicksTheFirstInstalledStore() throws Exception {
        // With both packages installed the second one is started, so the weighted order ranks it
        // above the first.
        install("com.xiaomi.market", "com.bbk.appstore");
        MarketManager.getInstance().openMarketWithWeight(GAME);
        assertEquals("com.bbk.appstore", started().getPackage());

        uninstall("com.xiaomi.market");
        uninstall("com.bbk.appstore");
        // checkActivities(true) makes starts that resolve to nothing throw instead of being
        // recorded. The expected outcome is no recorded start and a not-available toast.
        shadowOf(app).checkActivities(true);
        MarketManager.getInstance().openMarketWithWeight(GAME);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(com.ralbetec.jalnoren.bbnetwork.R.string.bb_network_not_available),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondaryStoresRememberTheChoice() throws Exception {
        // This channel walks a list of secondary stores and persists the chosen one under
        // USER_CHOOSE_A006_MARKET.
        ProjectUtil.setChannel("A006");
        install("com.pp.assistant");
        MarketManager.getInstance().openDownloadMarket(GAME);
        assertEquals("com.pp.assistant", started().getPackage());
        // The persisted value is a short key, not the package name.
        assertEquals("PP", CommonSpUtil.get().getString("USER_CHOOSE_A006_MARKET", ""));

        // Sogou comes before PP in the written order, but the remembered PP is tried first.
        install("com.sogou.androidtool");
        MarketManager.getInstance().openDownloadMarket(GAME);
        assertEquals("com.pp.assistant", started().getPackage());

        uninstall("com.pp.assistant");
        // With the remembered store gone, the code falls back to the next installed store and
        // overwrites the memory with that store's key.
        MarketManager.getInstance().openDownloadMarket(GAME);
        assertEquals("com.sogou.androidtool", started().getPackage());
        assertEquals("SOUGOU", CommonSpUtil.get().getString("USER_CHOOSE_A006_MARKET", ""));
    }

    @Test
    public void oppoStoreOpensWithTheServerToken() throws Exception {
        // This channel fetches a token from the server before starting the store, so started() has
        // to wait for the background request.
        ProjectUtil.setChannel("A016");
        install("com.heytap.market");
        MarketManager.getInstance().openDownloadMarket(GAME);
        Intent intent = started();
        // issuedToken returns what the server handed out for this package; the intent must carry
        // exactly that value.
        String token = MarketTokenServer.issuedToken(GAME);
        assertNotNull(token);
        assertEquals("com.heytap.market", intent.getPackage());
        String base = "market://details?id=" + GAME + "&caller=com.jalnoren.app&m=other";
        assertEquals(base + "&token=" + token, intent.getDataString());

        // A failing request opens the store without a token; the next open asks again.
        ServerReplacement.unregister(MarketTokenServer.OPPO_TOKEN);
        MarketManager.getInstance().openDownloadMarket(GAME);
        // With the route unregistered the store is still started, only without the token suffix.
        assertEquals(base, started().getDataString());
        MarketTokenServer.register();
        MarketManager.getInstance().openDownloadMarket(GAME);
        // The expected value is the earlier token, so the server issues the same one again for
        // this package.
        assertEquals(base + "&token=" + token, started().getDataString());
    }

    @Test
    public void oppoLaunchFailureDoesNotBlockLaterOpens() throws Exception {
        // No channel is set, so openOppoMarket is called directly on MarketImpl with this package
        // installed.
        install("com.oppo.market");
        // Launches now fail. The call must still clear isRequestingOppoToken, because the second
        // call below is expected to start the store once launches succeed.
        shadowOf(app).checkActivities(true);
        MarketImpl.getInstance().openOppoMarket(GAME);
        awaitOppoRequestEnd();
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app).checkActivities(false);
        MarketImpl.getInstance().openOppoMarket(GAME);
        assertEquals("com.oppo.market", started().getPackage());
    }

    @Test
    public void googlePlayGetsTheUtmReferrer() throws Exception {
        // On this channel the referrer is built from the source argument, the channel, the app
        // package and the version, then URL-encoded into one parameter.
        ProjectUtil.setChannel("A005_gp");
        install("com.android.vending", "com.xiaomi.market");
        MarketManager.getInstance().openDownloadMarket(GAME, "banner");
        Intent intent = started();
        assertEquals("com.android.vending", intent.getPackage());
        assertEquals("market://details?id=" + GAME + "&referrer=utm_source%3Dbanner%26utm_medium%3DA005_gp"
                + "%26utm_campaign%3Dcom.jalnoren.app%26utm_term%3D1.0.0&caller=com.jalnoren.app", intent.getDataString());

        uninstall("com.android.vending");
        // With the Play Store removed, the UTM method falls back to another installed store. Only
        // the id is checked because the URI format differs per store.
        MarketManager.getInstance().openGoogleMarketWithUTM(GAME, "");
        intent = started();
        assertEquals("com.xiaomi.market", intent.getPackage());
        assertEquals(GAME, Uri.parse(intent.getDataString()).getQueryParameter("id"));
    }

    @Test
    public void presenceChecks() {
        assertFalse(MarketUtil.hasAnyMarketInstalled());
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "com.example.store.Detail";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent().setData(Uri.parse("market://details?id=android.browser")), store);
        assertTrue(MarketUtil.hasAnyMarketInstalled());

        install("cn.dream.android.appstore", "com.heytap.market");
        assertTrue(MarketUtil.checkOppoMarket());
        assertFalse(MarketUtil.checkXiaoMiMarket());
        // Device detection reads Build.MODEL, so the field is overwritten through reflection;
        // tearDown restores it.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "robolectric");
        assertFalse(MarketUtil.isReadBoyDevice());
        // For channel C011 the market counts as present only when the model check passes, as the
        // lines after the model change show.
        assertFalse(MarketManager.getInstance().isMarketExistWithChannel("C011"));
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "Readboy_C20");
        assertTrue(MarketUtil.isReadBoyDevice());
        assertTrue(MarketManager.getInstance().isMarketExistWithChannel("C011"));
        // A016 counts as present because its package was installed above; nothing installed here
        // satisfies A004.
        assertTrue(MarketManager.getInstance().isMarketExistWithChannel("A016"));
        assertFalse(MarketManager.getInstance().isMarketExistWithChannel("A004"));
    }
}
