/*
 * Persists SDK state in one private SharedPreferences file: the device init JSON, a JSON list of
 * UserActiveBean session records, and the last push token with its type and a pending flag. Bean
 * operations read the whole list, change it and write it back under this object's lock, so saves
 * and removals in this process do not overwrite each other. Writes use apply and return before the
 * data reaches disk.
 */
package com.jalnoren.aiolos.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.aiolos.AiolosCore;
import com.jalnoren.aiolos.pojo.UserActiveBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK的持久数据：设备初始化数据（也是设备信息）、会话激活记录和推送token
 */
public class DataStore {

    private static final DataStore instance = new DataStore();

    private static final String FILE_NAME = "aiolos_data";
    private static final String KEY_INIT_DATA = "init_data";
    private static final String KEY_ACTIVE_BEANS = "active_beans";
    private static final String KEY_TOKEN = "last_token";
    private static final String KEY_TOKEN_TYPE = "last_token_type";
    private static final String KEY_TOKEN_PENDING = "token_pending";

    private final Gson gson = new Gson();

    private DataStore() {
    }

    public static DataStore getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return AiolosCore.getInstance().getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 设备初始化数据（JSON对象，字符串值），没有时为""
     */
    public synchronized String getCacheData() {
        return sp().getString(KEY_INIT_DATA, "");
    }

    public synchronized void saveCacheData(String data) {
        sp().edit().putString(KEY_INIT_DATA, data).apply();
    }

    /**
     * Reads the same stored value as getCacheData, and so does getDeviceInfo.
     */
    public String getInitData() {
        return getCacheData();
    }

    public String getDeviceInfo() {
        return getCacheData();
    }

    /**
     * Writes the init-data key, so the device info JSON passed here replaces whatever init data
     * was cached.
     */
    public void saveUserTag(String deviceInfoJson) {
        saveCacheData(deviceInfoJson);
    }

    /**
     * 保存的会话激活记录；没有时为空列表
     */
    public synchronized List<UserActiveBean> getUserActiveBeans() {
        // Each call parses a fresh list, so a caller may change the returned list without
        // affecting the store until it is saved.
        List<UserActiveBean> beans = gson.fromJson(sp().getString(KEY_ACTIVE_BEANS, "[]"),
                new TypeToken<List<UserActiveBean>>() {
                }.getType());
        // A stored JSON null parses to null, and callers still get an empty list.
        return beans == null ? new ArrayList<UserActiveBean>() : beans;
    }

    public synchronized void saveUserActiveBean(UserActiveBean bean) {
        List<UserActiveBean> beans = getUserActiveBeans();
        beans.add(bean);
        saveBeans(beans);
    }

    /**
     * Removes the stored beans equal in every field to one of the given ones.
     */
    public synchronized void removeBeans(List<UserActiveBean> removed) {
        // Beans are matched by their Gson JSON text, so equality needs every serialized field to
        // match. Every stored duplicate of a matching bean is removed, not just one.
        List<String> removedJson = new ArrayList<>();
        for (UserActiveBean bean : removed) {
            removedJson.add(gson.toJson(bean));
        }
        List<UserActiveBean> kept = new ArrayList<>();
        for (UserActiveBean bean : getUserActiveBeans()) {
            if (!removedJson.contains(gson.toJson(bean))) {
                kept.add(bean);
            }
        }
        saveBeans(kept);
    }

    /**
     * 设备报道成功后清空已保存的激活记录
     */
    public synchronized void clearOldData() {
        // Removing the key makes the next read fall back to the empty list.
        sp().edit().remove(KEY_ACTIVE_BEANS).apply();
    }

    private void saveBeans(List<UserActiveBean> beans) {
        sp().edit().putString(KEY_ACTIVE_BEANS, gson.toJson(beans)).apply();
    }

    public synchronized void saveToken(String token) {
        sp().edit().putString(KEY_TOKEN, token).apply();
    }

    public synchronized void saveTokenType(int tokenType) {
        sp().edit().putInt(KEY_TOKEN_TYPE, tokenType).apply();
    }

    public synchronized String getLastToken() {
        return sp().getString(KEY_TOKEN, "");
    }

    public synchronized int getLastTokenType() {
        // A value of -1 means no token type has been saved, or it was reset.
        return sp().getInt(KEY_TOKEN_TYPE, -1);
    }

    public synchronized void resetLastToken() {
        // The token and its type are dropped together, and the pending flag is left as it was.
        sp().edit().remove(KEY_TOKEN).remove(KEY_TOKEN_TYPE).apply();
    }

    /**
     * 设备信息缺失时保存的token尚未上报
     */
    public synchronized void markPendingState() {
        sp().edit().putBoolean(KEY_TOKEN_PENDING, true).apply();
    }

    public synchronized boolean isPendingState() {
        return sp().getBoolean(KEY_TOKEN_PENDING, false);
    }

    public synchronized void clearPendingState() {
        sp().edit().remove(KEY_TOKEN_PENDING).apply();
    }
}
