/*
 * A single call that hands the plug-in a path to play.
 */
package com.jalnoren.plugins.interfaces;

/**
 * What a custom-content plug-in (music box, maths) offers its facade.
 */
public interface ICustomVideo {
    void playVideo(String path);
}
