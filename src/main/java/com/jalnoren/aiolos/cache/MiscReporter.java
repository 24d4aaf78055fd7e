/*
 * A singleton that appends one JSON object per line to misc.cache and reads or clears that file.
 * The file is resolved through CacheFileUtils from the given context or, when that is null, from
 * AiolosCore's context.
 */
package com.jalnoren.aiolos.cache;

import android.content.Context;

import com.jalnoren.aiolos.AiolosCore;
import com.jalnoren.aiolos.device.CacheFileUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * 杂项数据（自定义事件、键值、消息）缓存在misc.cache，随事件一起上报，上报成功后清空
 */
public class MiscReporter {

    private static final MiscReporter instance = new MiscReporter();

    private MiscReporter() {
    }

    public static MiscReporter getInstance() {
        return instance;
    }

    private File file(Context context) {
        return CacheFileUtils.getOrCreateFile(context != null ? context : AiolosCore.getInstance().getContext(), "misc.cache");
    }

    public void record(Context context, String type, String key, String value) {
        try {
            // Each line holds typ, key, val and tim in milliseconds, for example
            // {"typ":"kv","key":"a","val":"b","tim":...}.
            JSONObject line = new JSONObject();
            line.put("typ", type);
            line.put("key", key);
            line.put("val", value);
            line.put("tim", System.currentTimeMillis());
            CacheFileUtils.appendLine(file(context), line.toString(), true);
        } catch (Exception e) {
            // A failed write is printed and dropped, and the caller is not told.
            e.printStackTrace();
        }
    }

    public List<String> readMisc(Context context) {
        return CacheFileUtils.readLines(file(context));
    }

    public void clearMisc() {
        // Always resolves the file through AiolosCore's context, so AiolosCore.init must have run.
        CacheFileUtils.clearFile(file(null));
    }
}
