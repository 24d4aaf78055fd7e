package com.jalnoren.plugin.magicview.promotion.award;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.jalnoren.app.App;
import com.jalnoren.app.ExtendC;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugin.magicview.common.FloatingView;
import com.jalnoren.plugin.magicview.promotion.data.CampaignDataManager;
import com.jalnoren.stubs.server.CampaignServer;
import com.jalnoren.stubs.server.ServerReplacement;
import com.jalnoren.utils.MD5;
import com.jalnoren.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The campaign award: fetched from the server with its icon, shown over the home view, received.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignAwardTest {
    private final CampaignAwardManager manager = CampaignAwardManager.getInstance();
    private View button;
    private FrameLayout home;

    @Before
    public void setUp() throws Exception {
        ServerReplacement.start();
        CampaignServer.register();
        CampaignServer.putCampaign("2", "A2", "https://example.org/a2");
        Activity activity = Robolectric.setupActivity(Activity.class);
        home = new FrameLayout(activity);
        button = new View(activity);
        home.addView(button, 40, 40);
        activity.setContentView(home);
        manager.setView(button);
        SpUtil.putString(ExtendC.ExtendMediaSwitchStr.ACTIVITY_INSPIRE_STATE, "1");
        CampaignDataManager.getInstance().requestCampaigns(() -> { });
        await(() -> CampaignDataManager.getInstance().getCampaign("2") != null);
    }

    @After
    public void tearDown() throws Exception {
        // The manager is a process-wide singleton: back to a new process's state.
        for (String name : new String[]{"view", "award"}) {
            set(name, null);
        }
        set("lastShownTime", 0L);
        set("lastClickTime", 0L);
        set("needFetch", true);
        FloatingView.isShowing = false;
        CampaignDataManager.getInstance().clear();
        ServerReplacement.store().clear();
    }

    private void set(String name, Object value) throws Exception {
        Field field = CampaignAwardManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(manager, value);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void awardIsFetchedShownReceivedAndFliesToItsButton() throws Exception {
        String icon = CampaignServer.putAward("A2", "W1", "w1.png", new byte[]{1, 2, 3});
        manager.fetchAward();
        await(() -> manager.getAward() != null);
        // The icon sits in <files>/campaign/award/<md5 of its URL>.png.
        String expected = App.get().getFilesDir().getPath() + "/campaign/award/" + MD5.MD5Encode(icon) + ".png";
        assertEquals(expected, manager.getAward().localImgPath);
        assertTrue(new File(expected).exists());
        assertEquals("A2", manager.getAward().campaignCode);

        PluginMagicView.startTime = System.currentTimeMillis() - 10 * 60 * 1000;
        assertTrue(manager.canShowAward());
        new CampaignAwardView(home).showAward();
        assertEquals(2, home.getChildCount());
        assertTrue(FloatingView.isShowing);
        await(() -> CampaignServer.received().toString().contains("W1"));

        // Auto-hide after 3 s, then the fade and the flight to the button.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        await(() -> home.getChildCount() == 1);
        assertFalse(FloatingView.isShowing);
        // Received: the award is cleared and the next fetch finds nothing open.
        await(() -> manager.getAward() == null);
        assertFalse(manager.canShowAward());
    }

    @Test
    public void switchOffFetchesNothingAndAShowWaitsItsInterval() throws Exception {
        CampaignServer.putAward("A2", "W2", "w2.png", new byte[]{4});
        SpUtil.putString(ExtendC.ExtendMediaSwitchStr.ACTIVITY_INSPIRE_STATE, "0");
        manager.fetchAward();
        Thread.sleep(300);
        assertNull(ServerReplacement.lastCall(CampaignServer.AWARDS));

        SpUtil.putString(ExtendC.ExtendMediaSwitchStr.ACTIVITY_INSPIRE_STATE, "1");
        manager.fetchAward();
        await(() -> manager.getAward() != null);
        // Shown a moment ago: not again yet; a click just before keeps the old show time.
        PluginMagicView.startTime = System.currentTimeMillis();
        assertFalse(manager.canShowAward());
        set("lastShownTime", System.currentTimeMillis() - 10 * 60 * 1000);
        manager.recordClick();
        manager.refreshShowTime();
        assertTrue(manager.canShowAward());
        manager.refreshShowTime();
        set("lastClickTime", 0L);
        manager.refreshShowTime();
        assertFalse(manager.canShowAward());
    }
}
