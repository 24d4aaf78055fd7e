/*
 * Starts the ad stack as the app does and checks the start-up chain, splash preload and show, the
 * rewarded-video reload, ad-free day gating and the analytics sent on slot callbacks. Switches and
 * configs come from AdServer: setUp installs the default switches, and tearDown stops SplashFlow
 * and RewardVideoFlow and resets membership and stored data. startStack is the common entry. It
 * sets the slot config, waits for a successful switch request, then reinitialises AdManager until
 * new config and switch hits arrive and an ad can show. switches, row, waitFor and startStack are
 * public so other tests can use them.
 */
package com.jalnoren.plugin.admanager.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.jalnoren.ad.BBADResponse;
import com.jalnoren.ad.BBADSplashActionListener;
import com.jalnoren.ad.IADPollingRequestListener;
import com.jalnoren.app.App;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.stubs.ads.AdNetworkStandIn;
import com.jalnoren.stubs.server.AdServer;
import com.jalnoren.stubs.server.ServerReplacement;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.aiolos.pojo.EventCalculateBean;
import com.jalnoren.aiolos.cache.EventCalculator;
import com.jalnoren.plugin.admanager.adcontrol.OpenSwitchManager;
import com.jalnoren.plugin.admanager.callback.AdSwitchCallback;
import com.ralbetec.jalnoren.account.local.LocalAccountModule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The ad stack's start, splash, rewarded-video flow, ad-free days and slot callbacks, through the
 * app as started with the ad plug-in loaded and the ad network stand-ins answering.
 */
@RunWith(RobolectricTestRunner.class)
public class AdStackTest {
    @Before
    public void setUp() throws Exception {
        ServerReplacement.start();
        AdServer.register();
        AdNetworkStandIn.reset();
        AdServer.setSwitches(switches());
    }

    @After
    public void tearDown() {
        SplashFlow.INSTANCE.stop();
        RewardVideoFlow.INSTANCE.stop();
        LocalAccountModule.INSTANCE.setMembership(false, false, false);
        AdNetworkStandIn.reset();
        ServerReplacement.store().clear();
    }

    public static JSONObject switches() throws Exception {
        return new JSONObject()
                .put("ad", new JSONObject().put("banner", "1").put("startUp", "1"))
                .put("media", new JSONObject().put("banner", "1").put("startUp", "1"))
                .put("thirdAd", new JSONObject().put("banner", "1").put("startUp", "1").put("netWork", "1")
                        .put("closeBannerState", "1"))
                .put("pay", new JSONObject().put("vipState", "1"))
                .put("inspire", new JSONObject().put("inspireState", "1"));
    }

    /**
     * One config entry as the server sends it; adfreeDay holds the slot until the active-day count
     * exceeds it: with adfreeDay "2", a count of 2 keeps it closed and 3 opens it.
     */
    public static JSONObject row(String advertiser, String slot, String adfreeDay) throws Exception {
        return new JSONObject().put("advertiserType", advertiser).put("adAppId", "app")
                .put("adUnitId", "unit" + slot).put("adPosition", slot).put("adfreeDay", adfreeDay);
    }

    /** Runs the main looper until the condition holds (the stand-ins answer on it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        assertTrue(poll(condition));
    }

    private static boolean poll(BooleanSupplier condition) throws InterruptedException {
        // Up to 150 rounds, each moving the main looper's clock 30 ms and sleeping 30 ms, about
        // 4.5 seconds; it returns the result instead of asserting so initUntil can retry.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Starts the ad stack on these slots and waits for its splash preload. */
    public static void startStack(JSONObject slots) throws Exception {
        AdServer.setConfig(slots);
        // Counts are taken before the start so only requests made after it satisfy the condition
        // below.
        int configs = AdServer.hits(AdServer.CONFIG);
        int switchCalls = AdServer.hits(AdServer.SWITCH);
        SplashFlow.INSTANCE.stop();
        // the switches are in before the start, so its config request is not held back
        boolean[] switched = new boolean[1];
        OpenSwitchManager.getInstance().requestSwitch(new AdSwitchCallback() {
            @Override
            public void onSuccess() {
                // Only success sets the flag, so a failed switch request makes the waitFor time
                // out.
                switched[0] = true;
            }

            @Override
            public void onFail(String msg) {
            }
        });
        waitFor(() -> switched[0]);
        // Needs a new config request and a new switch request from init, and canShowAd true once
        // the splash has preloaded.
        assertTrue(initUntil(() -> AdServer.hits(AdServer.CONFIG) > configs
                && AdServer.hits(AdServer.SWITCH) > switchCalls && AdManager.getInstance().canShowAd()));
    }

