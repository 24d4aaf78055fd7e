/*
 * A single callback whose flag reports the fetch outcome.
 */
package com.jalnoren.plugin.remoteconfig;

/**
 * Told when a remote config fetch has finished.
 */
public interface RemoteConfigListener {
    void onFetchCompleted(boolean fetched);
}
