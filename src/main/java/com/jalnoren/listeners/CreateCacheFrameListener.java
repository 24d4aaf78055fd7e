/*
 * One call with no arguments, whatever the cache outcome was.
 */
package com.jalnoren.listeners;

/**
 * Told once when the start video's first-frame cache is made, found, or given up on.
 */
public interface CreateCacheFrameListener {
    void onCreateComplete();
}
