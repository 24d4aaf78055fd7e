/*
 * One shared OkHttp client for SDK requests. Every call goes through enqueue, which rejects
 * unparsable URLs, adds identity headers from AiolosConfig plus an optional code header, and
 * queues the call asynchronously. A network interceptor records the server's clock offset from
 * each response's Date header, and getServerTime applies that offset.
 */
package com.jalnoren.aiolos.http;

import com.jalnoren.aiolos.AiolosConfig;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * SDK的网络请求。每个请求带上设备id、账号、版本和渠道头；回调在OkHttp的线程上执行。
 */
public class HttpClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final HttpClient instance = new HttpClient();

    // 服务器时间与本机时间之差（毫秒），取自最近一次响应的Date头
    private volatile long serverTimeOffset;

    /**
     * The 15-second connect and read timeouts apply to every request.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // The offset is updated here, before OkHttp hands the response to the caller's
                    // callback.
                    Response response = chain.proceed(chain.request());
                    Date date = response.headers().getDate("Date");
                    if (date != null) {
                        // The Date header has one-second precision, so the offset can be off by up
                        // to about a second. A server one minute ahead gives roughly 60000.
                        serverTimeOffset = date.getTime() - System.currentTimeMillis();
                    }
                    return response;
                }
            })
            .build();

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        return instance;
    }

    /**
     * 当前服务器时间（毫秒）；还没有响应时为本机时间
     */
    public long getServerTime() {
        // The offset is 0 until a response with a Date header arrives.
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public void post(String url, String json, Callback callback) {
        enqueue(url, RequestBody.create(JSON, json), null, callback);
    }

    public void postAsync(String url, String json, Callback callback) {
        // Behaves the same as post; both enqueue asynchronously.
        enqueue(url, RequestBody.create(JSON, json), null, callback);
    }

    public void get(String url, Map<String, String> params, Callback callback) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed != null && params != null) {
            HttpUrl.Builder builder = parsed.newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            parsed = builder.build();
        }
        // With null params the URL is used as is. With an unparsable URL the original text is
        // passed on, and enqueue fails it through onFailure.
        enqueue(parsed == null ? url : parsed.toString(), null, null, callback);
    }

    /**
     * FormBody encodes the fields. A code that is not null is sent as the X-Aiolos-Code header.
     */
    void postForm(String url, Map<String, String> form, String code, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        enqueue(url, body.build(), code, callback);
    }

    /**
     * A URL that does not parse (the server setting is empty) fails at once through onFailure.
     */
    private void enqueue(String url, RequestBody body, String code, Callback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            // This runs on the caller's thread, not an OkHttp thread, and passes a null Call, so
            // callbacks must handle both.
            callback.onFailure(null, new IOException("no collection server for url '" + url + "'"));
            return;
        }
        Request.Builder builder = new Request.Builder().url(httpUrl)
                .header("X-Aiolos-Devid", AiolosConfig.deviceId)
                .header("X-Aiolos-Account", String.valueOf(AiolosConfig.accountId))
                .header("X-Aiolos-Version", AiolosConfig.appVersion)
                .header("X-Aiolos-Channel", AiolosConfig.channel);
        if (code != null) {
            builder.header("X-Aiolos-Code", code);
        }
        // With no body the builder stays a GET.
        if (body != null) {
            builder.post(body);
        }
        client.newCall(builder.build()).enqueue(callback);
    }
}
