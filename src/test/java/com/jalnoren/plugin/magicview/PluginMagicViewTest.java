/*
 * Walks each home-view button of the magic-view plug-in through the parental gate to the screen or
 * action behind it. Tests start MainActivity, wait with await() until the start-up pop-ups are
 * gone, and click. They read the request code the gate was started for, pass the gate by
 * dispatching RESULT_OK under that code through VerifyResultDispatcher, then check what was
 * started next. setUp gives the app plenty of free storage and starts the campaign server.
 * tearDown puts back orientation, meta-data, the welcome flag, campaign data, purchases, server
 * store and storage stats, all of which outlive a test.
 */
package com.jalnoren.plugin.magicview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.jalnoren.app.App;
import com.jalnoren.game.MainActivity;
import com.jalnoren.plugin.magicview.common.MagicViewSettings;
import com.jalnoren.plugin.magicview.promotion.data.CampaignDataManager;
import com.jalnoren.plugin.magicview.purchase.PurchaseButton;
import com.jalnoren.plugin.parentcenter.ParentCenterActivity;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.stubs.server.CampaignServer;
import com.jalnoren.stubs.server.ServerReplacement;
import com.ralbetec.jalnoren.agreement.core.AgreementTestSupport;
import com.ralbetec.jalnoren.agreement.core.activity.AgreementTitleActivity;
import com.ralbetec.jalnoren.verify.config.VerifyState;
import com.ralbetec.jalnoren.verify.result.VerifyResultDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The home view's buttons, each through its parental gate to what follows it.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginMagicViewTest {

    /**
     * Nothing an earlier class published stays for the first App's own agreement-update request.
     */
    @BeforeClass
    public static void nothingPublished() {
        AgreementTestSupport.reset();
    }

    @Before
    public void setUp() {
        ServerReplacement.start();
        CampaignServer.register();
        // Clears the gate's last call time, so a gate used in an earlier test has no effect on
        // this one.
        VerifyState.getInstance().lastCallTime = 0;
        roomyStorage();
    }

    /** 400 MB free for the app's files (Robolectric knows no free space by itself). */
    static void roomyStorage() {
        // Total, free and available blocks; at Robolectric's 4096-byte block size, 100000
        // available blocks give about 409 MB.
        ShadowStatFs.registerStats(App.get().getFilesDir(), 200000, 100000, 100000);
    }

    @After
    public void tearDown() {
        App.get().isScreenVertical = true;
        App.getMetaData().remove("game_control_pay");
        MagicViewSettings.setWelcomeShown(false);
        CampaignDataManager.getInstance().clear();
        BillingClient.reset();
        ServerReplacement.store().clear();
        ShadowStatFs.reset();
    }

    /**
     * Each round advances the main looper's clock by 20 ms, so delayed posts run, then sleeps 10
     * ms for other threads; 250 rounds give about five seconds of simulated time.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The main screen once the start-up pop-ups have ended. */
    static Activity home() throws InterruptedException {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        View home = activity.findViewById(R.id.magic_view_award);
        // The award button's parent turns visible once the start-up pop-ups are over.
        await(() -> ((View) home.getParent()).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Whether the activity (or, for null, the App) started a screen of the class since the last look. */
    static boolean started(Activity from, Class<?> screen) throws ClassNotFoundException {
        Intent intent;
        // Drains the started intents of the activity, or of the App for null, and compares by
        // class so subclasses also match. Intents it passes over are used up, so a later look sees
        // only newer starts.
        while ((intent = from != null ? shadowOf(from).getNextStartedActivity() : shadowOf(App.get()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && screen.isAssignableFrom(Class.forName(intent.getComponent().getClassName()))) {
                return true;
            }
        }
        return false;
    }

    private static void passGate(int code) {
        // Idles first, so the gate's own pending work is done before its result arrives.
        shadowOf(Looper.getMainLooper()).idle();
        VerifyResultDispatcher.getInstance().dispatchActivityResult(code, Activity.RESULT_OK, new Intent());
        // The 200 ms let delayed follow-ups of the passed gate run.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
    }

    private static void tap(View view) {
        // A down at time 0 and an up 10 ms later at (1,1) go through the view's touch handling, as
        // a finger would, rather than straight to its click listener.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void homeButtonsAndTheNineLogoPlayButtonShowAWord() throws Exception {
        Activity activity = home();
        for (int id : new int[]{R.id.magic_view_agreement, R.id.magic_view_parent_center, R.id.magic_view_purchase,
                R.id.magic_view_award, R.id.nine_logo_play_btn}) {
            Bitmap picture = ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
            Set<Integer> colours = new HashSet<>();
            // Walks all pixels row by row, with x = i % width and y = i / width, collecting
            // distinct fully opaque colours; a single colour would mean a plain shape with no word
            // on it.
            for (int i = 0; i < picture.getWidth() * picture.getHeight(); i++) {
                int pixel = picture.getPixel(i % picture.getWidth(), i / picture.getWidth());
                if (Color.alpha(pixel) == 255) {
                    colours.add(pixel);
                }
            }
            // the word in its own colour on the shape's
            assertTrue(activity.getResources().getResourceEntryName(id), colours.size() > 1);
        }
        // the play button, word and all, on Robolectric's default 320x470 dp screen
        View play = activity.findViewById(R.id.nine_logo_play_btn);
        Rect seen = new Rect();
        // The rect must be visible and as tall as the view itself, so no part of the button is cut
        // off.
        assertTrue(play.getGlobalVisibleRect(seen) && seen.height() == play.getHeight());
    }

    @Test
    public void agreementButtonInLandscapeOpensTheAgreementAfterTheGate() throws Exception {
        Activity activity = home();
        // The agreement SDK as this App's start set it up, its own update request answered.
        AgreementTestSupport.restart();
        // Landscape, where the agreement button must still show.
        App.get().isScreenVertical = false;
        View button = activity.findViewById(R.id.magic_view_agreement);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        // The click starts the gate for a result under 8121; the agreement screen is not started
        // until the gate passes.
        assertEquals(8121, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertTrue(!started(activity, AgreementTitleActivity.class));
        passGate(8121);
        assertTrue(started(activity, AgreementTitleActivity.class));
    }

    @Test
    public void parentCenterButtonShowsAfterTheWelcomeAndOpensTheCentreAfterTheGate() throws Exception {
        // Little storage: the first start-up pop-up waits for the child.
        ShadowStatFs.registerStats(App.get().getFilesDir(), 1000, 10, 10);
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        View button = activity.findViewById(R.id.magic_view_parent_center);
        // Hidden while the storage pop-up is up; dismissing the pop-up lets the start-up go on and
        // show the button.
        assertEquals(View.GONE, button.getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        await(() -> button.getVisibility() == View.VISIBLE);

        tap(button);
        shadowOf(Looper.getMainLooper()).idle();
        // The parent centre's gate uses request 8404; the centre itself is started from the App,
        // hence null below.
        assertEquals(8404, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        passGate(8404);
        assertTrue(started(null, ParentCenterActivity.class));
    }

    @Test
    public void purchaseButtonOffersTheBuyThroughTheGateAndShowsOwnership() throws Exception {
        Activity activity = home();
        ImageView button = activity.findViewById(R.id.magic_view_purchase);
        assertEquals(View.VISIBLE, button.getVisibility());
        // getCreatedFromResId tells which drawable resource the image was made from: the purchase
        // image while the product is not owned.
        assertEquals(R.drawable.magic_view_purchase_btn, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Not owned yet, so the click offers the purchase through the gate, request 8118.
        assertEquals(8118, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // Owned (the store stand-in's own record): the restore's 9009 broadcast turns the button.
        BillingClient.recordPurchase("remove_ads");
        GooglePlayPurchasesPao.INSTANCE.restorePurchase();
        // Polls until both the allow flag and the success image are in place.
        await(() -> GooglePlayPurchasesPao.INSTANCE.isAllow()
                && shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.magic_view_purchase_success);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the product is owned, a click only toasts that it is owned.
        assertEquals(App.get().getString(R.string.magic_view_purchases_own_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseButtonStaysOutWhenTheGameHandlesPayment() {
        // With game_control_pay set, the button draws nothing and takes no clicks, yet the
        // purchases plug-in is still present.
        App.getMetaData().putBoolean("game_control_pay", true);
        ImageView view = new ImageView(App.get());
        PurchaseButton button = new PurchaseButton(view);
        button.refreshState();
        assertTrue(view.getDrawable() == null && !view.hasOnClickListeners());
        assertNotNull(GooglePlayPurchasesPao.INSTANCE.getPlugin());
    }
}
