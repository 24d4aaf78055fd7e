/*
 * Rewrites each outgoing OkHttp request into a signed, AES-encrypted form, and turns successful
 * responses back into decrypted JSON. intercept calls signRequest, which collects header values
 * from the optional callback and the bb-static-header JSON. It AES-encodes them into the
 * ClientHeaderInfo header, encrypts the body in signBody, and appends signature query parameters
 * in signUrl. On the way back, decryptResponse decrypts the body and adds status and info fields
 * derived from resultCode and resultMessage. signWebData and buildEncryptHeaders reuse the same
 * header encoding and URL signing for callers outside the OkHttp chain. The header callback and
 * the encryptEnabled flag are the instance state that every call reads.
 */
package com.ralbetec.jalnoren.bbnetwork.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.ralbetec.android.base.util.LanguageUtil;
import com.ralbetec.jalnoren.bbnetwork.InitCommonHeaderCallback;
import com.ralbetec.jalnoren.bbnetwork.WebData;
import com.ralbetec.jalnoren.bbnetwork.common.SignatureKeys;
import com.ralbetec.jalnoren.bbnetwork.util.CodeUtils;
import com.ralbetec.jalnoren.bbnetwork.util.CommonHeaders;
import com.ralbetec.jalnoren.bbnetwork.util.HttpUtils;
import com.ralbetec.jalnoren.bbnetwork.util.JsonUtils;
import com.ralbetec.jalnoren.bbnetwork.util.NetLog;
import com.ralbetec.jalnoren.network.encrypt.MD5;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HeaderSigningInterceptor.
 *
 */
public class HeaderSigningInterceptor implements Interceptor {
    private static final String INFO_KEY = "info";
    private static final String CONTENT_MD5_KEY = "ContentMD5";
    private static final String RESULT_CODE_KEY = "resultCode";
    private static final String RESULT_MESSAGE_KEY = "resultMessage";
    private static final String HEADER_MD5_KEY = "HeaderMD5";
    private static final String CLIENT_HEADER_INFO_KEY = "ClientHeaderInfo";
    private static final String PRODUCT_ID_KEY = "ProductID";
    private static final String ENCRYPT_TYPE_KEY = "EncryptType";
    private static final String STATUS_KEY = "status";
    /**
     * Optional source of common header values. It stays null until setCommonHeaderCallback is
     * called, and while it is null no callback values are added.
     */
    private InitCommonHeaderCallback commonHeaderCallback;
    /**
     * Value sent as EncryptType, both as a signed URL parameter and in buildEncryptHeaders.
     */
    private static final String ENCRYPT_TYPE_AES = "4";
    // 是否加密请求体，开启时请求方法统一改为POST
    private boolean encryptEnabled = true;

    public HeaderSigningInterceptor() {
    }

    /**
     * Every hash in the signing scheme goes through here, so digests are always compared in
     * lowercase whatever case MD5.md5 returns.
     */
    private String md5Lowercase(String value) {
        return MD5.md5(value).toLowerCase(Locale.ENGLISH);
    }

    /**
     * Builds the query string of the sorted parameters, lowercases it, appends
     * CodeUtils.getMd5Value() and hashes the result. Because params is a TreeMap, insertion order
     * does not affect the signature.
     */
    private String buildSignature(TreeMap<String, String> params) {
        return md5Lowercase(HttpUtils.buildQueryString(params, false).toLowerCase(Locale.ENGLISH) + CodeUtils.getMd5Value());
    }

    /**
     * Replaces the request body with its AES-encoded text and returns the lowercase MD5 of that
     * text, which signUrl sends as ContentMD5. A null return means no ContentMD5 is added. It
     * reads reqBody, the original body, not whatever the builder currently holds.
     */
    private String signBody(Request.Builder builder, RequestBody reqBody) {
        // multipart请求体不加密，也没有content-md5
        if (reqBody instanceof MultipartBody) {
            // Multipart bodies keep their body and method untouched.
            return null;
        }
        // With encryption on, GET and every other method become POST, because the encrypted text
        // is then always sent as a body.
        String method = encryptEnabled ? "POST" : builder.build().method();
        String requestBody = null;
        if (reqBody != null) {
            requestBody = HttpUtils.readRequestBody(reqBody);
        }
        String encryptRequestBody;
        if (!TextUtils.isEmpty(requestBody)) {
            // Form bodies are first turned into a JSON object, so JSON is encrypted in both
            // branches. For example, a=1&b=2 is encrypted as a JSON object with keys a and b.
            if (reqBody instanceof FormBody) {
                encryptRequestBody = CodeUtils.encodeByAES(formToJson(requestBody));
            } else {
                // application/json
                encryptRequestBody = CodeUtils.encodeByAES(requestBody);
            }
            NetLog.logInfo("requestBody:" + encryptRequestBody);
        } else {
            // 请求体为空时，只有开启加密才使用空字符串
            if (!encryptEnabled) {
                return null;
            }
            // With encryption on, an empty or missing body still becomes an empty POST body. Its
            // content hash is the MD5 of the empty string, the same value signWebData uses.
            encryptRequestBody = "";
        }
        // The body is created with no media type; the Content-Type header added earlier by
        // applyClientHeaders is what the request carries.
        builder.method(method, RequestBody.create(null, encryptRequestBody));

        return md5Lowercase(encryptRequestBody);
    }

