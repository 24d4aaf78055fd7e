package com.jalnoren.plugin.admanager.logic.banner;

import static com.jalnoren.plugin.admanager.banner.AdStackTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.ad.BBADResponse;
import com.jalnoren.ad.IADPollingRequestListener;
import com.jalnoren.app.App;
import com.jalnoren.game.MainActivity;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.plugin.admanager.R;
import com.jalnoren.plugin.admanager.adcontrol.BannerManager;
import com.jalnoren.plugin.admanager.banner.AdManager;
import com.jalnoren.plugin.admanager.banner.AdStackTest;
import com.jalnoren.plugin.admanager.banner2.BannerLayouts;
import com.jalnoren.plugin.admanager.logic.banner.listener.BannerListener;
import com.jalnoren.plugin.admanager.logic.banner.polling.DirectPolling;
import com.jalnoren.plugins.pao.BannerManagerPao;
import com.jalnoren.plugins.pao.PayPao;
import com.jalnoren.stubs.ads.AdNetworkStandIn;
import com.jalnoren.stubs.server.AdServer;
import com.jalnoren.stubs.server.ServerReplacement;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;
import com.ralbetec.jalnoren.verify.result.VerifyResultDispatcher;

import org.json.JSONArray;
import org.json.JSONObject;
import com.jalnoren.plugin.account.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Banners in an activity (domestic waterfall, international mediation), the waterfall request
 * engine and the close-banner screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerTest {
    /**
     * Built fresh in setUp and paused, stopped and destroyed in tearDown. Tests use its activity's
     * toString() as the key that ties a banner to that activity.
     */
    private ActivityController<MainActivity> launcher;

    /**
     * Order matters here. The server replacement is started and the ad server registered before
     * the switches are set, and the activity is built last so its startup sees the stub server and
     * the reset fill state.
     */
    @Before
    public void setUp() throws Exception {
        ServerReplacement.start();
        AdServer.register();
        AdNetworkStandIn.reset();
        AdServer.setSwitches(AdStackTest.switches());
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Clears both banner singletons before destroying the activity. It also removes the
     * BB_IS_GOOGLE flag that the international test sets and empties the stub store, so every test
     * starts from the same state.
     */
    @After
    public void tearDown() {
        BannerManager.getInstance().clearBanners();
        com.jalnoren.plugin.admanager.banner.BannerManager.INSTANCE.stop();
        launcher.pause().stop().destroy();
        App.get().METADATA.remove("BB_IS_GOOGLE");
        AdNetworkStandIn.reset();
        ServerReplacement.store().clear();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the string.
     * contentEquals compares the characters whatever CharSequence type the view holds. It returns
     * true at the first match and false when no descendant matches.
     */
    static boolean holds(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds one config row for the advertiser and unit id with app id "app", position "17", and a
     * request count and interval of "1". In a list, the row order is the order the waterfall tries
     * them, as the failover test checks.
     */
    private static AdConfigItemBean row(String advertiser, String unit) {
        AdConfigItemBean bean = new AdConfigItemBean(advertiser, "1");
        bean.setAdAppId("app");
        bean.setAdUnitId(unit);
        bean.setAdPosition("17");
        bean.setRequestNum("1");
        bean.setRequestInterval("1");
        return bean;
    }

    /**
     * Starts the stack with one row under each of the keys "1" and "17" and shows a bottom-centre
     * banner keyed by the activity. Once the placeholder appears, it checks that stopAd sets the
     * private isPaused flag and startAd clears it.
     */
    @Test
    public void domesticBannerShowsThroughTheWaterfallAndPausesWithItsActivity() throws Exception {
        AdStackTest.startStack(new JSONObject().put("1", new JSONArray().put(AdStackTest.row("24", "1", "0")))
                .put("17", new JSONArray().put(AdStackTest.row("24", "17", "0"))));
        Activity activity = launcher.get();
        View decor = activity.getWindow().getDecorView();

        assertTrue(AdManager.getInstance().showBannerAd(BannerLayouts.bottomCenter, activity.toString()));
        // The waterfall fills asynchronously, so the test polls for the placeholder instead of
        // checking at once.
        waitFor(() -> holds(decor, "placeholder 24_app_unit17"));

        AdManager.getInstance().stopAd(activity.toString());
        assertTrue(paused());
        AdManager.getInstance().startAd(activity.toString());
        assertFalse(paused());
    }

    /**
     * Reflective read of the singleton's private isPaused field. A renamed field makes it throw.
     */
    private static boolean paused() throws Exception {
        java.lang.reflect.Field field = com.jalnoren.plugin.admanager.banner.BannerManager.class.getDeclaredField("isPaused");
        field.setAccessible(true);
        return field.getBoolean(com.jalnoren.plugin.admanager.banner.BannerManager.INSTANCE);
    }

    /**
     * Same reflective read for failCount. Reflection errors are wrapped in an AssertionError, so
     * callers such as the waitFor lambdas need no checked-exception handling.
     */
    private static int failures() {
        try {
            java.lang.reflect.Field field = com.jalnoren.plugin.admanager.banner.BannerManager.class.getDeclaredField("failCount");
            field.setAccessible(true);
            return field.getInt(com.jalnoren.plugin.admanager.banner.BannerManager.INSTANCE);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the 30 s countdown that starts the next request round. */
    private static void nextRound() {
        // Idles 31 seconds, one past the countdown, so the timer that starts the next round has
        // surely fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    }

    /**
     * failCount counts consecutive failed rounds. Two no-fill rounds bring it to 1 and then 2. A
     * filling round shows the banner and resets it, so the next no-fill round reads 1 again while
     * the banner stays on screen.
     */
    @Test
    public void failedRoundsBetweenShownBannersDoNotStopTheBanner() throws Exception {
        AdStackTest.startStack(new JSONObject().put("1", new JSONArray().put(AdStackTest.row("24", "1", "0")))
                .put("17", new JSONArray().put(AdStackTest.row("24", "17", "0"))));
        Activity activity = launcher.get();
        View decor = activity.getWindow().getDecorView();
        AdNetworkStandIn.setFill("24", false);

        assertTrue(AdManager.getInstance().showBannerAd(BannerLayouts.bottomCenter, activity.toString()));
        waitFor(() -> failures() == 1);
        nextRound();
        waitFor(() -> failures() == 2);
        AdNetworkStandIn.setFill("24", true);
        nextRound();
        waitFor(() -> holds(decor, "placeholder 24_app_unit17"));
        // the third failure is not in a row: the banner stays and the rounds go on
        AdNetworkStandIn.setFill("24", false);
        nextRound();
        waitFor(() -> failures() == 1);
        assertTrue(holds(decor, "placeholder 24_app_unit17"));
    }

    /**
     * With BB_IS_GOOGLE set, the mediation path is taken. Advertiser 33 is told not to fill, so
     * only the "second" row can. The test waits for isInternationalAdLoad before showing, then
     * checks that the content container becomes visible and that hideBanner hides it.
     */
    @Test
    public void internationalBannerTakesTheFirstFillingNetworkAndHidesFromItsActivity() throws Exception {
        App.get().METADATA.putBoolean("BB_IS_GOOGLE", true);
        AdNetworkStandIn.setFill("33", false);
        List<AdConfigItemBean> rows = new ArrayList<>();
        rows.add(row("33", "first"));
        rows.add(row("8", "second"));
        BannerManagerPao.INSTANCE.initAd(rows);
        waitFor(() -> BannerManagerPao.INSTANCE.isInternationalAdLoad());
        Activity activity = launcher.get();
        String key = activity.toString();

        BannerManager.getInstance().showBanner(rows, BannerLayouts.bottomCenter, key);
        // Fetched once, right after showBanner. The null check in the lambda only guards the
        // isShown call.
        View root = activity.findViewById(R.id.admanager_fl_content);
        waitFor(() -> root != null && root.isShown());

        BannerManager.getInstance().hideBanner(key);
        assertFalse(root.isShown());
    }

    /**
     * Drives the waterfall engine directly, without an activity. Because advertiser 24 does not
     * fill, row "a" fails and the first success delivered is row "b". Twenty clicks on that
     * banner's view must put unit "b" on the black list. A listener given an empty list must then
     * complete and release without error.
     */
    @Test
    public void waterfallFailsOverInOrderAndBlackListsAnAdClickedTooOften() throws Exception {
        AdNetworkStandIn.setFill("24", false);
        List<AdConfigItemBean> rows = new ArrayList<>();
        rows.add(row("24", "a"));
        rows.add(row("25", "b"));
        BannerListener request = new BannerListener("「test」");
        DirectPolling polling = new DirectPolling(request.getPollingName());
        List<BBADResponse> got = new ArrayList<>();
        polling.setPollingRequestListener(new IADPollingRequestListener() {
            @Override
            public void onSucceed(BBADResponse response) {
                got.add(response);
            }

            @Override
            public void onFail() {
            }
        });
        // The polling listener is attached before initialize and start so the first success is not
        // missed. got only collects successes, and onFail is ignored.
        request.initialize(rows, polling, 10);
        request.start();
        waitFor(() -> !got.isEmpty());

        assertEquals("b", got.get(0).getUnitId());
        View ad = com.jalnoren.plugins.pao.ThirdAdShowerPao.createBannerView(got.get(0), null);
        // The test relies on twenty rapid clicks being enough to blacklist the ad. The check below
        // needs only that an entry for "b" exists, not any count.
        for (int i = 0; i < 20; i++) {
            ad.performClick();
        }
        boolean black = false;
        // Scans the whole list with |=, and any entry whose unit id is "b" passes.
        for (BlackBannerBean bean : BannerBlackListManager.getBlackBannerList()) {
            black |= "b".equals(bean.getAdConfigItemBean().getAdUnitId());
        }
        assertTrue(black);
        // an empty list leaves the request safe to finish
        BannerListener empty = new BannerListener("「empty」");
        empty.initialize(new ArrayList<>(), new DirectPolling("「empty」"), 10);
        empty.notifyLoadComplete();
        empty.release();
    }

    /**
     * Sends a down event, then an up event 10 ms later, both at (1,1). This reaches vipLL through
     * the touch path instead of performClick.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * The first instance checks that clicking closeFl finishes the screen. On the second, tapping
     * vipLL finishes the screen and starts a verification activity for result. No PayActivity may
     * be started until RESULT_OK is dispatched for request code 8410.
     */
    @Test
    public void closeBannerScreenClosesAndSendsVipThroughTheGateToThePayPage() throws Exception {
        CloseBannerActivity screen = Robolectric.buildActivity(CloseBannerActivity.class).setup().get();
        screen.findViewById(R.id.closeFl).performClick();
        assertTrue(screen.isFinishing());

        CloseBannerActivity vip = Robolectric.buildActivity(CloseBannerActivity.class).setup().get();
        tap(vip.findViewById(R.id.vipLL));
        assertTrue(vip.isFinishing());
        // Idles the main looper so start requests posted by the tap are made before the shadow is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        Intent gate = shadowOf(App.get().getCurAct()).getNextStartedActivityForResult().intent;
        assertTrue(gate.getComponent().getClassName().startsWith("com.ralbetec.jalnoren.verify"));
        // No pay page before the parents pass the gate.
        for (Intent started; (started = shadowOf(App.get().getCurAct()).getNextStartedActivity()) != null; ) {
            assertFalse(started.getComponent() != null && PayActivity.class.getName().equals(started.getComponent().getClassName()));
        }
        // Feeds the gate's result straight to the dispatcher with the request code the test
        // expects the gate to use. The pay page must be the next started activity after that.
        VerifyResultDispatcher.getInstance().dispatchActivityResult(8410, Activity.RESULT_OK, null);
        Intent pay = shadowOf(App.get().getCurAct()).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
    }
}
