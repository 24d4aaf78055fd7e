package com.jalnoren.stubs.rewardedvideo;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the international rewarded-video ad SDK (an outside ad network). An ad loads at
 * once; showing it plays a placeholder (a solid screen with the word "Ad") for PLAY_MILLIS, then
 * reports the reward; a tap closes it and reports the close (a close before the end earns
 * nothing). One ad shows once; load another after it.
 */
public final class RewardedVideoSdk {
    public static final long PLAY_MILLIS = 5000;

    public interface Listener {
        void onRewarded();

        void onClosed();
    }

    private static boolean loaded;

    private RewardedVideoSdk() {
    }

    public static void load() {
        loaded = true;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static void show(Activity activity, Listener listener) {
        loaded = false;
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable reward = listener::onRewarded;
        TextView placeholder = new TextView(activity);
        placeholder.setText("Ad");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setTextSize(48);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.rgb(0x30, 0x60, 0xC0));
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(placeholder);
        dialog.setCancelable(true);
        placeholder.setOnClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> {
            handler.removeCallbacks(reward);
            listener.onClosed();
        });
        dialog.show();
        handler.postDelayed(reward, PLAY_MILLIS);
    }
}
