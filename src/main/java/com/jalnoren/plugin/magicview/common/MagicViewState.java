/*
 * Static readers of screen state: the current configuration orientation, and an analytics label
 * chosen from the app's portrait flag.
 */
package com.jalnoren.plugin.magicview.common;

import android.app.Activity;

import com.jalnoren.app.App;

/**
 * The home view's state as layout and analytics read it.
 */
public class MagicViewState {

    /** The current screen's orientation (Configuration.ORIENTATION_*), which side the notch is on. */
    public static int getNotchDirection() {
        Activity activity = App.get().getCurAct();
        // Falls back to the application's resources when no activity is current, so a value is
        // still returned between activities.
        return (activity != null ? activity : App.get()).getResources().getConfiguration().orientation;
    }

    /** The analytics label of the home state: its orientation. */
    public static String getAnalyticsParams() {
        return App.get().isScreenVertical ? "竖屏" : "横屏";
    }
}
