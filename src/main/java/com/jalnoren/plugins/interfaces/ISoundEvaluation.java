/*
 * Declares a recording lifecycle from init with a sound path to release. Start, stop, cancel and
 * the playback calls come in between, alongside the permission and enable checks.
 */
package com.jalnoren.plugins.interfaces;

/**
 * What the sound-evaluation (speech scoring) plug-in offers its facade.
 */
public interface ISoundEvaluation {
    void init(String soundPath);

    void start(String soundName);

    void stop();

    void cancel();

    void playBack();

    void stopPlayBack();

    void release();

    void requestRecordAudioPermssion();

    boolean isHasRecordPermission();

    boolean isEnable();

    String getSoundPath();
}
