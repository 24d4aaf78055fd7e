/*
 * Declares the fluent setup of one named client: every setter returns the same object so calls
 * chain, and create turns the settings made so far into a Retrofit service. BBNetwork.getInstance
 * hands out the implementation for each name.
 */
package com.ralbetec.jalnoren.network;

import android.content.SharedPreferences;

import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;

import java.io.File;
import java.io.InputStream;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;

/**
 * One named HTTP client: an OkHttp client and a Retrofit builder configured step by step.
 * create builds the service from the configuration so far.
 */
public interface IBBNetwork {

    IBBNetwork addCallAdapterFactory(CallAdapter.Factory factory);

    IBBNetwork addConverterFactory(Converter.Factory factory);

    IBBNetwork addInterceptor(Interceptor interceptor);

    /**
     * Network interceptors run only for requests that reach the network, so responses served from
     * the cache skip them.
     */
    IBBNetwork addNetworkInterceptor(Interceptor interceptor);

    <T> T create(Class<T> cls);

    <T> T create(Class<T> cls, OkHttpClient client);

    IBBNetwork followRedirects(boolean followRedirects);

    IBBNetwork followSslRedirects(boolean followProtocolRedirects);

    IBBNetwork hostnameVerifier(HostnameVerifier hostnameVerifier);

    File getCacheDirectory();

    long getCacheMaxSize();

    long getCacheTime();

    boolean isDebug();

    IBBNetwork setDebug(boolean isDebug);

    IBBNetwork setLog(boolean open);

    IBBNetwork setBaseUrl(String baseUrl);

    /**
     * In BBNetwork, changing the cache directory, size or version drops the open cache so the next
     * create opens a new one.
     */
    IBBNetwork setCacheDirectory(File cacheDirectory);

    IBBNetwork setCacheMaxSize(long maxSize);

    IBBNetwork setCacheTime(long time);

    IBBNetwork setCacheVersion(int cacheVersion);

    IBBNetwork setConnectTimeout(long connectTimeout);

    IBBNetwork setReadTimeout(long readTimeout);

    IBBNetwork setWriteTimeout(long writeTimeout);

    /**
     * Same as setCookie(open, null): cookies live only in memory.
     */
    IBBNetwork setCookie(boolean open);

    IBBNetwork setCookie(boolean open, SharedPreferences spf);

    IBBNetwork setSslSocketFactory();

    IBBNetwork setSslSocketFactory(InputStream bksFile, String password, InputStream... certificates);

    IBBNetwork setSslSocketFactory(InputStream... certificates);

    IBBNetwork setEncryptType(EncryptTypeEnum encryptType);
}
