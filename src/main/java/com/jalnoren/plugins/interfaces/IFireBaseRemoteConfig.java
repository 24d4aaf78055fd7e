/*
 * Declares remote values looked up by key and callbacks registered under a key.
 * removeRemoteConfigCallback takes only that key, not the callback.
 */
package com.jalnoren.plugins.interfaces;

/**
 * The remote config plug-in: values by key and callbacks told when the values are fetched.
 */
public interface IFireBaseRemoteConfig {

    void addRemoteConfigCallback(String key, FirebaseRemoteConfigCallback callback);

    void removeRemoteConfigCallback(String key);

    /**
     * The getters return boxed types, so a caller that unboxes the result must be ready for null.
     */
    Boolean getBooleanConfig(String key);

    Double getDoubleConfig(String key);

    Long getLongConfig(String key);

    String getStringConfig(String key);

    interface FirebaseRemoteConfigCallback {
        void onCallback(boolean fetched);
    }
}
