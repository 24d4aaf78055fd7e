/*
 * Shows the URL passed in the intent in a WebView with JavaScript enabled. The page is opened from
 * the application context in a new task. Setting a plain WebViewClient is what keeps followed
 * links inside this view.
 */
package com.jalnoren.plugin.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnoren.app.App;
import com.jalnoren.app.R;

/**
 * A campaign's web page; links open inside it and Back goes back in its history first.
 */
public class CampaignWebViewActivity extends Activity {
    private static final String URL = "url";
    private WebView webView;

    static void start(String url) {
        // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application context,
        // not an activity.
        App.get().startActivity(new Intent(App.get(), CampaignWebViewActivity.class)
                .putExtra(URL, url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.campaign_webview_activity);
        webView = findViewById(R.id.campaign_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(URL));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // destroy frees the WebView's internal resources; the view is not used after this point.
        webView.destroy();
        super.onDestroy();
    }
}
