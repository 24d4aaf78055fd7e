/*
 * Turns an HTTP response into a JSONObject and sends form posts, both through one singleton
 * created eagerly. parse reads the body, decrypts it with the CryptoKeys seed when the config flag
 * is set, then parses it. post rewrites the address through ServerUrls and hands it to HttpClient.
 */
package com.jalnoren.aiolos.http;

import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.device.CryptoKeys;
import com.jalnoren.aiolos.device.Logger;
import com.jalnoren.aiolos.device.ServerUrls;
import com.jalnoren.aiolos.encryption.Encryptor;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 响应解析和表单上报
 */
public class ResponseParser {

    private static final ResponseParser instance = new ResponseParser();

    private ResponseParser() {
    }

    public static ResponseParser getInstance() {
        return instance;
    }

    /**
     * Reads the body, decrypts it when the config says responses are encrypted, and parses it.
     * Throws on an empty body, a failed decryption or invalid JSON.
     */
    public JSONObject parse(String logTag, Response response) throws Exception {
        // OkHttp lets a body be read once, and string() consumes it, so nothing may read this
        // response afterwards.
        String body = response.body().string();
        // The log shows the text as received, so it is still encrypted when the flag is on.
        Logger.infoWithTag(logTag, "responseData：" + body);
        if (AiolosConfig.getConfig().isEnCodeRequestData()) {
            body = Encryptor.decrypt(body, CryptoKeys.getAesSeed());
        }
        return new JSONObject(body);
    }

    /**
     * 表单POST；写定的地址由ServerUrls换成设置的服务器
     */
    public void post(String url, Map<String, String> form, Callback callback, String code) {
        HttpClient.getInstance().postForm(ServerUrls.resolve(url), form, code, callback);
    }
}
