package com.jalnoren.stubs.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game engine's side (the Cocos2d-x or Unity game the platform hosts, which is
 * not part of this app): it records each callback the platform sends it through
 * GameCallbackManager, so a run can read what the game would get.
 */
public final class GameEngine {

    /** One callback as the game received it; a Unity callback has no key and its JSON as value. */
    public static final class Callback {
        public final boolean unity;
        public final String method;
        public final String key;
        public final String value;

        Callback(boolean unity, String method, String key, String value) {
            this.unity = unity;
            this.method = method;
            this.key = key;
            this.value = value;
        }

        @Override
        public String toString() {
            return (unity ? "unity " : "cocos ") + method + " " + key + " " + value;
        }
    }

    private static final List<Callback> RECEIVED = new CopyOnWriteArrayList<>();

    public static void gameCallback(String method, String key, String value) {
        RECEIVED.add(new Callback(false, method, key, value));
    }

    public static void u3dCallback(String method, String json) {
        RECEIVED.add(new Callback(true, method, null, json));
    }

    /** The callbacks received so far, oldest first. */
    public static List<Callback> received() {
        return new ArrayList<>(RECEIVED);
    }

    public static void clear() {
        RECEIVED.clear();
    }
}
