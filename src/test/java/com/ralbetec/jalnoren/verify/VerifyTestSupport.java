/*
 * Puts the verification gate's process-wide singletons, its analytics listener and its sound
 * player back to a fresh state between tests. Tests call playableSounds before a screen plays a
 * sound, and reset in tearDown.
 */
package com.ralbetec.jalnoren.verify;

import com.ralbetec.jalnoren.verify.analytics.AnalyticsDispatcher;
import com.ralbetec.jalnoren.verify.config.VerifyState;
import com.ralbetec.jalnoren.verify.result.VerifyResultDispatcher;
import com.ralbetec.jalnoren.verify.utils.SoundPlayer;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The gate's process-wide state, back to that of a new process.
 */
public final class VerifyTestSupport {

    private VerifyTestSupport() {
    }

    /**
     * Robolectric's MediaPlayer plays a resource only when told how long it is.
     */
    public static void playableSounds() {
        // Gives every media source a 300 ms duration and no preparation delay, so playback can
        // start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    public static void reset() {
        VerifyState.instance = null;
        VerifyResultDispatcher.instance = null;
        AnalyticsDispatcher.getInstance().setListener(null);
        SoundPlayer.getInstance().releaseAndClear();
        // Clearing the last played resource stops a test that checks which sound played from
        // seeing an earlier test's sound.
        SoundPlayer.getInstance().currentResId = 0;
    }
}
