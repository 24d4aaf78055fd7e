/*
 * Checks two home-view REST calls end to end against the stub server: a feedback submission that
 * must show up in what the server stored, and an icon-data fetch that must return the icon put on
 * the server just before. Each call is made through ApiProvider and read with blockingFirst, so
 * the test runs synchronously.
 */
package com.jalnoren.plugin.magicview.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnoren.plugin.magicview.bean.BusIconDataBean;
import com.jalnoren.stubs.server.CampaignServer;
import com.jalnoren.stubs.server.ServerReplacement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

/**
 * The home view's REST calls: fault feedback and the home icon data.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicViewServiceTest {

    @Before
    public void setUp() {
        ServerReplacement.start();
        CampaignServer.register();
    }

    @After
    public void tearDown() {
        // Only the store is cleared after each test, so a later test starts with no feedback or
        // icons left over from this one.
        ServerReplacement.store().clear();
    }

    @Test
    public void feedbackIsSubmittedAndIconDataFetched() throws Exception {
        Response<?> sent = ApiProvider.getApi().submitFeedback(CampaignServer.url(CampaignServer.FEEDBACK),
                "dev1", "123", "Pixel", "Ann", "2", "no sound", "Jalnoren", "1.0.0", "15", "2026-01-01").blockingFirst();
        assertTrue(sent.isSuccessful());
        // The server's recorded feedback is matched on the description text, which shows that the
        // field really reached the server.
        assertTrue(CampaignServer.feedback().toString().contains("no sound"));

        CampaignServer.putIcon("bus.png", "https://example.org/bus");
        // The icon is put on the server first, so the first entry of the parsed data must be that
        // one image.
        BusIconDataBean icons = ApiProvider.getApi().fetchIconData(CampaignServer.url(CampaignServer.ICONS)).blockingFirst().body();
        assertEquals("bus.png", icons.data.get(0).img);
    }
}
