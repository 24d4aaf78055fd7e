/*
 * Builds collection-server URLs by appending fixed paths to a base read from a system property.
 * Every builder goes through url, so an unset base yields an empty string, which HttpClient
 * rejects through onFailure.
 */
package com.jalnoren.aiolos.device;

import android.text.TextUtils;

import com.ralbetec.jalnoren.baseservice.net.BBDomain;

import okhttp3.HttpUrl;

/**
 * 收集服务器的地址。服务器根地址来自本地服务器设置（系统属性BBDomain.LOCAL_SERVER_PROPERTY，与各域名相同）；
 * 未设置时所有地址为空，请求直接失败，不向外发送。
 */
public class ServerUrls {

    public static String getBaseUrl() {
        String base = System.getProperty(BBDomain.LOCAL_SERVER_PROPERTY, "");
        // Exactly one trailing slash is removed, so joining the base with paths that start with
        // '/' gives a single separator.
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    private static String url(String path) {
        String base = getBaseUrl();
        return TextUtils.isEmpty(base) ? "" : base + path;
    }

    public static String getDeviceInitUrl() {
        return url("/aiolos/device/init");
    }

    public static String getDeviceRegisterUrl() {
        return url("/aiolos/device/register");
    }

    public static String getLoginUrl() {
        return url("/aiolos/user/login");
    }

    public static String getPushUrl() {
        return url("/aiolos/push/token");
    }

    public static String getTagUrl() {
        return url("/aiolos/user/tag");
    }

    /**
     * 代码中写定的收集地址（如事件上报）改由设置的服务器接收：保留路径，换成设置的根地址
     */
    public static String resolve(String fixedUrl) {
        HttpUrl parsed = HttpUrl.parse(fixedUrl);
        if (parsed == null) {
            return "";
        }
        // Only the encoded path is kept; the host, query and fragment of the fixed URL are
        // dropped. A path /v1/events becomes the base plus /aiolos/v1/events.
        return url("/aiolos" + parsed.encodedPath());
    }
}
