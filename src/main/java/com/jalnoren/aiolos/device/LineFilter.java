/*
 * Accepts a cache line only if its trimmed text parses as a JSON object. CacheFileUtils.readLines
 * relies on this to decide whether a file is intact.
 */
package com.jalnoren.aiolos.device;

import org.json.JSONObject;

/**
 * 缓存行校验：每行必须是一个JSON对象
 */
public class LineFilter {

    public boolean isValid(String line) {
        if (line == null) {
            return false;
        }
        String text = line.trim();
        // The brace check rejects arrays and plain values before any parsing happens.
        if (!text.startsWith("{") || !text.endsWith("}")) {
            return false;
        }
        try {
            new JSONObject(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
