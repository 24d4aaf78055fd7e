/*
 * Adapts one named network instance to the chainable INetwork interface: nearly every setter
 * forwards to the underlying IBBNetwork and returns this. It also owns a single header-signing
 * interceptor, created lazily the first time any header, web-data, encryption or common-header
 * method needs it, and added to the interceptor chain at that moment. useDefaultConfig composes
 * the redirect, header, cache, HTTPS-upgrade, hostname and SSL pieces into a standard setup.
 * create builds a service after adding the shared logging interceptor when BBHelper reports debug.
 */
package com.ralbetec.jalnoren.bbnetwork;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.bbnetwork.interceptor.CacheInterceptor;
import com.ralbetec.jalnoren.bbnetwork.interceptor.HeaderSigningInterceptor;
import com.ralbetec.jalnoren.bbnetwork.interceptor.HttpsUpgradeInterceptor;
import com.ralbetec.jalnoren.bbnetwork.interceptor.RedirectInterceptor;
import com.ralbetec.jalnoren.bbnetwork.logging.ILoggingController;
import com.ralbetec.jalnoren.bbnetwork.logging.NetLoggingInterceptor;
import com.ralbetec.jalnoren.bbnetwork.util.CommonHeaders;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.jalnoren.network.IBBNetwork;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;

class NetworkImpl implements INetwork {
    private final String name;
    private final IBBNetwork bbNetwork;
    /**
     * Null until useCommonHeader runs. Once set it is never replaced, so every header, web-data
     * and encryption call on this object shares one interceptor.
     */
    private HeaderSigningInterceptor commonHeaderInterceptor;

    /**
     * The underlying instance is resolved once here; the create methods look it up again by the
     * same name.
     */
    public NetworkImpl(String name) {
        this.bbNetwork = createNetwork(name);
        this.name = name;
    }

    private IBBNetwork createNetwork(String name) {
        // TextUtils.isEmpty treats null and "" alike, so either selects the default instance; any
        // other name selects its named instance.
        return (TextUtils.isEmpty(name)) ? BBNetwork.getInstance() : BBNetwork.getInstance(name);
    }

    /**
     * Called before every use of commonHeaderInterceptor, so callers never have to call
     * useCommonHeader first.
     */
    private void ensureCommonHeader() {
        if (commonHeaderInterceptor == null) {
            useCommonHeader();
        }
    }

    @Override
    public INetwork addCallAdapterFactory(CallAdapter.Factory factory) {
        bbNetwork.addCallAdapterFactory(factory);
        return this;
    }

    @Override
    public INetwork addConverterFactory(Converter.Factory factory) {
        bbNetwork.addConverterFactory(factory);
        return this;
    }

    @Override
    public INetwork addInterceptor(Interceptor interceptor) {
        bbNetwork.addInterceptor(interceptor);
        return this;
    }

    @Override
    public INetwork addNetworkInterceptor(Interceptor interceptor) {
        bbNetwork.addNetworkInterceptor(interceptor);
        return this;
    }

    @Override
    public <T> T create(Class<T> cls) {
        // The logging interceptor is a shared singleton and is offered again on every create call
        // while debug is on.
        if (BBHelper.isDebug()) {
            this.addInterceptor(NetLoggingInterceptor.getInstance());
        }
        return createNetwork(name).create(cls);
    }

    @Override
    public <T> T create(Class<T> cls, OkHttpClient client) {
        if (BBHelper.isDebug()) {
            this.addInterceptor(NetLoggingInterceptor.getInstance());
        }
        return createNetwork(name).create(cls, client);
    }

    @Override
    public INetwork followRedirects(boolean followRedirects) {
        bbNetwork.followRedirects(followRedirects);
        return this;
    }

    @Override
    public INetwork followSslRedirects(boolean followProtocolRedirects) {
        bbNetwork.followSslRedirects(followProtocolRedirects);
        return this;
    }

    @Override
    public Map<String, String> getBaseHeadInfo(String[] keys) {
        ensureCommonHeader();
        Map<String, Object> originMap = CommonHeaders.addCommonHeaders(commonHeaderInterceptor.addCallbackHeaders(null));
        Map<String, String> headerInfo = new HashMap<>(6);
        // Keys that are missing from the map, mapped to null, or whose String.valueOf is empty are
        // dropped. For example, keys {"a","b"} with a=0 and b="" yield {a="0"}. A null keys array
        // throws a NullPointerException in the loop.
        for (String key : keys) {
            Object value = originMap.get(key);
            if (value != null) {
                String valueStr = String.valueOf(value);
                if (!TextUtils.isEmpty(valueStr)) {
                    headerInfo.put(key, valueStr);
                }
            }
        }
        return headerInfo;
    }

    @Override
    public File getCacheDirectory() {
        return bbNetwork.getCacheDirectory();
    }

    @Override
    public long getCacheMaxSize() {
        return bbNetwork.getCacheMaxSize();
    }

    @Override
    public long getCacheTime() {
        return bbNetwork.getCacheTime();
    }

    @Override
    public Map<String, String> getHeadInfo(Map<String, Object> originMap) {
        ensureCommonHeader();
        // The returned headers come from the same interceptor that signs outgoing requests.
        return commonHeaderInterceptor.buildEncryptHeaders(originMap);
    }

    @Override
    public ILoggingController getLoggingController() {
        return NetLoggingInterceptor.getInstance();
    }

    @Override
    public INetwork hostnameVerifier() {
        // Uses the default HttpsURLConnection hostname verifier, so hostnames are checked the way
        // HttpsURLConnection checks them.
        this.hostnameVerifier((hostname, session) -> verifyHostname(hostname, session));
        return this;
    }

