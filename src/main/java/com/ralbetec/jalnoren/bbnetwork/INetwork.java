/*
 * Declares the configuration and factory contract behind each named network client. Builder
 * methods return an INetwork so calls chain, getters report the resulting settings, and create
 * turns a Retrofit service interface into a working instance. MarketApiManager shows the usual
 * order: it configures first and calls create last.
 */
package com.ralbetec.jalnoren.bbnetwork;

import android.content.SharedPreferences;

import com.ralbetec.jalnoren.bbnetwork.logging.ILoggingController;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;

/**
 * The client configuration API of one named instance (see NetworkManager). Setters return this
 * for chaining.
 */
public interface INetwork {

    /**
     * Adapters decide which return types service methods may use; RxJava2CallAdapterFactory is
     * what makes Observable returns work.
     */
    INetwork addCallAdapterFactory(CallAdapter.Factory factory);

    /**
     * Converters turn bodies into objects; GsonConverterFactory maps JSON to beans such as
     * OppoDynamicTokenBean.
     */
    INetwork addConverterFactory(Converter.Factory factory);

    INetwork addInterceptor(Interceptor interceptor);

    INetwork addNetworkInterceptor(Interceptor interceptor);

    <T> T create(Class<T> cls);

    <T> T create(Class<T> cls, OkHttpClient client);

    INetwork followRedirects(boolean followRedirects);

    /**
     * The parameter name follows OkHttp, where this setting covers redirects that switch between
     * HTTP and HTTPS.
     */
    INetwork followSslRedirects(boolean followProtocolRedirects);

    /**
     * The plain common headers named by keys.
     */
    Map<String, String> getBaseHeadInfo(String[] keys);

    File getCacheDirectory();

    long getCacheMaxSize();

    long getCacheTime();

    /**
     * EncryptType, the encrypted ClientHeaderInfo and ProductID for the given header values.
     */
    Map<String, String> getHeadInfo(Map<String, Object> originMap);

    ILoggingController getLoggingController();

    INetwork hostnameVerifier();

    INetwork hostnameVerifier(HostnameVerifier hostnameVerifier);

    /**
     * Signs the url and fills the headers of webData.
     */
    void initWebData(WebData webData);

    boolean isDebug();

    INetwork isForcePost(boolean encryptOpen);

    INetwork setBaseUrl(String baseUrl);

    INetwork setCacheDirectory(File cacheDirectory);

    INetwork setCacheMaxSize(long maxSize);

    INetwork setCacheTime(long time);

    INetwork setCacheVersion(int cacheVersion);

    INetwork setCommonHeaders(InitCommonHeaderCallback callback);

    INetwork setConnectTimeout(long connectTimeout);

    INetwork setCookie(boolean open);

    INetwork setCookie(boolean open, SharedPreferences spf);

    INetwork setDebug(boolean isDebug);

    INetwork setLog(boolean open);

    INetwork setReadTimeout(long readTimeout);

    /**
     * The three overloads differ only in their inputs: none, certificate streams, or a BKS
     * keystore stream with its password plus certificate streams.
     */
    INetwork setSslSocketFactory();

    INetwork setSslSocketFactory(InputStream bksFile, String password, InputStream... certificates);

    INetwork setSslSocketFactory(InputStream... certificates);

    INetwork setWriteTimeout(long writeTimeout);

    INetwork useCache();

    INetwork useCommonHeader();

    INetwork useDefaultConfig();

    INetwork useReDirect();

    INetwork useUrlValidation();
}
