/*
 * Each message goes to BBLogUtil before GameEngine, so it is logged even when the engine call
 * throws; the one-argument form sends an empty key and value.
 */
package com.jalnoren.utils;

import com.jalnoren.stubs.engine.GameEngine;

/**
 * Sends messages from the platform to the game engine: a Cocos game gets a method, a key and a
 * value; a Unity game a method and a JSON text. Each message is also logged.
 */
public class GameCallbackManager {

    public static void gameCallback(String method) {
        gameCallback(method, "", "");
    }

    public static void gameCallback(String method, String key, String value) {
        BBLogUtil.gameCallBack(method, key, value);
        GameEngine.gameCallback(method, key, value);
    }

    public static void u3dCallback(String method, String json) {
        BBLogUtil.gameCallBack(method, "", json);
        GameEngine.u3dCallback(method, json);
    }

    /**
     * Tells the game that the platform's start screens are done and the game may start.
     */
    public static void callGameStart() {
        gameCallback("callGameStart");
    }
}
