/*
 * Hands out one cached ISharePreference per name, with separate maps for single-process and
 * cross-process stores. getSp normalizes the name and picks the map. The private getters create a
 * store on first request under that map's lock: BBMMKVImpl for save type 1, NormalSp or IPCSp
 * otherwise.
 */
package com.ralbetec.jalnoren.persist.core.sp;

import android.text.TextUtils;

import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.base.interfaces.ISharePreference;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BBSpManager {
    private static Map<String , ISharePreference> mNormalSpMap = new ConcurrentHashMap<>();
    private static Map<String , ISharePreference> mIPCSpMap = new ConcurrentHashMap<>();

    public static void init() {

    }

    /**
     * @param spName 若是使用默认sp名，传空字符串或null即可
     * @param isIPC 多进程sp
     * @param saveType 1 为 mmkv 存储
     */
    public static ISharePreference getSp(String spName, boolean isIPC,int saveType) {
        if (TextUtils.isEmpty(spName)) {
            spName = SpHelper.DEFAULT_SP_NAME;
        }
        if (isIPC) {
            // Save type 0 in the main process is served from the normal map even when IPC is
            // requested. For example, getSp("a", true, 0) yields a NormalSp in the main process
            // and an IPCSp elsewhere, while getSp("a", true, 1) yields a multi-process BBMMKVImpl.
            if (saveType == 0 && BBHelper.isMainProcess()) {
                return getNormalSp(spName,saveType);
            } else {
                return getIPCSp(spName,saveType);
            }
        } else {
            return getNormalSp(spName,saveType);
        }
    }

    private static ISharePreference getNormalSp(String spName,int saveType) {
        // Lock-free fast path for existing entries; the re-check inside the lock keeps two threads
        // from both creating a store for one name.
        ISharePreference normalSp = mNormalSpMap.get(spName);
        if (normalSp != null) {
            return normalSp;
        }
        synchronized (mNormalSpMap) {
            normalSp = mNormalSpMap.get(spName);
            if (normalSp != null) {
                return normalSp;
            }

            if (saveType == 1) {
                normalSp = new BBMMKVImpl(spName,false);
            } else {
                normalSp = new NormalSp(spName);
            }

            // Keyed by name only, so a later request for the same name with another save type gets
            // the store created first; the IPC map behaves the same way.
            mNormalSpMap.put(spName, normalSp);
            return normalSp;
        }
    }

    private static ISharePreference getIPCSp(String spName,int saveType) {
        ISharePreference ipcSp = mIPCSpMap.get(spName);
        if (ipcSp != null) {
            return ipcSp;
        }
        synchronized (mIPCSpMap) {
            ipcSp = mIPCSpMap.get(spName);
            if (ipcSp != null) {
                return ipcSp;
            }

            if (saveType == 1) {
                ipcSp = new BBMMKVImpl(spName,true);
            } else {
                ipcSp = new IPCSp(spName);
            }

            mIPCSpMap.put(spName, ipcSp);
            return ipcSp;
        }
    }
}
