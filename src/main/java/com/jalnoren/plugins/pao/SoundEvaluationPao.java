/*
 * Wraps the sound-evaluation plug-in's recording, scoring, playback and permission calls; each
 * method fetches the plug-in anew and forwards a single call. This class keeps no state and
 * enforces no order among init, start, stop, cancel, playback and release, so any order the
 * recording needs must be kept by its callers or the plug-in. Without the plug-in every action is
 * a no-op, the two queries answer false and the sound path is empty.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugins.interfaces.ISoundEvaluation;
import com.jalnoren.utils.PluginUtil;

/**
 * The facade of the sound-evaluation (speech scoring) plug-in.
 * Without the plug-in, calls do nothing and queries answer their default.
 */
public class SoundEvaluationPao {

    private static ISoundEvaluation getPlugin() {
        return PluginUtil.INSTANCE.getPlugin(AppModuleName.SoundEvaluation);
    }

    /**
     * The sound path is passed on as given, null included.
     */
    public static void init(String soundPath) {
        ISoundEvaluation plugin = getPlugin();
        if (plugin != null) {
            plugin.init(soundPath);
        }
    }

    public static void start(String soundName) {
        ISoundEvaluation plugin = getPlugin();
        if (plugin != null) {
            plugin.start(soundName);
        }
    }

    public static void stop() {
        ISoundEvaluation plugin = getPlugin();
        if (plugin != null) {
            plugin.stop();
        }
    }

    public static void cancel() {
        ISoundEvaluation plugin = getPlugin();
        if (plugin != null) {
            plugin.cancel();
        }
    }

    public static void playBack() {
        ISoundEvaluation plugin = getPlugin();
        if (plugin != null) {
            plugin.playBack();
        }
    }

    public static void stopPlayBack() {
        ISoundEvaluation plugin = getPlugin();
        if (plugin != null) {
            plugin.stopPlayBack();
        }
    }

    /**
     * Release also goes straight to the plug-in; a later call here looks it up again, so this
     * class holds nothing to clear.
     */
    public static void release() {
        ISoundEvaluation plugin = getPlugin();
        if (plugin != null) {
            plugin.release();
        }
    }

    public static void requestRecordAudioPermssion() {
        ISoundEvaluation plugin = getPlugin();
        if (plugin != null) {
            plugin.requestRecordAudioPermssion();
        }
    }

    public static boolean isHasRecordPermission() {
        ISoundEvaluation plugin = getPlugin();
        // Without the plug-in, record permission reads as not granted.
        return plugin == null ? false : plugin.isHasRecordPermission();
    }

    public static boolean isEnable() {
        ISoundEvaluation plugin = getPlugin();
        return plugin == null ? false : plugin.isEnable();
    }

    public static String getSoundPath() {
        ISoundEvaluation plugin = getPlugin();
        return plugin == null ? "" : plugin.getSoundPath();
    }
}
