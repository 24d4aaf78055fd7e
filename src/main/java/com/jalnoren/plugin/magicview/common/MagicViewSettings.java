/*
 * Static, process-wide switches. welcomeShown starts false in each process and is set by
 * PluginMagicView when the pop-ups end, and the two feature checks always return true.
 */
package com.jalnoren.plugin.magicview.common;

/**
 * The magic view's feature switches. The welcome scene counts as shown once the start-up pop-ups
 * have ended on the home page.
 */
public class MagicViewSettings {
    /**
     * Not persisted, so after a restart the home view's checks treat the welcome as not yet shown.
     */
    private static boolean welcomeShown;

    public static boolean isWelcomeShown() {
        return welcomeShown;
    }

    public static void setWelcomeShown(boolean shown) {
        welcomeShown = shown;
    }

    /** The campaign window of the start-up pop-ups is on in this app. */
    public static boolean isCampaignEnabled() {
        return true;
    }

    /** The magic view (its campaign award included) is on in this app. */
    public static boolean isEnabled() {
        return true;
    }
}
