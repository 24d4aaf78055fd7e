/*
 * Builds a string-returning Retrofit service, posts the form to the common URL for the path and
 * unwraps the envelope, turning any HTTP or status failure into an IOException.
 */
package com.jalnoren.plugin.pluginapi;

import com.ralbetec.jalnoren.baseservice.net.BBNetWorkHelper;
import com.ralbetec.jalnoren.bbnetwork.NetworkManager;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The plug-ins' requests to the common domain: a signed form POST answered with the platform's
 * envelope, of which the caller gets the data. Blocking: call it off the main thread.
 */
public class PluginApi {

    interface Service {
        @FormUrlEncoded
        @POST
        Call<String> post(@Url String url, @FieldMap Map<String, String> fields);
    }

    /**
     * The answer's data (JSONObject.NULL when it has none); an IOException when the request fails
     * or the answer's status is not 1.
     */
    public static Object post(String path, Map<String, String> fields) throws Exception {
        Service service = NetworkManager.createString(Service.class);
        // execute runs synchronously on the calling thread.
        Response<String> response = service.post(BBNetWorkHelper.getCommonUrl(path), fields).execute();
        // A non-2xx code or an empty body fails before parsing, e.g. "HTTP 500".
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("HTTP " + response.code());
        }
        JSONObject json = new JSONObject(response.body());
        // optString also accepts a numeric 1; {"status":"0","info":"x"} throws "0_x".
        if (!"1".equals(json.optString("status"))) {
            throw new IOException(json.optString("status") + "_" + json.optString("info"));
        }
        // A missing data key gives JSONObject.NULL, so callers can test the result with instanceof
        // instead of checking for null.
        return json.opt("data") == null ? JSONObject.NULL : json.get("data");
    }
}
