/*
 * Rewrites every request URL before it is sent. Repeated slashes in the path are collapsed, then
 * an http URL containing either of two fixed strings is switched to https; the query and the rest
 * of the request are kept.
 */
package com.ralbetec.jalnoren.bbnetwork.interceptor;

import android.text.TextUtils;

import com.ralbetec.jalnoren.bbnetwork.util.NetLog;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 升级https的拦截器.
 *
 */
public class HttpsUpgradeInterceptor implements Interceptor {

    public HttpsUpgradeInterceptor() {
    }

    /**
     * Matching is a plain substring test anywhere in the URL, not just in the host. Other http
     * URLs stay http, and only the first http: is replaced.
     */
    private String upgradeToHttps(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith("http:") && (url.contains("baby-bus") || url.contains("jalnoren"))) {
            url = url.replaceFirst("http:", "https:");
        }
        return url;
    }

    /**
     * For example, the path //a///b/ becomes /a/b/. It works on the encoded path, so escaped
     * slashes (%2F) are not merged.
     */
    private String normalizeUrl(String url, String scheme) {
        HttpUrl httpUrl = HttpUrl.get(url);
        // 把路径中多个/清理为一个/，防止请求失败；查询参数不变
        return httpUrl.newBuilder().encodedPath(httpUrl.encodedPath().replaceAll("/+", "/")).build().toString();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = request.url();//原始的url
        NetLog.logInfo("httpUrl = " + httpUrl);
        String defaultScheme = httpUrl.scheme();
        String url = httpUrl.toString();
        // 不规范的url,如http://host.example//statics//resource?abc=123
        url = normalizeUrl(url, defaultScheme);
        String curUrl = upgradeToHttps(url);
        NetLog.logInfo("curUrl = " + curUrl);
        request = request.newBuilder().url(curUrl).build();
        return chain.proceed(request);
    }
}
