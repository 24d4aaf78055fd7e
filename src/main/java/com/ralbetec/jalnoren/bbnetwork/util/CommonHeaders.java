/*
 * Builds the common headers sent with requests: app id, channel, platform, raw time-zone offset
 * and debug flag. An optional InitCallback may edit them before they are merged into the caller's
 * map, and blank values are then dropped.
 */
package com.ralbetec.jalnoren.bbnetwork.util;

import android.text.TextUtils;

import com.ralbetec.jalnoren.bbnetwork.InitCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * 公共请求头参数定义
 */
public class CommonHeaders {
    /**
     * 访问每个接口时都需要加上的“应用ID”
     */
    private static final String KEY_APP_ID = "AppID";
    /**
     * 平台（2：国内，3：国外）
     */
    private static final String KEY_PLATFORM= "AppPlatForm";
    /**
     * 渠道标识
     */
    private static final String KEY_CHANNEL = "AppCHCode";
    /**
     * 时区（默认时区的原始偏移秒数）
     */
    private static final String KEY_TIME_ZONE = "TimeZone";

    /**
     * 是否是Debug环境(0:否，1:是)
     */
    private static final String KEY_IS_DEBUG = "IsDebug";

    /**
     * Static and shared by all callers, set through setCallback; when it is null the common
     * headers go out unedited.
     */
    private static InitCallback callback;
    private static boolean isDebug=false;
    /**
     * 构建公共请求头部分参数
     * @return 请求头参数Map
     */
    private static Map<String, Object> buildHeaders() {
        Map<String, Object> headers = new HashMap<>(64);
        headers.put(KEY_APP_ID,ProjectUtil.getAppId());
        headers.put(KEY_CHANNEL, ProjectUtil.getChannel());
        headers.put(KEY_PLATFORM, ProjectUtil.getPlatform());
        headers.put(KEY_TIME_ZONE,getTimeZoneOffset());
        headers.put(KEY_IS_DEBUG,isDebug?"1":"0");
        return headers;
    }

    public static Map<String, Object> addCommonHeaders(Map<String, Object> customHeaderMap){
        // Common headers overwrite custom headers that have the same key, and the callback sees
        // only the common map, never the custom entries.
        Map<String, Object> headerMap=CommonHeaders.buildHeaders();
        if(callback!=null){
            callback.setCommonHeaderInfo(headerMap);
        }
        if(customHeaderMap==null){
            customHeaderMap=new HashMap<>(64);
        }
        customHeaderMap.putAll(headerMap);
        Iterator<Map.Entry<String,Object>> iterator=customHeaderMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Object value=iterator.next().getValue();
            // Null values are removed, and so are values whose string form is empty, so an app id
            // or channel that is not set is left out rather than sent blank.
            if(value==null){
                iterator.remove();
            }
            if(TextUtils.isEmpty(String.valueOf(value))){
                iterator.remove();
            }
        }
        return customHeaderMap;
    }

    public static void setCallback(InitCallback callback) {
        CommonHeaders.callback = callback;
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static String getTimeZoneOffset(){
        TimeZone tz = TimeZone.getDefault();
        // Raw offset in seconds, ignoring daylight saving; UTC+8 gives 28800000 / 1000 = "28800".
        int offset=tz.getRawOffset()/1000;
        return offset+"";
    }

    public static InitCallback getCallback() {
        return callback;
    }

    public static boolean isDebug() {
        return isDebug;
    }
}
