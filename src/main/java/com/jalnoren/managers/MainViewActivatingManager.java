/*
 * Both methods record the same analytics event, whose value names what the user now sees: a fixed
 * label for the game view or the scene's own name.
 */
package com.jalnoren.managers;

import com.jalnoren.analytics.AiolosAnalytics;

/**
 * Analytics of the main (game) view becoming active again.
 */
public class MainViewActivatingManager {
    private static final String EVENT_MAIN_VIEW = "main_view_activating";

    public static void onGameResume() {
        AiolosAnalytics.get().recordEvent(EVENT_MAIN_VIEW, "游戏界面");
    }

    /** The main view left for another scene (a page over the game). */
    public static void intoOtherScene(String sceneName) {
        AiolosAnalytics.get().recordEvent(EVENT_MAIN_VIEW, sceneName);
    }
}
