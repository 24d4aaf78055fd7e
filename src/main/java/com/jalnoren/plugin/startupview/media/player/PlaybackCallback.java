/*
 * Callbacks a splash video player sends to its page: start, first rendered frame, pause,
 * completion and MediaPlayer errors.
 */
package com.jalnoren.plugin.startupview.media.player;

import android.media.MediaPlayer;

/**
 * Events of a splash video player.
 */
public interface PlaybackCallback {
    void onPause();

    void onError(MediaPlayer mp, int what, int extra);

    void onCompletion();

    void onVideoRendering();

    void onPlaybackStarted();
}
