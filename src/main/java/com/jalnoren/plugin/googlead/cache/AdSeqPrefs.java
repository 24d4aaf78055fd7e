/*
 * Keeps string values under caller-chosen keys in the private shared-preferences file named by
 * SP_NAME, which is opened afresh through the application context on every call. Saves and
 * removals are applied asynchronously, so a read right after one sees the in-memory value before
 * it reaches disk.
 */
package com.jalnoren.plugin.googlead.cache;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.collection.ArrayMap;

import com.jalnoren.app.App;
import com.jalnoren.plugin.googlead.bean.AdSeqBean;

/**
 * 广告序列的缓存
 */
public class AdSeqPrefs {
    public static String SP_NAME = "SEQ_SP";

    private static ArrayMap<String, AdSeqBean> adSeqMap = new ArrayMap<>();
    private static ArrayMap<String, AdSeqBean> adSeqBackupMap = new ArrayMap<>();

    private static SharedPreferences getPrefs() {
        return App.get().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveSeq(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static String getSeq(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public static void removeSeq(String key) {
        getPrefs().edit().remove(key).apply();
    }
}
