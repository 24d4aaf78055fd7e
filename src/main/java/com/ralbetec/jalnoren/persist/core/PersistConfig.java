/*
 * Static entry points for the persistence layer. init sets up MMKV and registers the module
 * through PersistHelper. replacePlatformPersist swaps in the platform-facing module under the
 * persist_avatars key.
 */
package com.ralbetec.jalnoren.persist.core;

import com.ralbetec.android.base.BBModuleManager;

public class PersistConfig {

    public static void init() {
        PersistHelper.init();
    }

    /**
     * 替换平台线持久化存储对象
     */
    public static void replacePlatformPersist(){
        try{
            BBModuleManager.replaceModule("persist_avatars",PersistModuleForPlatform.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setImportSPToMMKV(boolean importSPToMMKV) {
        PersistHelper.setImportSPToMMKV(importSPToMMKV);
    }
}
