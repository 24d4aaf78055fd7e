package com.jalnoren.plugin.ninelogo.analytics;

/**
 * The nine-logo screen's Aiolos event ids.
 */
public class Aiolos {
    /** A logo shown, by app key and configuration (default or online). */
    public static final String ETCATEGORY_NINELOGO_GAMETIME = "ninelogo_gametime";
    /** How the game was entered: "loading" or "game". */
    public static final String ETCATEGORY_GAME = "ninelogo_game";
    /** A logo tapped, by app key. */
    public static final String ETCATEGORY_NINELOGO_CLICK = "ninelogo_click";
    /** A logo shown, by app key. */
    public static final String ETCATEGORY_NINELOGO_SHOW = "ninelogo_show";
}