    /**
     * Passes dataMap through CommonHeaders.addCommonHeaders and encodes the result into the
     * outgoing header set.
     */
    private Map<String, String> buildClientHeaders(Map<String, Object> dataMap) {
        Map<String, Object> clientHeaders = CommonHeaders.addCommonHeaders(dataMap);
        return encodeClientHeaders(clientHeaders);
    }

    /**
     * Returns url with signature parameters added. Any query parameters already present take part
     * in the signature. headerValue is the encoded ClientHeaderInfo, and contentMd5 may be null.
     */
    private HttpUrl signUrl(HttpUrl url, Map<String, Object> dataMap, String headerValue, String contentMd5) {
        // Sorted with String's case-sensitive order, so uppercase keys such as ContentMD5 sort
        // before lowercase ones.
        TreeMap<String, String> params = HttpUtils.getSortedQueryParams(url);

        // A null contentMd5 (a multipart body, or an empty body with encryption off) leaves
        // ContentMD5 out of both the URL and the signature.
        if (contentMd5 != null) {
            params.put(CONTENT_MD5_KEY, contentMd5);
        }
        params.put(ENCRYPT_TYPE_KEY, ENCRYPT_TYPE_AES);
        // header的md5签名
        params.put(HEADER_MD5_KEY, md5Lowercase(headerValue));
        // productID标记
        Object productId = dataMap.get(PRODUCT_ID_KEY);
        // ProductID is added and signed only when a header source supplied it.
        if (productId != null) {
            params.put(PRODUCT_ID_KEY, productId.toString());
        }
        // 当前时间戳，秒为单位
        long timestamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        params.put(SignatureKeys.SIGNATURE_STAMP_KEY, String.valueOf(timestamp));
        // 对排序后的参数拼接结果进行签名
        String md5Value = buildSignature(params);
        // Added after the hash is computed, so SignatureMD5 is not part of its own input.
        params.put(SignatureKeys.SIGNATURE_MD5_KEY, md5Value);
        HttpUrl.Builder builder = url.newBuilder();
        for (String key : params.keySet()) {
            String value = params.get(key);
            // Values are decoded before setQueryParameter encodes them again, so existing
            // percent-escapes are not escaped twice. setQueryParameter also replaces any earlier
            // value for the same key.
            String decode = Uri.decode(value);
            builder.setQueryParameter(key, decode);
        }
        NetLog.logInfo("url:" + builder.toString());
        return builder.build();
    }

    /**
     * Order matters. Callback values go in first, and static header values then override them.
     * Client headers must be applied before signUrl, because HeaderMD5 hashes the encoded
     * ClientHeaderInfo they produce.
     */
    private Request signRequest(Request original) {
        Map<String, Object> dataMap = new HashMap<>(64);
        if (commonHeaderCallback != null) {
            commonHeaderCallback.setCommonHeaderInfo(dataMap);
        }

        Request.Builder builder = original.newBuilder();
        // 把bb-static-header的内容保存到map，请求中去掉bb-static-header和dynamic-header
        mergeStaticHeaders(builder, dataMap);

        String headerValue = applyClientHeaders(builder, dataMap);
        // 在url后面追加签名参数：header的md5、请求体的md5、productID、加密类型、时间戳
        String contentMd5 = signBody(builder, original.body());
        HttpUrl url = original.url();
        url = signUrl(url, dataMap, headerValue, contentMd5);
        builder.url(url);
        return builder.build();
    }

