/*
 * Drives the purchases plug-in end to end under Robolectric. Actions go in through the "platform"
 * route or the GooglePlayPurchasesPao facade, and results come back in three ways: as callbacks
 * collected by GameEngine, as JSON route replies, or as toasts. The BillingClient's configured
 * products and recorded purchases are the store state each test works on. setUp fills in two
 * priced products, and tearDown wipes billing, callback and debug-app state so no test sees
 * another's purchases. Tests idle the main looper before reading a toast, so queued main-thread
 * work has run by then.
 */
package com.jalnoren.plugin.googleplaypurchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.jalnoren.game.MainActivity;
import com.jalnoren.bbmodule.system.route.RouteDispatcher;
import com.jalnoren.plugin.googleplaypurchases.billing2.PreRegisterManager;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.stubs.engine.GameEngine;
import com.ralbetec.android.analysis.BBAnalysis;
import com.ralbetec.android.analysis.interfaces.IBBAiolosAnalysis;
import com.ralbetec.android.analysis.interfaces.IBBAnalysis;
import com.ralbetec.jalnoren.ds.DebugApp;
import com.ralbetec.jalnoren.ds.R;
import com.ralbetec.jalnoren.ds.ViewTexts;
import com.ralbetec.jalnoren.ds.ui.activity.ConsoleActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The purchases plug-in as the game reaches it: the platform routes, the facade, the home page and
 * the debug console, over the Play Billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginGooglePlayPurchasesTest {

    @Before
    public void setUp() {
        // Empties the list GameEngine.received() returns, so last() can only find callbacks sent
        // during this test.
        GameEngine.clear();
        // Only these two products exist in the store for every test; any other SKU, such as
        // "unknown" below, is one the store does not know.
        BillingClient.configureProduct("remove_ads", "$2.99");
        BillingClient.configureProduct("coins_100", "$0.99");
    }

    @After
    public void tearDown() {
        // Drops the configured products and recorded purchases, so a purchase recorded in one test
        // is not owned in the next.
        BillingClient.reset();
        GameEngine.clear();
        DebugApp.reset();
    }

    /**
     * Calls an action of the "platform" route with JSON parameters and returns the reply as a JSON
     * string; the checkIsPaid replies carry their answer under "data".
     */
    private static String route(String action, String params) {
        return RouteDispatcher.call("platform", action, params, "1");
    }

    /** The last callback the game got under the method. */
    private static GameEngine.Callback last(String method) {
        // Scans every received callback and keeps overwriting, so the latest match wins; with no
        // match it returns null, and callers then fail on .value.
        GameEngine.Callback found = null;
        for (GameEngine.Callback callback : GameEngine.received()) {
            if (callback.method.equals(method)) {
                found = callback;
            }
        }
        return found;
    }

    @Test
    public void skuDetailsReachTheGame() throws Exception {
        // Asks for three SKUs; the reply lists only the two configured ones with their prices, in
        // the order shown, and leaves "unknown" out rather than failing the whole request.
        route("getSkuDetails", "{\"skuList\":[\"remove_ads\",\"coins_100\",\"unknown\"]}");
        assertEquals("[{\"sku\":\"remove_ads\",\"price\":\"$2.99\"},{\"sku\":\"coins_100\",\"price\":\"$0.99\"}]",
                last("GooglePlaySkuDetails").value);
    }

    @Test
    public void restoreAndOwnershipQuery() throws Exception {
        // With nothing recorded, restore reports an empty skus array and checkIsPaid answers
        // false.
        route("restorePurchase", "{}");
        assertEquals("[]", new JSONObject(last("GooglePlayOwnedSkus").value).getJSONArray("skus").toString());
        assertFalse(new JSONObject(route("checkIsPaid", "{\"productId\":\"coins_100\"}")).getBoolean("data"));

        // After one recorded purchase the same restore reports code "1" and exactly that SKU, and
        // checkIsPaid turns true.
        BillingClient.recordPurchase("coins_100");
        route("restorePurchase", "{}");
        JSONObject owned = new JSONObject(last("GooglePlayOwnedSkus").value);
        assertEquals("1", owned.getString("code"));
        assertEquals("[\"coins_100\"]", owned.getJSONArray("skus").toString());
        assertTrue(new JSONObject(route("checkIsPaid", "{\"productId\":\"coins_100\"}")).getBoolean("data"));
        // Only the remove-ads products lift the ads.
        assertFalse(GooglePlayPurchasesPao.INSTANCE.isAllow());
    }

    @Test
    public void unpaidPurchaseReachesTheGame() throws Exception {
        // Starts the home activity first, so the purchase is launched while it is on screen.
        Robolectric.setupActivity(MainActivity.class);
        // Nothing is recorded for coins_100, so the status callback carries code "0" together with
        // the SKU it was for.
        route("thirdPay", "{\"productId\":\"coins_100\"}");
        JSONObject status = new JSONObject(last("GooglePlayPurchaseStatus").value);
        assertEquals("0", status.getString("code"));
        assertEquals("coins_100", status.getString("sku"));

        // payNoAd with no remove-ads purchase on record ends in the failure toast and leaves the
        // ads on.
        GooglePlayPurchasesPao.INSTANCE.payNoAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());
        assertFalse(GooglePlayPurchasesPao.INSTANCE.isAllow());
    }

    @Test
    public void purchaseOfAnUnknownProductReportsTheStoreError() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        // The store knows no "unknown" product; its error code, "5" here, is passed to the game
        // unchanged as the status code.
        route("thirdPay", "{\"productId\":\"unknown\"}");
        assertEquals("5", new JSONObject(last("GooglePlayPurchaseStatus").value).getString("code"));
    }

    @Test
    public void payNoAdForAnOwnedProductLiftsTheAds() throws Exception {
        // Recorded before the activity starts, so the product is already owned when payNoAd runs,
        // and the success path is taken.
        BillingClient.recordPurchase("remove_ads");
        Robolectric.setupActivity(MainActivity.class);
        GooglePlayPurchasesPao.INSTANCE.payNoAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Purchase successful: ads removed", ShadowToast.getTextOfLatestToast());
        assertTrue(GooglePlayPurchasesPao.INSTANCE.isAllow());
        // The owned product also answers true through the facade's own checkIsPaid, not only
        // through the route.
        assertTrue(GooglePlayPurchasesPao.INSTANCE.checkIsPaid("remove_ads"));
    }

    @Test
    public void preRegisterRewardShownOnce() {
        // Keeps the registered module so the finally block can put it back; otherwise later tests
        // would keep talking to the proxy.
        IBBAnalysis aiolos = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        List<String> events = new ArrayList<>();
        // A dynamic proxy takes the module's place: it records only eventPot calls whose first
        // argument is the given event id, and answers every call with null.
        BBAnalysis.getInstance().register("analysis_aiolos", (IBBAnalysis) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IBBAiolosAnalysis.class}, (proxy, method, args) -> {
                    if (method.getName().equals("eventPot") && "M18756E41_96CB_4333_BE77_D64C885FB6BA".equals(args[0])) {
                        events.add((String) args[0]);
                    }
                    return null;
                }));
        try {
            // First start with the reward pending gives one thank-you toast and one event.
            PreRegisterManager.markPending();
            Robolectric.setupActivity(MainActivity.class);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Thanks for pre-registering! Your reward is ready.", ShadowToast.getTextOfLatestToast());
            assertEquals(1, events.size());

            // Marking it pending again and starting a new activity must neither show a second
            // toast (the count covers all toasts in the test) nor send a second event.
            PreRegisterManager.markPending();
            Robolectric.setupActivity(MainActivity.class);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(1, events.size());
        } finally {
            // Runs even when an assert fails, so the real module is always restored.
            BBAnalysis.getInstance().register("analysis_aiolos", aiolos);
        }
    }

    @Test
    @Config(application = DebugApp.class)
    public void debugPageWithItsFourButtons() {
        // The console needs the DebugApp application set by @Config; navigation goes from the left
        // menu entry to the module entry in the centre, and then the right pane holds the module's
        // buttons.
        View root = Robolectric.buildActivity(ConsoleActivity.class).setup().get().getWindow().getDecorView();
        ViewTexts.withText(root.findViewById(R.id.layoutLeft), "调试功能").performClick();
        ViewTexts.withText(root.findViewById(R.id.layoutCenter), "谷歌内购模块\nPluginGooglePlayPurchases 调试功能").performClick();
        View right = root.findViewById(R.id.layoutRight);
        // The four buttons appear in this order; the last is the paid check.
        assertEquals(Arrays.asList("商品信息", "购买", "恢复购买", "检查是否付费"), ViewTexts.texts(right));
        ViewTexts.withText(right, "检查是否付费").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No purchase is recorded in this test, so the check toasts false.
        assertEquals("检查是否付费:false", ShadowToast.getTextOfLatestToast());
    }
}
