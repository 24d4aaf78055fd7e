/*
 * Tests the interstitial plug-in through InterstitialPao and PluginUtil. Two ad config rows are
 * loaded, the first with an advertiser that has no plug-in, and the network events
 * AdNetworkStandIn records show which ad played. A saved NO_AD_KEY flag must stop loading and
 * playing altogether. tearDown empties the manager's ad list, the recorded events and the flag,
 * since all three outlive a test.
 */
package com.jalnoren.plugin.interstitial;

import static com.jalnoren.plugin.admanager.banner.AdStackTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalnoren.app.App;
import com.jalnoren.game.MainActivity;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.plugins.interfaces.IInterstitial;
import com.jalnoren.plugin.googleplaypurchases.billing.BillingConstants;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.plugins.pao.InterstitialPao;
import com.jalnoren.stubs.ads.AdNetworkStandIn;
import com.jalnoren.utils.PluginUtil;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The interstitial plug-in: loads across advertisers' plug-ins, plays the loaded ad, and gives
 * buyers of "remove ads" none.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @After
    public void tearDown() {
        InterstitialManager.getInstance().setAdList(new ArrayList<>());
        AdNetworkStandIn.reset();
        SpUtil.remove(BillingConstants.NO_AD_KEY);
    }

    /**
     * Two rows, each given as id, advertiser name and ad unit; events name an ad as id_unit, so
     * the second row appears as "8_second".
     */
    private static List<AdConfigItemBean> rows() {
        List<AdConfigItemBean> rows = new ArrayList<>();
        for (String[] row : new String[][]{{"15", "IronSource", "first"}, {"8", "Admob", "second"}}) {
            AdConfigItemBean bean = new AdConfigItemBean(row[0], "1");
            bean.setAdvertiserName(row[1]);
            bean.setAdUnitId(row[2]);
            rows.add(bean);
        }
        return rows;
    }

    @Test
    public void loadsPastAMissingAdvertiserAndPlaysTheLoadedAd() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Hands both rows to the plug-in; the list keeps both, even though only the second row's
        // ad ends up loaded and shown.
        InterstitialPao.initInterstitialAd(2, rows(), true);
        IInterstitial interstitial = PluginUtil.INSTANCE.getPlugin("Interstitial");
        assertEquals(2, interstitial.getInterList().size());

        // Nothing is loaded right after init; the test then waits until loading finishes.
        assertFalse(interstitial.isLoaded());
        waitFor(interstitial::isLoaded);
        interstitial.showNative();
        // Waits for the close event, so the whole show has run before the event order is read.
        waitFor(() -> AdNetworkStandIn.events().contains("close 8_second"));

        // The first recorded event is the second row's show, so the first row never reached the
        // network.
        assertEquals("show 8_second", AdNetworkStandIn.events().get(0));
    }

    @Test
    public void buyersOfRemoveAdsGetNone() throws Exception {
        SpUtil.putBoolean(BillingConstants.NO_AD_KEY, true);
        InterstitialPao.initInterstitialAd(2, rows(), true);
        IInterstitial interstitial = PluginUtil.INSTANCE.getPlugin("Interstitial");

        assertFalse(interstitial.isLoaded());
        assertFalse(InterstitialManager.getInstance().playAd());
        // Waits a moment so that a load started in the background would have shown up in the
        // events.
        Thread.sleep(100);
        assertTrue(AdNetworkStandIn.events().isEmpty());
    }
}
