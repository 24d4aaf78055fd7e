/*
 * Plays short sound resources through one shared MediaPlayer. play releases any previous player
 * before creating a new one, and it skips the call while the same resource is still playing. The
 * unlock helpers pass the application context, so the long-lived singleton never keeps the
 * caller's context.
 */
package com.ralbetec.jalnoren.verify.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.verify.R;

public class SoundPlayer {
    public MediaPlayer mediaPlayer;
    public int currentResId; // 记录当前播放的音频资源ID

    public static class SoundPlayerHolder {
        /**
         * The holder class is initialised on the first getInstance call, and class initialisation
         * runs once, which gives one lazily built instance.
         */
        public static final SoundPlayer instance = new SoundPlayer();

        public static SoundPlayer getInstance() {
            return instance;
        }
    }

    public static SoundPlayer getInstance() {
        return SoundPlayer.SoundPlayerHolder.getInstance();

    }

    public SoundPlayer() {
    }


    public void playResource(int resId) {
        play(resId, BBHelper.getAppContext());
    }

    public void play(int resId, Context context) {
        try {
            // 如果当前播放的是相同的资源，则不重复播放
            if (currentResId == resId && isPlaying()) {
                return;
            }

            // 释放之前的资源
            releaseAndClear();

            // 创建并准备新的MediaPlayer实例
            currentResId = resId;
            // MediaPlayer.create returns null on failure. start then throws and the catch only
            // prints the trace, leaving currentResId set with no player.
            mediaPlayer = MediaPlayer.create(context, resId);
            mediaPlayer.start();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void playUnlockClickSound(Context context) {
        play(R.raw.unlock_click_action, context.getApplicationContext());
    }

    public void playUnlockRefreshSound(Context context) {
        play(R.raw.unlock_refresh, context.getApplicationContext());
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * stop, releasePlayer and releaseAndClear all release the player and null it. None of them
     * resets currentResId.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void playUnlockRightSound(Context context) {
        play(R.raw.unlock_right, context.getApplicationContext());
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void playUnlockWrongSound(Context context) {
        play(R.raw.unlock_wrong, context.getApplicationContext());
    }

    public void releaseAndClear() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
