/*
 * Sends the game's GET and POST calls through one lazily built Retrofit client whose answers stay
 * raw text. Callers pass full URLs and a JSON object of headers, which headers turns into a map
 * before each call. Each method returns a cold Observable, so the request runs only when something
 * subscribes.
 */
package com.jalnoren.utils.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.baseservice.net.BBNetWorkHelper;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The game's own HTTP requests: a full URL, the caller's headers (a JSON object) and the body as
 * text, answered as text. Plain requests, without the platform's signing.
 */
public class RequestManager {
    private static RequestManager instance;
    private final Api api;

    /**
     * Answers are wrapped in Response, so a non-2xx status arrives as a normal item carrying its
     * code; only transport failures reach onError.
     */
    interface Api {
        @GET
        Observable<Response<String>> get(@Url String url, @HeaderMap Map<String, String> headers);

        @POST
        Observable<Response<String>> post(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);
    }

    private RequestManager() {
        // Retrofit needs a base URL that ends in "/". Resolving "/" against the common base gives
        // its root, and the absolute @Url of each call overrides it. If the common base cannot be
        // parsed, HttpUrl.get throws here.
        api = new Retrofit.Builder()
                .baseUrl(HttpUrl.get(BBNetWorkHelper.getCommonBaseUrl()).resolve("/"))
                .client(new OkHttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Api.class);
    }

    public static synchronized RequestManager get() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public Observable<Response<String>> getRequest(String url, String headersJson) {
        return api.get(url, headers(headersJson));
    }

    public Observable<Response<String>> postRequest(String url, String headersJson, RequestBody body) {
        return api.post(url, headers(headersJson), body);
    }

    /** The headers of a JSON object; none when it is absent or not an object. */
    private static Map<String, String> headers(String headersJson) {
        try {
            // For example, {"token":"a"} gives one header. Null or empty text makes Gson return
            // null, which is handled below. A JSON array or malformed text throws, and the result
            // is no headers.
            Map<String, String> headers = new Gson().fromJson(headersJson, new TypeToken<Map<String, String>>() {
            }.getType());
            return headers == null ? new HashMap<>() : headers;
        } catch (Exception e) {
            return new HashMap<>();
        }
    }
}
