package com.ralbetec.jalnoren.baseservice.impl;

import com.ralbetec.jalnoren.baseservice.engine.EngineListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Passes the game engine's scene events on to the listeners. Listeners are kept as a set in the
 * order they were added, so adding one twice still gives it each event once.
 */
public class EngineManager {
    private static final Set<EngineListener> listeners = new CopyOnWriteArraySet<>();

    public static void addListener(EngineListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * The engine's home scene is ready.
     */
    public static void initHomePage() {
        for (EngineListener listener : listeners) {
            listener.initHomePage();
        }
    }

    /**
     * The engine went back to its home scene from a game.
     */
    public static void goBackToHomePage() {
        for (EngineListener listener : listeners) {
            listener.goBackToHomePage();
        }
    }

    /**
     * The engine entered a game.
     */
    public static void intoGame() {
        for (EngineListener listener : listeners) {
            listener.intoGame();
        }
    }
}
