/*
 * Declares a request start and a getter that returns the patch path as a string.
 */
package com.jalnoren.plugins.interfaces;

/**
 * What the game hot-fix plug-in (patches of a Cocos game) offers its facade.
 */
public interface IHotFix {
    void startRequestServiceHotFixInfo();

    String getGamePatchPath();
}
