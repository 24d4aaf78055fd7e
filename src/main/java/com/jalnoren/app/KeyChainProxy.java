/*
 * Reads and writes one persistent store shared by all platforms, where each key is stored as
 * platform + "|" + key. For example, platform "2" with key "score" is stored as "2|score".
 * getAllData splits these names again to group the entries per platform. The store is looked up
 * again on every call, so nothing is cached here.
 */
package com.jalnoren.app;

import com.ralbetec.android.base.module.IPersistAvatars;
import com.ralbetec.jalnoren.persist.core.PersistModuleForPlatform;

import org.json.JSONObject;

/**
 * The key chain of each calling platform: a store that outlives the app's data, its keys kept
 * apart per platform ("1" Cocos, "2" Unity).
 */
public class KeyChainProxy {
    private static final KeyChainProxy INSTANCE = new KeyChainProxy();
    private static final String SEPARATOR = "|";

    public static KeyChainProxy get() {
        return INSTANCE;
    }

    private IPersistAvatars store() {
        return PersistModuleForPlatform.getInstance().obtainPersist("platform_key_chain");
    }

    public void platformPutExtra(String key, String value, String platform) {
        store().set(platform + SEPARATOR + key, value);
    }

    public String platformGetExtra(String key, String def, String platform) {
        return store().get(platform + SEPARATOR + key, def);
    }

    public void platformRemoveKey(String key, String platform) {
        store().delete(platform + SEPARATOR + key);
    }

    /**
     * Every platform's entries, as JSON {platform: {key: value}}.
     */
    public String getAllData() {
        JSONObject all = new JSONObject();
        try {
            for (String name : store().allKeys()) {
                // The split is at the first "|", so a key may itself contain "|" but a platform
                // name must not; any exception ends the loop and returns what was grouped so far.
                int i = name.indexOf(SEPARATOR);
                String platform = name.substring(0, i);
                JSONObject entries = all.optJSONObject(platform);
                if (entries == null) {
                    entries = new JSONObject();
                    all.put(platform, entries);
                }
                entries.put(name.substring(i + 1), store().get(name, ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return all.toString();
    }
}
