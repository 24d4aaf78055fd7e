/*
 * Helpers for building and reading HTTP data with OkHttp and Okio: query strings from maps, query
 * parameters sorted case-insensitively, and request or response bodies read as text. The body
 * readers catch failures, log them through NetLog and return an empty or null string instead of
 * throwing.
 */
package com.ralbetec.jalnoren.bbnetwork.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

/**
 * Http工具类
 */
public class HttpUtils {
    /**
     * 参数按首字母排序比较器,避免大小写影响排序
     */
    private static int compareIgnoreCase(String str1, String str2){
        // Both sides are lowered with a fixed locale, so "appId" and "AppId" compare equal. In the
        // TreeMap of getSortedQueryParams, such keys collapse into one entry and the later put
        // wins.
        str1=str1.toLowerCase(Locale.ENGLISH);
        str2=str2.toLowerCase(Locale.ENGLISH);
        return str1.compareTo(str2);
    }

    /**
     * 构建url后面的参数部分
     * @param queryMap 参数列表
     * @param isEncode 是否需要编码
     * @return 拼接后的queryString
     */
    public static String buildQueryString(Map<String,String> queryMap,boolean isEncode){
        // Output order follows the map's iteration order, so a sorted map such as
        // getSortedQueryParams' gives a stable string.
        if (queryMap == null||queryMap.size()==0) {
            return "";
        }

        StringBuilder queryBuilder=new StringBuilder();
        for (String key: queryMap.keySet()) {
            String value=queryMap.get(key);
            // Keys with null or empty values are skipped entirely; for example, {a=1, b=} gives
            // "a=1".
            if(!TextUtils.isEmpty(value)){
                queryBuilder.append(key);
                queryBuilder.append("=");
                if(isEncode){
                    try {
                        value= URLEncoder.encode(value, StandardCharsets.UTF_8.name());
                    } catch (UnsupportedEncodingException e) {
                        NetLog.logError(e);
                    }
                }
                queryBuilder.append(value);
                queryBuilder.append("&");
            }
        }
        if(queryBuilder.length()==0){
            return "";
        }
        // Drops the trailing "&". The result is empty when every value was skipped.
        return queryBuilder.deleteCharAt(queryBuilder.length()-1).toString();
    }

    public static String readRequestBody(RequestBody requestBody){
        if(requestBody==null){
            return "";
        }

        byte[] result;
        try {
            // Only zero returns early; an unknown length of -1 is still read.
            if (requestBody.contentLength() == 0) {
                return "";
            }
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            // Multipart bodies are decoded as they are, without the plain-text or gzip check.
            if (requestBody instanceof MultipartBody) {
                result = buffer.readByteArray();
                return new String(result);
            }
            if (isPlainText(buffer)) {
                result = buffer.readByteArray();
            } else {
                // Bytes that don't look like text are taken to be gzip-compressed. A body that is
                // not gzip throws here, and the method returns "".
                BufferedSource source = Okio.buffer(new GzipSource(buffer));
                result = source.readByteArray();
                source.close();
            }
            // Decoded with the platform default charset, unlike readResponseBody, which follows
            // the content type.
            return new String(result);
        } catch (Exception e) {
            NetLog.logError(e);
            return "";
        }
    }

    /**
     * 读取响应内容
     * @param body 原始内容
     * @return 转换后内容
     */
    public static String readResponseBody(ResponseBody body){
        if (body == null) {
            return null;
        }

        // Zero length is treated as empty; an unknown length of -1 is still read.
        long contentLength = body.contentLength();
        if (contentLength == 0) {
            return null;
        }

        BufferedSource source = body.source();
        try {
            // Buffers the whole body. On IOException, whatever was buffered so far is still
            // returned.
            source.request(Long.MAX_VALUE);
        } catch (IOException e) {
            NetLog.logError(e);
        }

        Buffer buffer = source.buffer();
        // 根据contentType编码，每次返回都可以设置charset编码
        Charset charset = StandardCharsets.UTF_8;
        MediaType mediaType = body.contentType();
        if (mediaType != null) {
            // 如果有指定，则使用指定的编码
            Charset contentCharset = mediaType.charset();
            if (contentCharset != null) {
                charset = contentCharset;
            }
        }
        // Reading from a clone leaves the source buffer intact, so the response body can still be
        // consumed after this call.
        return buffer.clone().readString(charset);
    }

    /**
     * Url参数按key进行排序
     * @param url 原url数据
     * @return 排序后TreeMap
     */
    public static TreeMap<String, String> getSortedQueryParams(HttpUrl url) {
        Set<String> paramNames = url.queryParameterNames();
        TreeMap<String, String> queryMap = new TreeMap<>((o1, o2)->HttpUtils.compareIgnoreCase(o1,o2));
        for (String key : paramNames) {
            // OkHttp's queryParameter returns decoded values, which are encoded again here with
            // Uri.encode.
            queryMap.put(key, Uri.encode(url.queryParameter(key)));
        }
        return queryMap;
    }

    private static boolean isPlainText(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Looks at up to the first 64 bytes and at most 16 code points; any control character
            // that is not whitespace marks the data as binary.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }


}