    /** Starts the ad stack until the condition holds. */
    private static boolean initUntil(BooleanSupplier ready) throws InterruptedException {
        // the App's own start may still be answering with an earlier config: start again then
        for (int attempt = 0; attempt < 3; attempt++) {
            // Each attempt stops the splash first so init starts a fresh preload instead of
            // running over the last one.
            SplashFlow.INSTANCE.stop();
            AdManager.getInstance().init();
            // Three attempts of about 4.5 seconds each; false only when none of them saw the
            // condition.
            if (poll(ready)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject allSlots(String adfreeDay) throws Exception {
        // All three slots use advertiser 24 and the same adfreeDay; in the tests slot 1 is shown
        // as the splash (its click logs unit1) and 17 lands in the banner A list.
        return new JSONObject()
                .put("1", new JSONArray().put(row("24", "1", adfreeDay)))
                .put("17", new JSONArray().put(row("24", "17", adfreeDay)))
                .put("23", new JSONArray().put(row("24", "23", adfreeDay)));
    }

    @Test
    public void startFetchesSwitchesAndConfigsAndHandsEachSlotOn() throws Exception {
        startStack(allSlots("0"));

        AdConfigItemBean bannerA = AdManager.getInstance().getBannerAList().get(0);
        assertEquals("24", bannerA.getAdvertiserType());
        assertEquals("unit17", bannerA.getAdUnitId());
        // The switch request started by the stack stores the start-up state as "1".
        assertEquals("1", SpUtil.getString("thirdad_startup_state", null));
        assertTrue(SplashFlow.INSTANCE.isOpenScreenReady());
    }

    @Test
    public void splashPreloadsShowsInTheGivenViewAndReportsItsClick() throws Exception {
        startStack(allSlots("0"));
        // Stops the splash startStack preloaded, so the preload below is the one the listener
        // hears about.
        SplashFlow.INSTANCE.stop();
        List<String> heard = new ArrayList<>();
        AdManager.getInstance().preloadOpenScreen(new IADPollingRequestListener() {
            @Override
            public void onSucceed(BBADResponse response) {
                heard.add("succeed " + response.getAdvertiserType());
            }

            @Override
            public void onFail() {
                heard.add("fail");
            }
        }, 2);
        waitFor(() -> !heard.isEmpty());
        assertEquals("succeed 24", heard.get(0));
        assertTrue(AdManager.getInstance().canShowAd());

        FrameLayout root = new FrameLayout(App.get());
        AdManager.getInstance().showSplashAd(root, new BBADSplashActionListener() {
            @Override
            public void onADClick() {
                heard.add("click");
            }

            @Override
            public void onADDismiss() {
                heard.add("dismiss");
            }

            @Override
            public void onADError(String msg) {
                heard.add("error");
            }

            @Override
            public void onADPass() {
                heard.add("pass");
            }
        });
        // The splash view is added synchronously as the root's only child; clicking it calls
        // onADClick and logs the network's click.
        assertEquals(1, root.getChildCount());
        root.getChildAt(0).performClick();

        assertTrue(heard.contains("click"));
        assertTrue(AdNetworkStandIn.events().contains("click 24_app_unit1"));
        // A paid membership makes canShowAd false even with a splash already loaded.
        LocalAccountModule.INSTANCE.setMembership(true, false, true);
        assertFalse(AdManager.getInstance().canShowAd());
    }

    @Test
    public void rewardFlowLoadsIsValidPlaysAndLoadsAgainAfterDestroy() throws Exception {
        List<AdConfigItemBean> rows = new ArrayList<>();
        AdConfigItemBean bean = new AdConfigItemBean("24", "1");
        bean.setAdAppId("app");
        bean.setAdUnitId("unit23");
        bean.setAdPosition("23");
        rows.add(bean);
        RewardVideoFlow.INSTANCE.stop();
        RewardVideoFlow.INSTANCE.setAdList(rows);

        // Loading answers on the main looper; isAdValid turns true once the network has loaded the
        // unit.
        RewardVideoFlow.INSTANCE.load();
        waitFor(RewardVideoFlow.INSTANCE::isAdValid);
        RewardVideoFlow.INSTANCE.show();
        waitFor(() -> AdNetworkStandIn.events().contains("close 24_app_unit23"));

        assertTrue(AdNetworkStandIn.events().contains("show 24_app_unit23"));
        // the dismissal destroyed the played ad and loaded the next one
        waitFor(RewardVideoFlow.INSTANCE::isAdValid);
    }

    @Test
    public void adFreeDaysHoldSplashBannerAndRewardUntilTheUserWasActiveLonger() throws Exception {
        // A past last-active date with a count of 1 makes updateAliveDay count a new day, giving
        // 2; a second call on the same day keeps 2.
        SpUtil.putString(AliveDayManager.LAST_ALIVE_DATE_KEY, "2000-01-01");
        SpUtil.putInt(AliveDayManager.ALIVE_DAY_NUMBER_KEY, 1);
        AliveDayManager.INSTANCE.updateAliveDay();
        assertEquals(2, AliveDayManager.INSTANCE.getAliveDayCount());
        AliveDayManager.INSTANCE.updateAliveDay();
        assertEquals(2, AliveDayManager.INSTANCE.getAliveDayCount());

        AdServer.setConfig(allSlots("2"));
        // With 2 active days and adfreeDay "2", all three gates stay closed, so canShowAd is
        // false.
        assertTrue(initUntil(() -> !AliveDayManager.INSTANCE.getRewardCanShow()
                && !AliveDayManager.INSTANCE.getSplashCanShow() && !AliveDayManager.INSTANCE.getBannerCanShow()));
        assertFalse(AdManager.getInstance().canShowAd());

        // Backdating once more raises the count to 3, past adfreeDay "2", which opens the banner
        // and reward gates after the restart.
        SpUtil.putString(AliveDayManager.LAST_ALIVE_DATE_KEY, "2000-01-01");
        AliveDayManager.INSTANCE.updateAliveDay();
        startStack(allSlots("2"));
        assertTrue(AliveDayManager.INSTANCE.getBannerCanShow());
        assertTrue(AliveDayManager.INSTANCE.getRewardCanShow());
    }

    @Test
    public void slotCallbacksReportAnalyticsAndPassTheResultOn() throws Exception {
        startStack(allSlots("0"));
        FrameLayout root = new FrameLayout(App.get());
        List<String> heard = new ArrayList<>();
        AdManager.getInstance().showSplashAd(root, new BBADSplashActionListener() {
            @Override
            public void onADClick() {
                heard.add("click");
            }

            @Override
            public void onADDismiss() {
            }

            @Override
            public void onADError(String msg) {
            }

            @Override
            public void onADPass() {
            }
        });
        // Called before the click, so the map read below exists and the click's report lands in
        // it.
        EventCalculator.getInstance().initEventMap();
        root.getChildAt(0).performClick();

        assertEquals(List.of("click"), heard);
        // The test passes if any entry has this event id and an arg1 naming unit1; other events in
        // the map are ignored.
        boolean reported = false;
        for (EventCalculateBean event : EventCalculator.getInstance().getEventMap().values()) {
            reported |= "bf7f6864520a4e2aa3fd375f219de6d4".equals(event.getEventid())
                    && event.getEventArg1().contains("unit1");
        }
        assertTrue(reported);
    }
}
