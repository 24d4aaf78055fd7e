/*
 * Converts between flat string-keyed maps and JSON object text with org.json. A null or empty
 * input and any JSONException yield null.
 */
package com.ralbetec.jalnoren.bbnetwork.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json工具类
 */
public class JsonUtils {
    public static String toJson(Map<String, Object> map) {
        if (map == null||map.isEmpty()) {
            return null;
        }
        JSONObject object=new JSONObject();
        try {
            Set<String> keys=map.keySet();
            for (String key : keys) {
                // Values go to JSONObject.put as they are, and a JSONException on any one key,
                // such as a non-finite number, drops the whole result.
                object.put(key, map.get(key));
            }

            return object.toString();
        } catch (JSONException e) {
            NetLog.logError(e);
        }
        return null;
    }

    public static Map<String, Object> toMap(String json){
        if(TextUtils.isEmpty(json)){
            return null;
        }

        try {
            JSONObject object = new JSONObject(json);
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Nested objects and arrays stay as JSONObject and JSONArray instances; only the
                // top level becomes a map.
                Object value = object.get(key);
                map.put(key, value);
            }
            return map;
        } catch (JSONException e) {
            NetLog.logError(e);
        }
        return null;
    }
}