    @Override
    public INetwork hostnameVerifier(HostnameVerifier hostnameVerifier) {
        bbNetwork.hostnameVerifier(hostnameVerifier);
        return this;
    }

    @Override
    public void initWebData(WebData webData) {
        ensureCommonHeader();
        // Signs the given WebData with the request-signing interceptor; WebData's constructor
        // calls this.
        commonHeaderInterceptor.signWebData(webData);
    }

    @Override
    public boolean isDebug() {
        return bbNetwork.isDebug();
    }

    @Override
    public INetwork isForcePost(boolean encryptOpen) {
        ensureCommonHeader();
        // The argument goes to setEncryptEnabled on the shared header interceptor, which is
        // created first if needed.
        commonHeaderInterceptor.setEncryptEnabled(encryptOpen);
        return this;
    }

    @Override
    public INetwork setBaseUrl(String baseUrl) {
        bbNetwork.setBaseUrl(baseUrl);
        return this;
    }

    @Override
    public INetwork setCacheDirectory(File cacheDirectory) {
        bbNetwork.setCacheDirectory(cacheDirectory);
        return this;
    }

    @Override
    public INetwork setCacheMaxSize(long maxSize) {
        bbNetwork.setCacheMaxSize(maxSize);
        return this;
    }

    @Override
    public INetwork setCacheTime(long time) {
        bbNetwork.setCacheTime(time);
        return this;
    }

    @Override
    public INetwork setCacheVersion(int cacheVersion) {
        bbNetwork.setCacheVersion(cacheVersion);
        return this;
    }

    @Override
    public INetwork setCommonHeaders(InitCommonHeaderCallback callback) {
        ensureCommonHeader();
        // Stores the callback on the shared interceptor. If the interceptor does not exist yet,
        // creating it here also registers it in the chain.
        commonHeaderInterceptor.setCommonHeaderCallback(callback);
        return this;
    }

    @Override
    public INetwork setConnectTimeout(long connectTimeout) {
        bbNetwork.setConnectTimeout(connectTimeout);
        return this;
    }

    @Override
    public INetwork setCookie(boolean open) {
        bbNetwork.setCookie(open);
        return this;
    }

    @Override
    public INetwork setCookie(boolean open, SharedPreferences spf) {
        bbNetwork.setCookie(open, spf);
        return this;
    }

    @Override
    public INetwork setDebug(boolean isDebug) {
        bbNetwork.setDebug(isDebug);
        return this;
    }

    @Override
    public INetwork setLog(boolean open) {
        bbNetwork.setLog(open);
        return this;
    }

    @Override
    public INetwork setReadTimeout(long readTimeout) {
        bbNetwork.setReadTimeout(readTimeout);
        return this;
    }

    @Override
    public INetwork setSslSocketFactory() {
        bbNetwork.setSslSocketFactory();
        return this;
    }

    @Override
    public INetwork setSslSocketFactory(InputStream bksFile, String password, InputStream... certificates) {
        bbNetwork.setSslSocketFactory(bksFile, password, certificates);
        return this;
    }

    @Override
    public INetwork setSslSocketFactory(InputStream... certificates) {
        bbNetwork.setSslSocketFactory(certificates);
        return this;
    }

    @Override
    public INetwork setWriteTimeout(long writeTimeout) {
        bbNetwork.setWriteTimeout(writeTimeout);
        return this;
    }

    @Override
    public INetwork useCache() {
        // Each call offers a new CacheInterceptor; BBNetwork keeps one interceptor per class, so
        // calling this again adds nothing.
        this.addInterceptor(new CacheInterceptor());
        return this;
    }

    @Override
    public INetwork useCommonHeader() {
        // The early return keeps a second HeaderSigningInterceptor out of the chain, so
        // ensureCommonHeader can call this any number of times.
        if (commonHeaderInterceptor != null) {
            return this;
        }
        commonHeaderInterceptor = new HeaderSigningInterceptor();
        this.addInterceptor(commonHeaderInterceptor);
        return this;
    }

    @Override
    public INetwork useDefaultConfig() {
        bbNetwork.setEncryptType(EncryptTypeEnum.AES);
        // Interceptors are added in this order: redirect, header signing (unless created earlier),
        // cache, HTTPS upgrade. Then come the hostname verifier, a "HttpCache" folder in the app
        // cache dir, a size cap of 100 * 1024 * 1024 = 104,857,600, a connect timeout of 8 and the
        // base URL.
        this.useReDirect()
                .useCommonHeader()
                .useCache()
                .useUrlValidation()
                .hostnameVerifier()
                .setCacheDirectory(new File(BBModuleManager.getContext().getCacheDir(), "HttpCache"))
                .setCacheMaxSize(100 * 1024 * 1024)
                .setConnectTimeout(8)
                .setBaseUrl("https://api.example");
        // Certificates come from the InitCallback stored in CommonHeaders. With no callback, or
        // with the default getTrustManager that returns null, the no-argument SSL factory is used;
        // otherwise the supplied streams are used.
        InputStream[] certificates = CommonHeaders.getCallback() == null ? null : CommonHeaders.getCallback().getTrustManager();
        if (certificates == null) {
            this.setSslSocketFactory();
        } else {
            this.setSslSocketFactory(certificates);
        }
        return this;
    }

    @Override
    public INetwork useReDirect() {
        // The client's own redirect following is turned off whenever RedirectInterceptor is
        // registered through this method, so the two settings always travel together.
        this.followRedirects(false);
        // Added directly to bbNetwork instead of through this.addInterceptor; both paths reach the
        // same call.
        bbNetwork.addInterceptor(new RedirectInterceptor());
        return this;
    }

    @Override
    public INetwork useUrlValidation() {
        this.addInterceptor(new HttpsUpgradeInterceptor());
        return this;
    }

    private static boolean verifyHostname(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
