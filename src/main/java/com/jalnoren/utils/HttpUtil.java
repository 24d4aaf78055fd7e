package com.jalnoren.utils;

import com.jalnoren.utils.network.BBPlatformRequestObserver;
import com.jalnoren.utils.network.RequestManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 该类封装了网络请求的方法
 */
public class HttpUtil {

    public static void postRequest(String url, String headers, String bodyJson , BBPlatformRequestObserver observer) {

        // The string is sent unchanged under a UTF-8 JSON content type (an absent body as empty).
        // Nothing here checks that bodyJson is valid JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), bodyJson == null ? "" : bodyJson);

        // The request runs on the io scheduler and results arrive on the Android main thread, so
        // the observer may touch UI but must not block.
        RequestManager.get().
                postRequest(url, headers, body).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    public static void getRequest(String url, String headers, BBPlatformRequestObserver observer) {

        RequestManager.get().
                getRequest(url, headers).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

}
