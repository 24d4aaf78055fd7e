/*
 * Drives the ad plug-in's control layer under Robolectric through the app as started: switch
 * requests, the daily IP region lookup, rewarded video, banners, interstitials, pre-roll and exit
 * ads, and the paid-account gate. AdServer answers the plug-in's HTTP requests, AdNetworkStandIn
 * answers for the ad networks and logs events such as "show 24_app_unit23", and GameEngine records
 * what the plug-in sends back to the game. Most tests call requestSwitches first because the ad
 * helpers read the stored switches, and asynchronous work is awaited with waitFor, which pumps the
 * main looper. tearDown resets membership, callbacks, network events and the server store so tests
 * stay independent.
 */
package com.jalnoren.plugin.admanager.adcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.jalnoren.app.App;
import com.jalnoren.game.MainActivity;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.plugin.admanager.R;
import com.jalnoren.plugin.admanager.banner2.AdSwitches;
import com.jalnoren.plugin.admob.view.InterstitialNativeAdView;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.stubs.ads.AdNetworkStandIn;
import com.jalnoren.stubs.engine.GameEngine;
import com.jalnoren.stubs.server.AdServer;
import com.jalnoren.stubs.server.ServerReplacement;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.DateUtil;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.account.local.LocalAccountModule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The ad-control jobs of the ad plug-in, through the app as started with the plug-in loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AdControlTest {
    /**
     * Cast to App so tests can flip isScreenVertical and resolve the plug-in's strings for toast
     * checks.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * Set only by tests that build MainActivity; tearDown tears it down only when it is non-null.
     */
    private ActivityController<MainActivity> launcher;

    @Before
    public void setUp() {
        ServerReplacement.start();
        AdServer.register();
        GameEngine.clear();
        AdNetworkStandIn.reset();
    }

    @After
    public void tearDown() {
        if (launcher != null) {
            launcher.pause().stop().destroy();
        }
        // Membership lives on the LocalAccountModule singleton, so the paid-account test would
        // leak into later tests without this reset.
        LocalAccountModule.INSTANCE.setMembership(false, false, false);
        GameEngine.clear();
        AdNetworkStandIn.reset();
        ServerReplacement.store().clear();
    }

    private static JSONObject switches(String inspire, String thirdAdBanner) throws Exception {
        // inspire feeds inspireState and thirdAdBanner feeds thirdAd.banner; with ("1", "0") the
        // test below expects the reward switch on, the own-sell game banner open (ad.banner "1")
        // and the third-party game banner closed.
        return new JSONObject()
                .put("ad", new JSONObject().put("banner", "1").put("startUp", "1").put("welcomeInsertState", "0"))
                .put("media", new JSONObject().put("banner", "0").put("startUp", "1"))
                .put("thirdAd", new JSONObject().put("banner", thirdAdBanner).put("startUp", "1").put("netWork", "1")
                        .put("closeBannerState", "1"))
                .put("pay", new JSONObject().put("vipState", "1"))
                .put("inspire", new JSONObject().put("inspireState", inspire));
    }

    private static void requestSwitches(JSONObject data) throws Exception {
        AdServer.setSwitches(data);
        // The callback may run off the test thread; either outcome releases the latch, so the
        // assertion fails only when neither arrives within 10 seconds.
        CountDownLatch done = new CountDownLatch(1);
        OpenSwitchManager.getInstance().requestSwitch(new com.jalnoren.plugin.admanager.callback.AdSwitchCallback() {
            @Override
            public void onSuccess() {
                done.countDown();
            }

            @Override
            public void onFail(String msg) {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of a looper idle plus a 30 ms sleep, about 3 seconds, then one last
        // idle before the assertion that fails if the condition never held.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static List<String> received() {
        List<String> out = new ArrayList<>();
        for (GameEngine.Callback callback : GameEngine.received()) {
            // Each callback is flattened to "method key value"; an empty key and value leave two
            // trailing spaces, as in "REWARD_CALLBACK_CLOSE_NAME  ".
            out.add(callback.method + " " + callback.key + " " + callback.value);
        }
        return out;
    }

    private static AdConfigItemBean row(String advertiser, String position) {
        // App id "app" and unit "unit" + position make row("24", "23") appear in the network log
        // as 24_app_unit23.
        AdConfigItemBean bean = new AdConfigItemBean(advertiser, "1");
        bean.setAdAppId("app");
        bean.setAdUnitId("unit" + position);
        bean.setAdPosition(position);
        return bean;
    }

    @Test
    public void switchRequestStoresEverySwitchAndAdSwitchesAnswerFromThem() throws Exception {
        requestSwitches(switches("1", "0"));

        // The switch values land in SpUtil, and every AdSwitches answer after this is read from
        // what was stored there.
        assertEquals("1", SpUtil.getString("inspire_state", null));
        assertEquals("1", SpUtil.getString("pay4ad_state2", null));
        assertTrue(AdSwitches.isRewardSwitchOn());
        assertTrue(AdSwitches.isOwnSellGameBannerOpen());
        assertFalse(AdSwitches.isThirdAdGameBannerOpen());
        assertTrue(AdSwitches.isThirdAdSplashOpen());
        assertFalse(AdSwitches.isAdBlocked());
        assertFalse(AdSwitches.isBannerForbidden());
    }

    @Test
    public void ipRegionIsAskedOnceADay() throws Exception {
        // Five entries; the assertions below expect the province and city taken from the second
        // and third, in the form BusinessAdUtil returns them.
        AdServer.setIpRegion(new JSONArray().put("中国").put("广东").put("深圳").put("南山").put("电信"));

        IpRegionLoader.requestIpRegion();
        // The lookup finishes in the background; today's date stored under ip_request_time marks
        // it done.
        waitFor(() -> DateUtil.getCurDate().equals(SpUtil.getString("ip_request_time", "")));
        assertEquals("广东省", BusinessAdUtil.getProvinceData());
        assertEquals("深圳市", BusinessAdUtil.getCityData());
        // Hits are counted after the first lookup, so a second lookup on the same day must leave
        // the count unchanged.
        int hits = AdServer.hits(AdServer.IP);
        IpRegionLoader.requestIpRegion();
        // A fixed wait, since a request that was skipped gives no event to wait for; a stray
        // request would land in this time and change the count.
        Thread.sleep(200);

        assertEquals(hits, AdServer.hits(AdServer.IP));
    }

    @Test
    public void rewardedVideoLoadsShowsAndTellsTheGameItAwarded() throws Exception {
        requestSwitches(switches("1", "1"));
        List<AdConfigItemBean> rows = new ArrayList<>();
        rows.add(row("24", "23"));

        RewardVideoAd.INSTANCE.loadConfigList(rows);
        // Loading is asynchronous and answers on the main looper; the video is ready only after
        // the network has loaded the row's ad.
        waitFor(() -> AdManagerPao.isRewordVideoReady());
        AdManagerPao.showRewordVideo(false, false);
        waitFor(() -> received().contains("REWARD_CALLBACK_CLOSE_NAME  "));

        // The close callback is the last one sent, so the award report with TYPE 1 sits just
        // before it at size - 2.
        assertEquals("REWARD_INCENTIVE_VIDEO_BACK TYPE 1", received().get(received().size() - 2));
        assertTrue(AdNetworkStandIn.events().contains("show 24_app_unit23"));
    }

    @Test
    public void rewardedVideoWithoutNetworkPromptsAndClosesUnawarded() throws Exception {
        requestSwitches(switches("1", "1"));
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; the call then toasts no_network and sends
        // TYPE 0 followed by the close callback, without loading any ad.
        shadowOf(manager).setActiveNetworkInfo(null);

        AdManagerPao.showRewordVideo(true, false);
        // The toast and both callbacks are posted to the main looper, and one idle delivers them.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertEquals("REWARD_INCENTIVE_VIDEO_BACK TYPE 0", received().get(0));
        assertEquals("REWARD_CALLBACK_CLOSE_NAME  ", received().get(1));
    }

    @Test
    public void rewardedVideoIsOffWhenTheSwitchIsOff() throws Exception {
        // inspireState "0" turns the reward switch off: the video never becomes ready and a show
        // answers TYPE 0 at once, with no wait needed.
        requestSwitches(switches("0", "1"));

        assertFalse(AdManagerPao.isRewordVideoReady());
        AdManagerPao.showRewordVideo(false, false);

        assertEquals("REWARD_INCENTIVE_VIDEO_BACK TYPE 0", received().get(0));
    }

    @Test
    public void adListAndAlgorithmDataReachTheOwnAdPlugin() throws Exception {
        AdServer.setList("17", new JSONObject().put("media",
                new JSONArray().put(new JSONObject().put("adType", "ad").put("appKey", "k17"))));
        AdServer.setAlgorithm(new JSONArray("[{\"w\":3},{\"w\":5}]"));

        // Both requests run in the background; waitFor needs the ad data for position 17 and the
        // stored algorithm string before either is read.
        AdRequestManager.getInstance().requestDomesticAdList("17");
        AdRequestManager.getInstance().requestAlgorithmData();
        waitFor(() -> !BBAdSystemPao.getADData("17").isEmpty()
                && !SpUtil.getString("bb_ad_system_algorithm", "").isEmpty());

        // getADData returns a JSON string, which Gson maps onto ADMediaBean to read the appKey
        // from the media entry.
        ADMediaBean ad = new Gson().fromJson(BBAdSystemPao.getADData("17"), ADMediaBean.class);
        assertEquals("k17", ad.getAppKey());
        // Each entry as sent.
        assertEquals("[{\"w\":3},{\"w\":5}]", SpUtil.getString("bb_ad_system_algorithm", ""));
    }

    @Test
    public void bannerFacadeFiltersBuildsTheContainerAndShowsABannerInTheActivity() throws Exception {
        requestSwitches(switches("1", "1"));
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        BannerManager banners = BannerManager.getInstance();

        // Direct sale ("99") needs the CustomBanner plug-in, which this app does not load.
        List<AdConfigItemBean> list = banners.filterBanners(Arrays.asList(row("24", "0"), row("99", "0")));
        // With an empty A-list and one B row, the container gets bannerType 1 and the B row's
        // position becomes "31"; the last assertion shows an A-list with no B rows yields null.
        AdConfigItemBean container = banners.createBannerConfig(new ArrayList<>(), Arrays.asList(row("33", "0")));
        ViewGroup content = launcher.get().findViewById(android.R.id.content);
        // The banner is keyed by the activity's toString and added to its content frame, so a
        // second child there means it was shown.
        banners.showBanner(list, 0, launcher.get().toString());
        waitFor(() -> content.getChildCount() > 1);

        assertEquals(1, list.size());
        assertEquals("17", list.get(0).getAdPosition());
        assertEquals(1, container.getBannerType());
        assertEquals("31", container.getBannerB2ConfigList().get(0).getAdPosition());
        assertNull(banners.createBannerConfig(list, new ArrayList<>()));
    }

    @Test
    public void landscapeInterstitialKeepsItsConfigAndShowsOncePerInterval() throws Exception {
        requestSwitches(switches("1", "1"));
        // Landscape mode; the config's position is expected to be rewritten to "21" for it.
        app.isScreenVertical = false;
        AdConfigItemBean config = row("24", "0");
        // With showInterval 30 the interstitial is not ready again right after its one show.
        config.setShowInterval(30);

        DomesticInterstitialManager.updateInterstitialConfigs(Arrays.asList(config));
        waitFor(DomesticInterstitialManager::isInterstitialReady);
        DomesticInterstitialManager.showInterstitial("17");
        // The network's close event for the unit marks that the shown interstitial was dismissed.
        waitFor(() -> AdNetworkStandIn.events().contains("close 24_app_unit0"));

        assertEquals("21", config.getAdPosition());
        assertFalse(DomesticInterstitialManager.isInterstitialReady());
    }

    @Test
    public void preRollAndExitAdLoadFromTheListAndKeepTheirLimits() throws Exception {
        requestSwitches(switches("1", "1"));
        AdConfigItemBean preRoll = row("24", "0");
        // The pre-roll waits 60 between shows; the exit ad has no interval but a limit of 1, and
        // both read not ready after their one show.
        preRoll.setShowInterval(60);
        AdConfigItemBean exit = row("24", "1");
        exit.setShowInterval(0);
        exit.setShowLimit(1);

        VideoPatchHelper.loadFromList(Arrays.asList(preRoll));
        ShutdownAdHelper.loadFromList(Arrays.asList(exit));
        waitFor(() -> VideoPatchHelper.isVideoPatchReady() && ShutdownAdHelper.isShutdownAdReady());

        // No show call comes before the log check, so these getters produce the two show events,
        // in this order.
        assertNotNull(VideoPatchHelper.getVideoPatchView());
        assertNotNull(ShutdownAdHelper.getShutdownAdView().adView);
        assertEquals(Arrays.asList("show 24_app_unit0", "show 24_app_unit1"), AdNetworkStandIn.events());
        assertFalse(VideoPatchHelper.isVideoPatchReady());
        assertFalse(ShutdownAdHelper.isShutdownAdReady());
    }

    @Test
    public void rewardedVideoOnCellularPromptsNotWifiAndAsksTheParents() throws Exception {
        requestSwitches(switches("1", "1"));
        launcher = Robolectric.buildActivity(MainActivity.class).setup();

        // Robolectric's active network is a connected mobile one.
        AdManagerPao.showRewordVideo(true, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.no_wifi), ShadowToast.getTextOfLatestToast());
        assertEquals("REWARD_INCENTIVE_VIDEO_BACK TYPE 0", received().get(0));
        assertTrue(shadowOf(launcher.get()).getNextStartedActivity().getComponent().getClassName()
                .endsWith("VerifyActivity"));
    }

    @Test
    public void rewardedVideoClosedEarlyPromptsAwardFailed() throws Exception {
        requestSwitches(switches("1", "1"));
        // The network closes advertiser 24's video without granting the award, so the game gets
        // TYPE 0 and a reward_failure toast.
        AdNetworkStandIn.setAward("24", false);

        RewardVideoAd.INSTANCE.loadConfigList(new ArrayList<>(Arrays.asList(row("24", "23"))));
        waitFor(() -> AdManagerPao.isRewordVideoReady());
        AdManagerPao.showRewordVideo(false, false);
        waitFor(() -> received().contains("REWARD_CALLBACK_CLOSE_NAME  "));

        assertEquals("REWARD_INCENTIVE_VIDEO_BACK TYPE 0", received().get(0));
        assertEquals(app.getString(R.string.reward_failure), ShadowToast.getTextOfLatestToast());

        // Shown after the parents' gate: an earlier reward does not carry over to this video.
        GameEngine.clear();
        // GameEngine.clear first makes get(0) the verify path's own first callback;
        // setAwarded(true) then checks that verifySuccessful does not report that flag.
        RewardVideoAd.INSTANCE.setAwarded(true);
        new RewardVideoAd.RewardVerifyListener().verifySuccessful();
        waitFor(() -> received().contains("REWARD_CALLBACK_CLOSE_NAME  "));
        assertEquals("REWARD_INCENTIVE_VIDEO_BACK TYPE 0", received().get(0));
    }

    @Test
    public void admobNativeOverlayOpensOnTheGameScreenAndClosesToTheGame() {
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup content = launcher.get().findViewById(android.R.id.content);

        // The overlay is added synchronously as the last child of the content frame, so it can be
        // read without idling the looper.
        assertTrue(AdManagerPao.showGameNativeAd(10, 20, 300, 200));
        View overlay = content.getChildAt(content.getChildCount() - 1);
        assertTrue(overlay instanceof InterstitialNativeAdView);
        assertNotNull(InterstitialNativeAdView.nativeAdProvider);

        // Removal detaches the view and sends CUSTOM_NATIVE_AD_CLOSE with an empty key and value.
        AdManagerPao.removeGameNativeAd();

        assertNull(overlay.getParent());
        assertTrue(received().contains("CUSTOM_NATIVE_AD_CLOSE  "));
    }

    @Test
    public void paidAccountGetsNoBannerInterstitialPreRollOrExitAd() throws Exception {
        requestSwitches(switches("1", "1"));
        List<AdConfigItemBean> banner = new ArrayList<>();
        banner.add(row("24", "17"));
        // The config passes the filter before membership is set, so every false that follows comes
        // from the paid account alone.
        assertFalse(BannerManager.getInstance().filterConfigs("17", banner).isEmpty());
        LocalAccountModule.INSTANCE.setMembership(true, false, true);

        assertFalse(AdManagerPao.checkBanner());
        assertFalse(DomesticInterstitialManager.isInterstitialReady());
        assertFalse(VideoPatchHelper.isVideoPatchReady());
        assertNull(VideoPatchHelper.getVideoPatchView());
        assertFalse(ShutdownAdHelper.isShutdownAdReady());
    }
}
