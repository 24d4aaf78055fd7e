/*
 * Receives the string result of a platform request and forwards it to the game. onSuccess passes
 * the body through. onFail wraps the throwable's message in a BBResponse with status "-1" and
 * serializes it with Gson. Both then go to sendToPlatform, which routes by platform: "2" nests the
 * parsed body under callbackKey for u3dCallback, and "1" sends the raw body to gameCallback. The
 * fields are read only when a result arrives, so set them before subscribing.
 */
package com.jalnoren.utils.network;

import android.text.TextUtils;

import com.jalnoren.utils.GameCallbackManager;
import com.google.gson.Gson;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.bbnetwork.BBResponse;
import com.ralbetec.jalnoren.bbnetwork.BBResponseObserver;

import org.json.JSONObject;

import retrofit2.Response;

public class BBPlatformRequestObserver extends BBResponseObserver<String> {

    private static final String TAG = "BBPlatformRequestObserver";

    private String platform;
    private String callbackMethod;
    private String callbackKey;

    private void sendToPlatform(String resultBody, String platform, String callbackMethod, String callbackKey) {
        // With an empty platform or callbackMethod, nothing is sent or logged; other platform
        // values only reach the log line.
        if (!TextUtils.isEmpty(platform) && !TextUtils.isEmpty(callbackMethod)) {
            // Platform "2" needs a callbackKey too: without one, put throws, and onFail would send
            // its failure here again without end.
            if (TextUtils.equals(platform, "2") && !TextUtils.isEmpty(callbackKey)) {
                try {
                    JSONObject bodyObj = new JSONObject();
                    // Throws unless the body is a JSON object; for example, key "data" and body
                    // {"a":1} give {"data":{"a":1}}.
                    bodyObj.put(callbackKey, new JSONObject(resultBody));
                    GameCallbackManager.u3dCallback(callbackMethod, bodyObj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    onFail(null, e);
                }
            } else if (TextUtils.equals(platform, "1")) {
                if (!TextUtils.isEmpty(callbackKey)) {
                    GameCallbackManager.gameCallback(callbackMethod, callbackKey, resultBody);
                }
            }
            LogUtil.e(TAG, "Request Result = " + resultBody);
        }
    }

    public String getPlatform() {
        // These getters map null to "", but sendToPlatform reads the raw fields instead.
        return this.platform == null ? "" : this.platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCallbackMethod() {
        return this.callbackMethod == null ? "" : this.callbackMethod;
    }

    public void setCallbackMethod(String callbackMethod) {
        this.callbackMethod = callbackMethod;
    }

    public String getCallbackKey() {
        return this.callbackKey == null ? "" : this.callbackKey;
    }

    public void setCallbackKey(String callbackKey) {
        this.callbackKey = callbackKey;
    }

    @Override
    public void onFail(Response<String> errorResponse, Throwable throwable) {
        super.onFail(errorResponse, throwable);
        BBResponse bbResponse = new BBResponse();
        bbResponse.setStatus("-1");
        bbResponse.setInfo(throwable.getMessage());
        sendToPlatform(new Gson().toJson(bbResponse), this.platform, this.callbackMethod, this.callbackKey);
    }

    @Override
    public void onSuccess(String data) {
        super.onSuccess(data);
        sendToPlatform(data, this.platform, this.callbackMethod, this.callbackKey);
    }
}
