/*
 * Runs the house interstitial plugin against a local house-ad server that serves a JSON ad list
 * plus icon and promo images from test resources. setUp registers the servers and forces a
 * landscape screen. It also resets the state held in static fields of InterstitialAdManager and in
 * the InterstitialManager singleton, and swaps the aiolos module for a proxy that records eventPot
 * ids. Tests either go through InterstitialManager with a config list, loadNextAd and playAd, or
 * call InterstitialAdManager.loadAd with a logging callback proxy. Loading is asynchronous, so
 * await polls while idling the main looper.
 */
package com.jalnoren.plugin.babybusinterstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.jalnoren.app.App;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IAdvertising;
import com.jalnoren.interfaces.IInterstitialCallback;
import com.jalnoren.plugin.babybusinterstitial.activity.JalnorenInterstitialActivity;
import com.jalnoren.plugin.babybusinterstitial.activity.JalnorenThirdInterstitialActivity;
import com.jalnoren.plugin.babybusinterstitial.cache.InterstitialAdManager;
import com.jalnoren.plugin.interstitial.InterstitialManager;
import com.jalnoren.plugins.pao.GoogleAdPao;
import com.jalnoren.stubs.server.AdServer;
import com.jalnoren.stubs.server.HouseAdServer;
import com.jalnoren.stubs.server.ServerReplacement;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.android.analysis.BBAnalysis;
import com.ralbetec.android.analysis.interfaces.IBBAiolosAnalysis;
import com.ralbetec.android.analysis.interfaces.IBBAnalysis;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The house interstitial (advertiser "22", "JalnorenInterstitial") through the app as started:
 * load and pre-download, show, click, close, and what the load skips and removes.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseInterstitialTest {
    /**
     * The Robolectric application, cast to App so tests can flip its isScreenVertical flag.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * Wrapped with Collections.synchronizedList so appends from the proxies and reads from await
     * are each atomic.
     */
    private final List<String> aiolosEvents = Collections.synchronizedList(new ArrayList<>());
    private final List<String> callbacks = Collections.synchronizedList(new ArrayList<>());
    /**
     * The aiolos module registered before the test, saved in setUp and put back in tearDown.
     */
    private Object aiolos;

    @Before
    public void setUp() throws Exception {
        ServerReplacement.start();
        AdServer.register();
        HouseAdServer.register();
        // Each resource image is published under the "ads/" path that the ad JSON refers to. If a
        // resource is missing, getResourceAsStream returns null and setUp fails.
        for (String name : new String[]{"icon.png", "promo_1.png", "promo_2.png"}) {
            try (InputStream in = getClass().getResourceAsStream(name)) {
                HouseAdServer.putFile("ads/" + name, in.readAllBytes());
            }
        }
        // Landscape, because on a portrait screen loadAd answers loadFailure with "unsupported",
        // as the first test shows.
        app.isScreenVertical = false;
        resetManager();
        aiolos = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        // The proxy implements IBBAiolosAnalysis, records the first argument of every eventPot
        // call, and returns null for every method.
        BBAnalysis.getInstance().register("analysis_aiolos", (IBBAnalysis) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IBBAiolosAnalysis.class}, (proxy, method, args) -> {
                    if (method.getName().equals("eventPot")) {
                        aiolosEvents.add((String) args[0]);
                    }
                    return null;
                }));
    }

    @After
    public void tearDown() throws Exception {
        BBAnalysis.getInstance().register("analysis_aiolos", (IBBAnalysis) aiolos);
        InterstitialManager.getInstance().setAdList(null);
        resetManager();
        app.isScreenVertical = true;
        ServerReplacement.store().clear();
    }

    /** The shared house-ad state lives in a Kotlin object across tests. */
    private static void resetManager() throws Exception {
        set("cachedDetails", null);
        set("currentIndex", 0);
        set("isLoading", false);
        set("callback", null);
        // A fresh controller: earlier tests leave its index and load state behind.
        Field controller = InterstitialManager.class.getDeclaredField("instance");
        // Clearing the static instance field makes the next getInstance build a new controller.
        // The four set calls above likewise clear the cached details, index, loading flag and
        // callback.
        controller.setAccessible(true);
        controller.set(null, null);
    }

    /**
     * Writes a static field of InterstitialAdManager by reflection with a null receiver, so it
     * only works for static fields. A wrong name throws NoSuchFieldException.
     */
    private static void set(String name, Object value) throws Exception {
        Field field = InterstitialAdManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A promoted app with an icon and a two-image sequence. */
    private static JSONObject app(String appKey) throws Exception {
        // One media entry: the app key, the icon path, updateTime "1", and two images with ids p1
        // and p2. The paths match those published in setUp, and after a load the files land in the
        // app key's sequence folder.
        return new JSONObject().put("appKey", appKey).put("iconUrl", "ads/icon.png").put("updateTime", "1")
                .put("imageList", new JSONArray()
                        .put(new JSONObject().put("image", "ads/promo_1.png").put("id", "p1"))
                        .put(new JSONObject().put("image", "ads/promo_2.png").put("id", "p2")));
    }

    /**
     * Callback proxy that logs each call as the method name, a space and its second argument, for
     * example "loadFailure 0" or "loadSuccess null". Every callback method it receives must
     * therefore take at least two arguments.
     */
    private IInterstitialCallback recorder() {
        return (IInterstitialCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IInterstitialCallback.class}, (proxy, method, args) -> {
                    callbacks.add(method.getName() + " " + args[1]);
                    return null;
                });
    }

    /**
     * Config row for advertiser "22" whose advertiser name is JalnorenInterstitial, the same name
     * plugin() uses to look the plugin up.
     */
    private static AdConfigItemBean houseConfig() {
        AdConfigItemBean config = new AdConfigItemBean("22", "2");
        config.setAdvertiserName("JalnorenInterstitial");
        return config;
    }

    private static IAdvertising plugin() {
        return PluginUtil.INSTANCE.getPlugin("JalnorenInterstitial");
    }

    /**
     * Polls up to 400 times, idling the main looper and sleeping 50 ms each time, about 20 s in
     * all. It then idles once more and asserts, so a condition that never holds fails instead of
     * hanging.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Path of one downloaded file inside the sequence folder that GoogleAdPao gives for the app
     * key.
     */
    private static String seqFile(String appKey, String name) {
        return GoogleAdPao.getSeqPath(appKey) + File.separator + name;
    }

    /**
     * Loads through the controller and waits for the plugin to report loaded. It then checks that
     * the icon and first promo image were downloaded, that the current bean points at promo_1, and
     * that the ad list was saved under the plugin's preference key.
     */
    @Test
    public void controllerLoadsHouseAdsAndDownloadsTheirImages() throws Exception {
        HouseAdServer.setAds(new JSONObject().put("media", new JSONArray().put(app("com.promo.load"))));
        AdConfigItemBean config = houseConfig();
        InterstitialManager.getInstance().setAdList(new ArrayList<>(List.of(config)));
        InterstitialManager.getInstance().loadNextAd();

        await(() -> plugin().isLoaded(config));
        assertTrue(new File(seqFile("com.promo.load", "icon.png")).exists());
        assertTrue(new File(seqFile("com.promo.load", "promo_1.png")).exists());
        assertEquals(seqFile("com.promo.load", "promo_1.png"), InterstitialAdManager.INSTANCE.getCurrentBean().getLocalImagePath());
        assertTrue(SpUtil.getString("PLUGIN_JALNOREN_INTERSTITIAL_JSON_AD_DATA", "").contains("com.promo.load"));

        // A portrait screen gets none.
        resetManager();
        // The reset above also cleared the loading flag and callback, so this portrait load starts
        // fresh and the recorder sees exactly one call.
        app.isScreenVertical = true;
        InterstitialAdManager.INSTANCE.loadAd(recorder());
        assertEquals(List.of("loadFailure unsupported"), callbacks);
    }

    /**
     * Covers the full cycle for a media ad and then a recommend ad. Show starts the promoted-app
     * screen, click opens the market link, and close advances to the URL ad, which the next show
     * opens in the browser.
     */
    @Test
    public void showClickAndCloseThePromotedAppThenTheUrlAd() throws Exception {
        PackageInfo googlePlay = new PackageInfo();
        googlePlay.packageName = "com.android.vending";
        // The click is expected to target this package, so the test installs it first.
        shadowOf(app.getPackageManager()).installPackage(googlePlay);
        HouseAdServer.setAds(new JSONObject()
                .put("media", new JSONArray().put(app("com.promo.show")))
                .put("recommend", new JSONArray().put(new JSONObject().put("ident", "u1").put("openUrl", "https://example.org/kids"))));
        AdConfigItemBean config = houseConfig();
        InterstitialManager.getInstance().setAdList(new ArrayList<>(List.of(config)));
        InterstitialManager.getInstance().loadNextAd();
        await(() -> plugin().isLoaded(config));

        // Show: the promoted-app screen with its image.
        InterstitialManager.getInstance().playAd();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(JalnorenInterstitialActivity.class.getName(), started.getComponent().getClassName());
        // Built from the started intent itself so the screen receives the same extras the plugin
        // sent.
        JalnorenInterstitialActivity screen = Robolectric.buildActivity(JalnorenInterstitialActivity.class, started).setup().get();
        assertNotNull(((ImageView) screen.findViewById(R.id.iv_ad_image)).getDrawable());

        // Click: Google Play with the interstitial as referrer source.
        screen.findViewById(R.id.tv_ad_action).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", market.getPackage());
        // The link must be the market details page for the app key. Its referrer is URL-encoded,
        // with %3D standing for "=".
        assertTrue(market.getDataString(), market.getDataString().startsWith("market://details?id=com.promo.show&referrer=utm_source%3D插屏广告"));

        // Close: the index moves on to the URL ad, which the controller's reload readies.
        screen.findViewById(R.id.tv_ad_close).performClick();
        assertTrue(screen.isFinishing());
        // After close, the current bean is the recommend entry, so the index has moved past the
        // single media ad.
        assertEquals("https://example.org/kids", InterstitialAdManager.INSTANCE.getCurrentBean().getOpenUrl());
        await(() -> plugin().isLoaded(config));
        // Both event ids must have reached the recording aiolos proxy during show, click and
        // close.
        assertTrue(aiolosEvents.contains("967bff41-66ea-4dba-957e-eb9c901b0326"));
        assertTrue(aiolosEvents.contains("3e4e4525-d76e-493e-a166-6ac02f0ad65c"));

        // The URL screen opens the link in the browser.
        InterstitialManager.getInstance().playAd();
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(JalnorenThirdInterstitialActivity.class.getName(), started.getComponent().getClassName());
        JalnorenThirdInterstitialActivity urlScreen = Robolectric.buildActivity(JalnorenThirdInterstitialActivity.class, started).setup().get();
        urlScreen.findViewById(R.id.tv_ad_action).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/kids", browser.getDataString());
        assertTrue(aiolosEvents.contains("KDF3DEC3C_CED9_54B6_954A_A04175FF8655"));
    }

    /**
     * The stored previous list holds a stale app, the good app and a URL ad with an empty ident,
     * and files exist for the first two. The new list offers a capped app, an installed app, an
     * entry with only an ident, and the good app. The load must pick the good app, delete the
     * stale folder and keep the good one.
     */
    @Test
    public void cappedInstalledAndAppLessAdsAreSkippedAndStaleFoldersRemoved() throws Exception {
        // A changed URL ad without appKey and ident has no folder: the kept ad's files stay.
        SpUtil.putString("PLUGIN_JALNOREN_INTERSTITIAL_JSON_AD_DATA", new JSONArray()
                .put(new JSONObject().put("appKey", "com.promo.stale").put("updateTime", "1"))
                .put(new JSONObject().put("appKey", "com.promo.good").put("updateTime", "1"))
                .put(new JSONObject().put("ident", "").put("openUrl", "https://example.org/old").put("updateTime", "1")).toString());
        File stale = new File(seqFile("com.promo.stale", "promo_1.png"));
        stale.getParentFile().mkdirs();
        assertTrue(stale.createNewFile());
        File kept = new File(seqFile("com.promo.good", "promo_2.png"));
        kept.getParentFile().mkdirs();
        assertTrue(kept.createNewFile());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.promo.installed";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // Of these four entries, only com.promo.good is neither capped, installed nor missing its
        // app data, so it must be the one chosen.
        HouseAdServer.setAds(new JSONObject().put("media", new JSONArray()
                .put(app("com.promo.capped").put("isUpperLimit", true))
                .put(app("com.promo.installed"))
                .put(new JSONObject().put("ident", "nothing"))
                .put(app("com.promo.good"))));

        InterstitialAdManager.INSTANCE.loadAd(recorder());
        await(() -> callbacks.contains("loadSuccess null"));
        assertEquals("com.promo.good", InterstitialAdManager.INSTANCE.getCurrentBean().getAppKey());
        // The stale app is no longer served, so its whole folder is removed. The good app is still
        // served, so its existing file stays.
        assertFalse(stale.getParentFile().exists());
        assertTrue(kept.exists());
    }

    @Test
    public void aFailedListReportsALoadFailure() throws Exception {
        // Nothing configured: the server answers status "0".
        InterstitialAdManager.INSTANCE.loadAd(recorder());
        // The server's status "0" arrives as the second argument of loadFailure.
        await(() -> callbacks.contains("loadFailure 0"));
        // A later load asks the server again and gets the list it has since.
        HouseAdServer.setAds(new JSONObject().put("media", new JSONArray().put(app("com.promo.retry"))));
        // A load after a failure makes a fresh request instead of reusing the failed result.
        InterstitialAdManager.INSTANCE.loadAd(recorder());
        await(() -> callbacks.contains("loadSuccess null"));
    }
}
