/*
 * Implemented by code that reacts to engine scene changes and registered through
 * EngineManager.addListener.
 */
package com.ralbetec.jalnoren.baseservice.engine;

/**
 * Scene events of the game engine, passed on by EngineManager.
 */
public interface EngineListener {
    void goBackToHomePage();

    void initHomePage();

    void intoGame();
}