    /**
     * Only successful responses with a non-empty body are rewritten. Anything else is returned as
     * received, including a body that fails to decrypt or parse as JSON. A contentLength of -1
     * (unknown) still goes on to be read.
     */
    private Response decryptResponse(Response originalResponse) {
        if (originalResponse.isSuccessful()) {
            ResponseBody body = originalResponse.body();
            if (body != null) {
                long contentLength = body.contentLength();
                if (contentLength == 0) {
                    return originalResponse;
                }
                String responseString = HttpUtils.readResponseBody(body);
                NetLog.logInfo("ResponseBody:" + responseString);
                if (TextUtils.isEmpty(responseString)) {
                    return originalResponse;
                }
                try {
                    String decryptResponse = CodeUtils.decodeByAES(responseString);
                    NetLog.logInfo("Decode ResponseBody:" + decryptResponse);
                    JSONObject jsonObject = new JSONObject(decryptResponse);
                    // resultCode 转成 status
                    if (jsonObject.has(RESULT_CODE_KEY)) {
                        String statusValue = jsonObject.getString(RESULT_CODE_KEY);
                        // 把 0 改成 1，其余值保持不变
                        if (TextUtils.equals(statusValue, "0")) {
                            statusValue = "1";
                        }
                        jsonObject.put(STATUS_KEY, statusValue);
                    }
                    // resultMessage的值复制一份给info，原字段保留
                    if (jsonObject.has(RESULT_MESSAGE_KEY)) {
                        jsonObject.put(INFO_KEY, jsonObject.getString(RESULT_MESSAGE_KEY));
                    }
                    // The rewritten JSON replaces the body and keeps the original content type.
                    ResponseBody newBody = ResponseBody.create(body.contentType(), jsonObject.toString());
                    return originalResponse.newBuilder().body(newBody).build();
                } catch (Exception e) {
                    NetLog.logError(e);
                    return originalResponse;
                }
            }
        }
        return originalResponse;
    }

    /**
     * Both internal headers are removed even when bb-static-header is absent or is not valid JSON.
     * A parse failure is only logged and leaves dataMap unchanged. Static values overwrite
     * same-named callback values because they are merged afterwards.
     */
    private void mergeStaticHeaders(Request.Builder builder, Map<String, Object> dataMap) {
        // The builder is built here only to read the current header value.
        Request request = builder.build();
        String headerValue = request.header("bb-static-header");
        builder.removeHeader("bb-static-header");
        builder.removeHeader("dynamic-header");
        if (!TextUtils.isEmpty(headerValue)) {
            try {
                Map<String, Object> staticHeaderMap = JsonUtils.toMap(headerValue);
                if (staticHeaderMap != null && !staticHeaderMap.isEmpty()) {
                    dataMap.putAll(staticHeaderMap);
                }
            } catch (Exception e) {
                NetLog.logError(e);
            }
        }
    }

    /**
     * The whole map becomes JSON and then AES text in ClientHeaderInfo; the other entries are sent
     * as plain values. Content-Type is set to application/json for every request this builds
     * headers for.
     */
    private Map<String, String> encodeClientHeaders(Map<String, Object> clientHeaders) {
        String clientHeaderJson = JsonUtils.toJson(clientHeaders);
        NetLog.logInfo("header-ClientHeaderInfo:" + clientHeaderJson);
        HashMap<String, String> headers = new HashMap<>();
        String encodeHeader = CodeUtils.encodeByAES(clientHeaderJson);
        NetLog.logInfo("encodeHeader-ClientHeaderInfo:" + encodeHeader);
        headers.put(CLIENT_HEADER_INFO_KEY, encodeHeader);
        headers.put("Accept-TimeZone", CommonHeaders.getTimeZoneOffset());
        String language = LanguageUtil.getAcceptAppLanguage();
        // When the language is empty, Accept-Language is left out, and any value the request
        // already carries stays in place.
        if (!TextUtils.isEmpty(language)) {
            // 指定请求的语言
            headers.put("Accept-Language", language);
        }
        headers.put("Content-Type", "application/json");
        return headers;
    }

    /**
     * Turns a urlencoded form string into a JSON object string. Each pair must split on '=' into
     * exactly two parts, so "a=1&b&c=x=y&d=" gives only {"a":"1"}. Keys are kept as they are,
     * values are URL-decoded, and a repeated key keeps its last value.
     */
    private String formToJson(String formBody) {
        String value;
        JSONObject jsonObject = new JSONObject();
        String[] params = formBody.split("&");
        if (params != null && params.length != 0) {
            for (String param : params) {
                String[] data = param.split("=");
                if (data != null && data.length == 2 && data[0] != null && data[1] != null) {
                    try {
                        value = Uri.decode(data[1]);
                        jsonObject.put(data[0], value);
                    } catch (JSONException e) {
                        NetLog.logError(e);
                    }
                }
            }
            formBody = jsonObject.toString();
        }
        return formBody;
    }

