/*
 * Counts returns from the background since setDefaultState and reports each one to the game engine
 * through GameCallbackManager, with the new count as the value.
 */
package com.jalnoren.managers;

import com.jalnoren.utils.GameCallbackManager;

/**
 * The base service's state towards the game engine.
 */
public class BaseServiceManager {
    private static final BaseServiceManager INSTANCE = new BaseServiceManager();
    /** How often the app came back from the background in this launch. */
    private int backFromBackgroundCount;

    public static BaseServiceManager get() {
        return INSTANCE;
    }

    /**
     * The state a launch starts with: not yet back from the background.
     */
    public void setDefaultState() {
        backFromBackgroundCount = 0;
    }

    /**
     * Tells the game engine that the platform is back from the background.
     */
    public void callGamePlatformBackFromBackground() {
        // Incremented before the callback, so the first return after a reset sends "1".
        backFromBackgroundCount++;
        GameCallbackManager.gameCallback("PlatformBackFromBackground", "", String.valueOf(backFromBackgroundCount));
    }
}
