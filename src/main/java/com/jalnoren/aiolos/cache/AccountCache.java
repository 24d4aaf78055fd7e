/*
 * A singleton whose one operation removes account.cache from the files directory of AiolosCore's
 * context, so AiolosCore.init must have run first.
 */
package com.jalnoren.aiolos.cache;

import com.jalnoren.aiolos.AiolosCore;

import java.io.File;

/**
 * 账号数据缓存文件account.cache，上报成功后删除
 */
public class AccountCache {

    private static final AccountCache instance = new AccountCache();

    private AccountCache() {
    }

    public static AccountCache getInstance() {
        return instance;
    }

    public void deleteCacheFile() {
        File file = new File(AiolosCore.getInstance().getContext().getFilesDir(), "account.cache");
        // If the immediate delete fails, deleteOnExit schedules removal when the JVM exits.
        if (file.exists() && !file.delete()) {
            file.deleteOnExit();
        }
    }
}
