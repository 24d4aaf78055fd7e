/*
 * Controls of a splash video player: play a URL, start, pause, release, and position and duration
 * queries.
 */
package com.jalnoren.plugin.startupview.media.player;

/**
 * A video player of the splash.
 */
public interface VideoPlayer {
    int getCurrentPosition();

    int getDuration();

    void release();

    void pause();

    boolean isPlaying();

    void playUrl(String url);

    void start();
}
