/*
 * Tests BillingManager's purchase checks under Robolectric through three outputs: the status JSON
 * sent to the game through GameEngine, the toast and LoadingDialog of the remove-ads check, and
 * the result codes broadcast to app modules under request code 9009. Before each test, setUp
 * builds a listening module with the App and starts the home activity. tearDown clears recorded
 * purchases and callbacks. Checks whose work ends on the main thread are followed by idling its
 * looper before anything is read.
 */
package com.jalnoren.plugin.googleplaypurchases.billing2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.jalnoren.app.App;
import com.jalnoren.game.MainActivity;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.stubs.engine.GameEngine;
import com.jalnoren.widgets.LoadingDialog;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchase checks: one SKU reported to the game, the remove-ads check with its dialog, toast,
 * saved flag and the 9009 broadcast to the plug-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    /** The 9009 broadcasts the plug-ins received, as their result codes. */
    private final List<Integer> noAdResults = new ArrayList<>();

    @Before
    public void setUp() {
        GameEngine.clear();
        // A module built with the App that only listens; getModuleImpl has nothing to give, so it
        // returns null.
        new BaseAppModule<Object>(App.get()) {
            @Override
            protected Object getModuleImpl() {
                return null;
            }

            @Override
            public String getModuleName() {
                return "NoAdsReceiver";
            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                // Keeps only calls shaped like the broadcast: request code 9009 with no activity
                // and no data, so ordinary activity results are ignored.
                if (requestCode == 9009 && activity == null && data == null) {
                    noAdResults.add(resultCode);
                }
            }
        };
        // The remove-ads check shows its dialog and toasts with this activity up.
        Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void tearDown() {
        BillingClient.reset();
        GameEngine.clear();
    }

    /**
     * Returns the newest callback of any method; it throws if nothing was received, so callers
     * make sure the call just made sent one.
     */
    private static JSONObject lastStatus() throws Exception {
        List<GameEngine.Callback> received = GameEngine.received();
        return new JSONObject(received.get(received.size() - 1).value);
    }

    private static void checkRemoveAds() {
        BillingManager.INSTANCE.checkRemoveAdsPurchase();
        // Idles the main looper so the check's dialog dismissal and toast have run before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkOneSkuReportsToTheGame() throws Exception {
        // No purchase yet gives code "0"; after recordPurchase the same call reports code "1" and
        // the SKU.
        BillingManager.INSTANCE.isProductPurchased("coins_100", null);
        assertEquals("0", lastStatus().getString("code"));
        BillingClient.recordPurchase("coins_100");
        BillingManager.INSTANCE.isProductPurchased("coins_100", null);
        assertEquals("1", lastStatus().getString("code"));
        assertEquals("coins_100", lastStatus().getString("sku"));
    }

    @Test
    public void removeAdsCheckWithDialogToastAndBroadcast() {
        checkRemoveAds();
        // The check showed a LoadingDialog and had dismissed it by the time it finished.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog);
        assertFalse(dialog.isShowing());
        assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());
        assertFalse(GooglePlayPurchasesPao.INSTANCE.isAllow());

        BillingClient.recordPurchase("remove_ads");
        checkRemoveAds();
        assertEquals("Purchase successful: ads removed", ShadowToast.getTextOfLatestToast());
        assertTrue(GooglePlayPurchasesPao.INSTANCE.isAllow());
        // One broadcast per check: 0 for the failed first check, 1 for the owned second.
        assertEquals(List.of(0, 1), noAdResults);
    }

    @Test
    public void sevenDayBuyerKeepsNoAds() {
        BillingClient.recordPurchase("remove_ads_7days");
        // The owned seven-day product alone is enough for the query to lift the ads.
        BillingManager.INSTANCE.queryOwnedPurchases(null);
        assertTrue(GooglePlayPurchasesPao.INSTANCE.isAllow());
        // The check used to test "remove_ads" only, bring the ads back and toast a failure.
        checkRemoveAds();
        assertTrue(GooglePlayPurchasesPao.INSTANCE.isAllow());
        assertEquals("Purchase successful: ads removed", ShadowToast.getTextOfLatestToast());
        // Two broadcasts of 1: one from queryOwnedPurchases and one from the check.
        assertEquals(List.of(1, 1), noAdResults);
    }

    @Test
    public void errorWithoutMessageStillReachesTheGame() throws Exception {
        // Observers are built directly, with null as the first argument; an exception without a
        // message still sends the game a status, with an empty code.
        new BillingManager.PurchaseCheckObserver(null, "coins_100").onError(new IllegalStateException());
        assertEquals("", lastStatus().getString("code"));
        new BillingManager.PurchasesQueryObserver(null).onError(new IllegalStateException());
        assertEquals("", lastStatus().getString("code"));
    }
}
