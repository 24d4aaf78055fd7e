/*
 * Sends openActivity on the "open" route with an id and a URL, and checks that the started Intent
 * names CampaignWebViewActivity. It then builds that activity from the same Intent and checks that
 * its web view loaded the given URL.
 */
package com.jalnoren.plugin.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.jalnoren.app.App;
import com.jalnoren.app.R;
import com.jalnoren.bbmodule.system.route.RouteDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The web-view plug-in behind the game's campaign route.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginWebViewTest {

    @Test
    public void campaignPageOpensWithItsUrl() {
        RouteDispatcher.call("open", "openActivity", "{\"id\":\"c1\",\"url\":\"https://campaign.example/summer\"}", "1");
        Intent intent = shadowOf(App.get()).getNextStartedActivity();
        assertEquals(CampaignWebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the recorded Intent, so the page reads the URL the route put into it rather
        // than one supplied by the test.
        CampaignWebViewActivity page = Robolectric.buildActivity(CampaignWebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.campaign_webview);
        assertEquals("https://campaign.example/summer", shadowOf(webView).getLastLoadedUrl());
    }
}