    /**
     * Each header is removed before it is added, so the request ends with one value per key and
     * any value the caller set is replaced. Returns the encoded ClientHeaderInfo that signUrl
     * hashes into HeaderMD5.
     */
    private String applyClientHeaders(Request.Builder builder, Map<String, Object> dataMap) {
        Map<String, String> clientHeaders = buildClientHeaders(dataMap);
        for (String key : clientHeaders.keySet()) {
            String value = clientHeaders.get(key);
            builder.removeHeader(key);
            builder.addHeader(key, value);
        }
        return clientHeaders.get(CLIENT_HEADER_INFO_KEY);
    }

    /**
     * Puts the per-instance callback's values into dataMap (a new map when null) and returns it.
     */
    public Map<String, Object> addCallbackHeaders(Map<String, Object> dataMap) {
        if (dataMap == null) {
            dataMap = new HashMap<>(64);
        }
        if (commonHeaderCallback != null) {
            commonHeaderCallback.setCommonHeaderInfo(dataMap);
        }
        return dataMap;
    }

    /**
     * Stored on this instance and used by every later request; passing null stops adding callback
     * values.
     */
    public void setCommonHeaderCallback(InitCommonHeaderCallback callback) {
        commonHeaderCallback = callback;
    }

    /**
     * 为WebData生成公共请求头，并对url进行签名.
     *
     * @param data 需要处理的WebData
     */
    public void signWebData(WebData data) {
        // Header values for a WebData are layered: callback values first, then the WebData's own
        // headers override them, then the common headers are added.
        HashMap<String, Object> dataMap = new HashMap<>();
        addCallbackHeaders(dataMap);
        if (data.getHeaders() != null) {
            dataMap.putAll(data.getHeaders());
        }
        Map<String, Object> clientHeaders = CommonHeaders.addCommonHeaders(dataMap);
        Map<String, String> headers = encodeClientHeaders(clientHeaders);

        // Besides the encoded entries, every non-null value with a non-empty string form is also
        // copied as plain text. A key equal to an encoded entry, such as Content-Type, overwrites
        // that entry.
        Set<String> keySet = clientHeaders.keySet();
        for (String key : keySet) {
            Object object = clientHeaders.get(key);
            if (object == null) {
                continue;
            }
            String value = String.valueOf(object);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            headers.put(key, value);
        }
        data.setHeaders(headers);

        // If a plain header of the same name replaced the encoded value above, that replacement is
        // what gets hashed into HeaderMD5.
        String headerValue = String.valueOf(headers.get(CLIENT_HEADER_INFO_KEY));
        // data's URL must parse as an http or https URL before it can be signed.
        HttpUrl urlParser = HttpUrl.parse(data.getUrl());
        // No body is signed here, so the content hash is the MD5 of an empty string, the same as
        // for an empty encrypted request body.
        urlParser = signUrl(urlParser, clientHeaders, headerValue, md5Lowercase(""));
        data.setUrl(urlParser.toString());
    }

    /**
     * Read on each signBody call. With it off, the method is kept, and a request without a body is
     * sent without a ContentMD5.
     */
    public void setEncryptEnabled(boolean encrypt) {
        encryptEnabled = encrypt;
    }

    /**
     * Returns up to three entries (EncryptType, ClientHeaderInfo and, when known, ProductID) for
     * callers that send encrypted headers themselves. A non-null headerInfo is filled in place by
     * the callback.
     */
    public Map<String, String> buildEncryptHeaders(Map<String, Object> headerInfo) {
        headerInfo = addCallbackHeaders(headerInfo);
        Map<String, String> headers = buildClientHeaders(headerInfo);
        HashMap<String, String> headerMap = new HashMap<>(4);
        // 加密类型
        headerMap.put(ENCRYPT_TYPE_KEY, ENCRYPT_TYPE_AES);
        headerMap.put(CLIENT_HEADER_INFO_KEY, headers.get(CLIENT_HEADER_INFO_KEY));
        if (headerInfo.get(PRODUCT_ID_KEY) != null) {
            headerMap.put(PRODUCT_ID_KEY, String.valueOf(headerInfo.get(PRODUCT_ID_KEY)));
        }
        return headerMap;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();//原始的请求
        request = signRequest(request);
        Response originalResponse = chain.proceed(request);
        // Decryption runs on the response to the signed request, after the rest of the chain
        // returns.
        return decryptResponse(originalResponse);
    }

}
