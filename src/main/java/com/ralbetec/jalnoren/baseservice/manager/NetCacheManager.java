/*
 * Caches response strings per request id, optional parameter and current language in the key-value
 * store held by the inner PackNetCacheSp. Each key has the form requestId + "$$" + param + "$$" +
 * language. saveData and getData therefore never see entries written under another language.
 * getKeyList works backwards from these keys to list the param parts stored for one request id
 * under the current language.
 */
package com.ralbetec.jalnoren.baseservice.manager;

import android.text.TextUtils;

import com.ralbetec.jalnoren.base.sp.BaseSpUtil;
import com.ralbetec.jalnoren.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 接口缓存管理
 */
public class NetCacheManager {
    /**
     * Eagerly created singleton, so all callers share the one cacheSp store.
     */
    private static NetCacheManager INSTANCE = new NetCacheManager();

    public static NetCacheManager getInstance() {
        return INSTANCE;
    }

    PackNetCacheSp cacheSp = new PackNetCacheSp();

    public void saveData(String requestId, String param, String value) {
        // An empty or null request id drops the save without touching the store.
        if (TextUtils.isEmpty(requestId)) return;
        String key = getKey(requestId, param);
        cacheSp.putString(key, value);
    }

    public String getData(String requestId, String param, String defValue) {
        // An empty request id returns defValue without reading the store.
        if (TextUtils.isEmpty(requestId)) return defValue;
        String key = getKey(requestId, param);
        return cacheSp.getString(key, defValue);
    }

    public List<String> getKeyList(String requestId) {
        // Returns null, not an empty list, when requestId is empty or the store holds no keys; an
        // empty list means keys exist but none match.
        if (TextUtils.isEmpty(requestId)) return null;
        List<String> allKeys = cacheSp.allKeys();
        if (allKeys == null || allKeys.size() == 0) return null;
        List<String> keyList = new ArrayList<>();
        for (String key : allKeys) {
            if (TextUtils.isEmpty(key)) continue;
            String header = getHeader(requestId);
            String footer = getFooter();
            // Example: requestId "feed" under language L, so key "feed$$page1$$L" matches and
            // yields "page1". A key saved with no param, "feed$$$$L", yields "". Keys written
            // under another language fail endsWith and are skipped.
            if(key.startsWith(header) && key.endsWith(footer)){
                String param = key.replace(header, "")
                        .replace(footer, "");
                keyList.add(param);
            }
        }
        return keyList;
    }


    private String getKey(String requestId, String param) {
        // Null and "" both give header + footer, e.g. "feed$$$$L", so the two share one entry.
        if (TextUtils.isEmpty(param)) {
            return getHeader(requestId) + getFooter();
        }
        return getHeader(requestId) + param + getFooter();
    }

    private String getHeader(String requestId) {
        return requestId + "$$";
    }
    private String getFooter() {
        return "$$" + LanguageUtil.getLanguage();
    }

    class PackNetCacheSp extends BaseSpUtil {
        @Override
        protected String getSpName() {
            return "common_net_cache_manager";
        }

        @Override
        protected boolean userMMKV() {
            return true;
        }
    }
}
