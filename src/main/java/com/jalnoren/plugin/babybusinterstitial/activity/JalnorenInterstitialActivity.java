/*
 * Shows the ad that InterstitialAdManager currently holds, and finishes at once when it holds
 * none, so the manager must set its current bean before start is called. The image comes from the
 * local file path prepared for the bean. Taps on the image and on the button go to onAdClicked
 * tagged "image" or "button". A single close, from the close button or back, tells the manager to
 * preload, advance and report the close.
 */
package com.jalnoren.plugin.babybusinterstitial.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.plugin.babybusinterstitial.R;
import com.jalnoren.plugin.babybusinterstitial.bean.InterstitialDetailBean;
import com.jalnoren.plugin.babybusinterstitial.cache.InterstitialAdManager;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBLogUtil;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The house interstitial of a promoted app: its sequence image, a button that installs or opens
 * the app through the market (a tap on the image does the same) and a close button. Clicks and
 * the close go back to InterstitialAdManager; closing readies this app's next sequence image and
 * moves on to the next ad.
 */
public class JalnorenInterstitialActivity extends Activity {
    private InterstitialDetailBean bean;
    private boolean closed;

    public static void start() {
        Context context = App.get();
        // FLAG_ACTIVITY_NEW_TASK is needed because the application context, not an activity,
        // starts this screen.
        context.startActivity(new Intent(context, JalnorenInterstitialActivity.class)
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
        setContentView(R.layout.jalnoren_activity_interstitial);
        ImageView image = findViewById(R.id.iv_ad_image);
        // A missing or unreadable file is only logged and leaves the image empty; the buttons
        // still work.
        try (InputStream in = new FileInputStream(bean.getLocalImagePath())) {
            image.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            BBLogUtil.e(e);
        }
        image.setOnClickListener(v -> InterstitialAdManager.INSTANCE.onAdClicked(bean, "image"));
        TextView action = findViewById(R.id.tv_ad_action);
        // The label depends on whether the promoted app is already installed at the time the
        // screen is created.
        action.setText(ApkUtil.isInstalled(bean.getAppKey())
                ? R.string.jalnoren_interstitial_open : R.string.jalnoren_interstitial_install);
        action.setOnClickListener(v -> InterstitialAdManager.INSTANCE.onAdClicked(bean, "button"));
        findViewById(R.id.tv_ad_close).setOnClickListener(v -> close());
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        // The flag makes close run only once, even if both back and the close button fire.
        if (closed) {
            return;
        }
        closed = true;
        // The steps run in this order: the next image is readied for this bean, then the index is
        // advanced, then the close is reported under the app key.
        InterstitialAdManager.INSTANCE.preloadAd(bean);
        InterstitialAdManager.INSTANCE.incrementIndex();
        InterstitialAdManager.INSTANCE.onAdClosed(bean.getAppKey());
        finish();
    }
}
