/*
 * Shows the URL of the manager's current ad with an action button and a close button, and finishes
 * at once when the manager holds no current ad. The action click goes to onAdClicked tagged
 * "button". A single close, from the button or back, advances the manager's index and reports the
 * close keyed by the URL. Unlike the app interstitial, nothing is preloaded on close.
 */
package com.jalnoren.plugin.babybusinterstitial.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.plugin.babybusinterstitial.R;
import com.jalnoren.plugin.babybusinterstitial.bean.InterstitialDetailBean;
import com.jalnoren.plugin.babybusinterstitial.cache.InterstitialAdManager;

/**
 * The house interstitial of a URL ad: the link, a button that opens it in the browser and a close
 * button. The click and the close go back to InterstitialAdManager; closing moves on to the next
 * ad.
 */
public class JalnorenThirdInterstitialActivity extends Activity {
    private InterstitialDetailBean bean;
    private boolean closed;

    public static void start() {
        Context context = App.get();
        // Started from the application context, hence FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(new Intent(context, JalnorenThirdInterstitialActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = InterstitialAdManager.INSTANCE.getCurrentBean();
        if (bean == null) {
            finish();
            return;
        }
        setContentView(R.layout.jalnoren_activity_third_interstitial);
        ((TextView) findViewById(R.id.tv_ad_url)).setText(bean.getOpenUrl());
        findViewById(R.id.tv_ad_action).setOnClickListener(v -> InterstitialAdManager.INSTANCE.onAdClicked(bean, "button"));
        findViewById(R.id.tv_ad_close).setOnClickListener(v -> close());
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        // Without this guard, back plus the close button would advance the index twice.
        if (closed) {
            return;
        }
        closed = true;
        InterstitialAdManager.INSTANCE.incrementIndex();
        InterstitialAdManager.INSTANCE.onAdClosed(bean.getOpenUrl());
        finish();
    }
}
