/*
 * Sends the account routes through RouteDispatcher.call as the game does, then checks the
 * synchronous JSON replies, the asynchronous answers that GameEngine records, and the dialogs and
 * pay page the routes open under Robolectric. setUp clears the recorded engine callbacks before
 * launching MainActivity. tearDown resets PayService and wipes the local account data, so sign-in
 * and purchase state never carry into the next test.
 */
package com.jalnoren.plugin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnoren.game.MainActivity;
import com.jalnoren.app.R;
import com.jalnoren.bbmodule.system.route.RouteDispatcher;
import com.jalnoren.stubs.engine.GameEngine;
import com.jalnoren.stubs.pay.PayService;
import com.ralbetec.jalnoren.account.local.LocalAccountModule;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The account routes as the game sends them, on the account and pay plug-ins over the sign-in
 * and pay stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPluginsTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        GameEngine.clear();
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void tearDown() {
        PayService.reset();
        LocalAccountModule.INSTANCE.clearAccountData();
    }

    /**
     * Every route is sent with the same last argument "1", and the reply string is parsed as JSON
     * whose "data" field the tests read.
     */
    private static JSONObject call(String command, String params) throws Exception {
        return new JSONObject(RouteDispatcher.call("account", command, params, "1"));
    }

    private static String answer(String command) {
        List<GameEngine.Callback> received = GameEngine.received();
        // Scans newest first, so when a command is answered twice (restorePurchase below) the
        // latest answer is returned; with no match the test fails.
        for (int i = received.size() - 1; i >= 0; i--) {
            if ("account".equals(received.get(i).method) && command.equals(received.get(i).key)) {
                return received.get(i).value;
            }
        }
        throw new AssertionError("no answer to " + command);
    }

    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's follow-up work runs on the main looper, so idling it lets the sign-in or
        // sign-out finish before the next isLogin check.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void loginDialogSignsInAndLogoutSignsOut() throws Exception {
        call("showLogin", "{}");
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("138 0000 0000");
        confirm();
        assertTrue(call("isLogin", null).getBoolean("data"));
        call("showLogout", null);
        confirm();
        assertFalse(call("isLogin", null).getBoolean("data"));
    }

    @Test
    public void nothingIsPaidUnlessThePayServiceSaysSo() throws Exception {
        assertFalse(call("checkIsPaid", "{\"productId\":\"vip\"}").getBoolean("data"));
        call("thirdPay", "{\"productId\":\"vip\",\"money\":\"9.9\"}");
        // thirdPay answers through the engine rather than through the route's return value, here
        // with code 1 while nothing is paid.
        assertEquals(1, new JSONObject(answer("thirdPay")).getInt("code"));
        call("showPay", "{\"payPlansId\":\"vip\",\"payPlansPrice\":\"9.9\",\"paySuccessTip\":\"Thanks\",\"payPlansName\":\"VIP\"}");
        // showPay starts an activity from MainActivity; that intent is built into a real
        // PayActivity so its views can be read and clicked.
        Intent started = shadowOf(activity).getNextStartedActivity();
        PayActivity page = Robolectric.buildActivity(PayActivity.class, started).setup().get();
        assertEquals("VIP", ((TextView) page.findViewById(R.id.pay_product)).getText().toString());
        page.findViewById(R.id.pay_buy).performClick();
        // Tapping buy does not mark the product paid; only PayService.setPaid does, which the
        // second restorePurchase shows.
        assertEquals("Not paid", ((TextView) page.findViewById(R.id.pay_state)).getText().toString());
        call("restorePurchase", null);
        // data holds the paid product ids as a JSON array inside a string, so it is compared as
        // text: "[]" now, ["vip"] after setPaid.
        assertEquals("[]", new JSONObject(answer("restorePurchase")).getString("data"));

        PayService.setPaid("vip", true);
        call("restorePurchase", null);
        assertEquals("[\"vip\"]", new JSONObject(answer("restorePurchase")).getString("data"));
    }
}
