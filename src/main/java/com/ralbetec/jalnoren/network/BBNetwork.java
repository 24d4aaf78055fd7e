/*
 * Keeps one configurable client per name in a static map and lets callers chain settings onto it
 * before building Retrofit services. Setters either write straight into the shared
 * OkHttpClient.Builder and Retrofit.Builder or record cache, log and cookie choices in fields.
 * buildClient reads those fields, opens the disk cache lazily and adds the cache-time and log
 * interceptors. create then binds the base URL and client into a new service. Methods that touch
 * the builders are synchronized on the instance, so configuring and building from several threads
 * do not interleave.
 */
package com.ralbetec.jalnoren.network;

import android.content.SharedPreferences;
import android.util.Log;

import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;

import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * The named HTTP clients. Each name owns one OkHttpClient.Builder and one Retrofit.Builder that are
 * configured step by step; create builds a service from the configuration so far. getInstance
 * returns the same object for a name, so callers may look it up again at any time.
 * An interceptor of a class already added is not added again, so a client never runs the same
 * interceptor twice on one request.
 */
public class BBNetwork implements IBBNetwork {
    private static final String TAG = "BBNetwork";
    private static final String DEFAULT_NAME = "default";
    /**
     * computeIfAbsent makes the first lookup of a name create its instance exactly once, even when
     * threads race.
     */
    private static final Map<String, BBNetwork> INSTANCES = new ConcurrentHashMap<>();

    private final String name;
    /**
     * Shared by every create(cls) call: settings made between two creates show up only in services
     * created later, and interceptors accumulate rather than being rebuilt.
     */
    private final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    private final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
    private String baseUrl;
    private File cacheDirectory;
    /**
     * Bytes; zero or less keeps the disk cache off.
     */
    private long cacheMaxSize;
    /**
     * Seconds; above zero makes buildClient add CacheTimeInterceptor.
     */
    private long cacheTime;
    /**
     * Above zero puts the cache under a subfolder named v plus the version, so bumping it starts
     * from an empty cache.
     */
    private int cacheVersion;
    /**
     * Opened lazily by buildClient and set back to null whenever the directory, size or version
     * changes.
     */
    private Cache cache;
    private boolean debug;
    private boolean log;
    private EncryptTypeEnum encryptType = EncryptTypeEnum.NONE;

    private BBNetwork(String name) {
        this.name = name;
    }

    public static IBBNetwork getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    public static IBBNetwork getInstance(String name) {
        // A null name maps to the default instance, e.g. getInstance(null) and getInstance()
        // return the same object.
        return INSTANCES.computeIfAbsent(name == null ? DEFAULT_NAME : name, BBNetwork::new);
    }

    private static boolean containsClass(List<Interceptor> list, Interceptor interceptor) {
        for (Interceptor added : list) {
            // Exact runtime class match: two instances of one class count as the same, while a
            // subclass counts as different.
            if (added.getClass() == interceptor.getClass()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized IBBNetwork addCallAdapterFactory(CallAdapter.Factory factory) {
        retrofitBuilder.addCallAdapterFactory(factory);
        return this;
    }

    @Override
    public synchronized IBBNetwork addConverterFactory(Converter.Factory factory) {
        retrofitBuilder.addConverterFactory(factory);
        return this;
    }

    @Override
    public synchronized IBBNetwork addInterceptor(Interceptor interceptor) {
        // Only the application interceptor list is checked; the same class may still sit among the
        // network interceptors.
        if (!containsClass(clientBuilder.interceptors(), interceptor)) {
            clientBuilder.addInterceptor(interceptor);
        }
        return this;
    }

    @Override
    public synchronized IBBNetwork addNetworkInterceptor(Interceptor interceptor) {
        if (!containsClass(clientBuilder.networkInterceptors(), interceptor)) {
            clientBuilder.addNetworkInterceptor(interceptor);
        }
        return this;
    }

    @Override
    public <T> T create(Class<T> cls) {
        return create(cls, buildClient());
    }

    @Override
    public synchronized <T> T create(Class<T> cls, OkHttpClient client) {
        // Sets the base URL and client on the shared Retrofit builder each time, so every service
        // gets the values current at its own creation; a client passed in is used as given,
        // without the cache or interceptors buildClient would add.
        return retrofitBuilder.baseUrl(baseUrl).client(client).build().create(cls);
    }

    /**
     * The client as configured so far; the disk cache is opened once per directory and size.
     */
    private synchronized OkHttpClient buildClient() {
        if (cache == null && cacheDirectory != null && cacheMaxSize > 0) {
            // With cacheVersion 3 the files go to cacheDirectory/v3; with version 0 they go
            // straight into cacheDirectory.
            File dir = cacheVersion > 0 ? new File(cacheDirectory, "v" + cacheVersion) : cacheDirectory;
            cache = new Cache(dir, cacheMaxSize);
        }
        clientBuilder.cache(cache);
        if (cacheTime > 0) {
            // Repeated builds do not stack this interceptor, because addNetworkInterceptor skips a
            // class already registered.
            addNetworkInterceptor(new CacheTimeInterceptor());
        }
        if (log) {
            addNetworkInterceptor(new LogInterceptor());
        }
        return clientBuilder.build();
    }

    @Override
    public synchronized IBBNetwork followRedirects(boolean followRedirects) {
        clientBuilder.followRedirects(followRedirects);
        return this;
    }

    @Override
    public synchronized IBBNetwork followSslRedirects(boolean followProtocolRedirects) {
        clientBuilder.followSslRedirects(followProtocolRedirects);
        return this;
    }

    @Override
    public synchronized IBBNetwork hostnameVerifier(HostnameVerifier hostnameVerifier) {
        clientBuilder.hostnameVerifier(hostnameVerifier);
        return this;
    }

    @Override
    public File getCacheDirectory() {
        return cacheDirectory;
    }

    @Override
    public long getCacheMaxSize() {
        return cacheMaxSize;
    }

    @Override
    public long getCacheTime() {
        return cacheTime;
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    @Override
    public IBBNetwork setDebug(boolean isDebug) {
        // Read back by isDebug; no other code here uses it.
        debug = isDebug;
        return this;
    }

    @Override
    public IBBNetwork setLog(boolean open) {
        log = open;
        return this;
    }

    @Override
    public IBBNetwork setBaseUrl(String baseUrl) {
        // Only stored; Retrofit parses it when create runs, so a bad URL fails there rather than
        // here.
        this.baseUrl = baseUrl;
        return this;
    }

    @Override
    public synchronized IBBNetwork setCacheDirectory(File cacheDirectory) {
        // A null directory keeps any open cache; only a different non-null directory forces a
        // reopen.
        if (cacheDirectory != null && !cacheDirectory.equals(this.cacheDirectory)) {
            cache = null;
        }
        this.cacheDirectory = cacheDirectory;
        return this;
    }

    @Override
    public synchronized IBBNetwork setCacheMaxSize(long maxSize) {
        // e.g. going from 10 MB to 20 MB drops the cache so buildClient opens it again with the
        // new limit.
        if (maxSize != cacheMaxSize) {
            cache = null;
        }
        cacheMaxSize = maxSize;
        return this;
    }

    /**
     * Seconds a response without its own Cache-Control may be served from the HTTP cache.
     */
    @Override
    public IBBNetwork setCacheTime(long time) {
        // Needs no cache reset: CacheTimeInterceptor reads the field on each response.
        cacheTime = time;
        return this;
    }

    @Override
    public synchronized IBBNetwork setCacheVersion(int cacheVersion) {
        if (cacheVersion != this.cacheVersion) {
            cache = null;
        }
        this.cacheVersion = cacheVersion;
        return this;
    }

    /**
     * Timeouts are in seconds.
     */
    @Override
    public synchronized IBBNetwork setConnectTimeout(long connectTimeout) {
        clientBuilder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        return this;
    }

    @Override
    public synchronized IBBNetwork setReadTimeout(long readTimeout) {
        clientBuilder.readTimeout(readTimeout, TimeUnit.SECONDS);
        return this;
    }

    @Override
    public synchronized IBBNetwork setWriteTimeout(long writeTimeout) {
        clientBuilder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
        return this;
    }

    @Override
    public IBBNetwork setCookie(boolean open) {
        return setCookie(open, null);
    }

    /**
     * Keeps cookies per host, in memory, or in spf when one is given.
     */
    @Override
    public synchronized IBBNetwork setCookie(boolean open, SharedPreferences spf) {
        // A new jar each call, so switching cookies off and on again starts with empty memory,
        // though cookies saved in spf load back on first use.
        clientBuilder.cookieJar(open ? new HostCookieJar(spf) : CookieJar.NO_COOKIES);
        return this;
    }

    /**
     * The platform's default trust.
     */
    @Override
    public IBBNetwork setSslSocketFactory() {
        return applySsl(null, null);
    }

    /**
     * Trusts the given certificates and presents the client key from the BKS store.
     */
    @Override
    public IBBNetwork setSslSocketFactory(InputStream bksFile, String password, InputStream... certificates) {
        try {
            KeyStore clientStore = KeyStore.getInstance("BKS");
            // A null password throws here and, like any key store failure, falls through to
            // trusting the certificates without a client key.
            clientStore.load(bksFile, password.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(clientStore, password.toCharArray());
            return applySsl(kmf.getKeyManagers(), certificates);
        } catch (Exception e) {
            Log.e(TAG, name + ": client key store not loaded", e);
            return applySsl(null, certificates);
        }
    }

    /**
     * Trusts only the given certificates.
     */
    @Override
    public IBBNetwork setSslSocketFactory(InputStream... certificates) {
        return applySsl(null, certificates);
    }

    private synchronized IBBNetwork applySsl(KeyManager[] keyManagers, InputStream[] certificates) {
        try {
            KeyStore trustStore = null;
            // With no certificates the trust store stays null, and tmf.init(null) then uses the
            // system's certificate authorities.
            if (certificates != null && certificates.length > 0) {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);
                int index = 0;
                for (InputStream certificate : certificates) {
                    Certificate cert = factory.generateCertificate(certificate);
                    // Numbered aliases keep every certificate as its own entry; a repeated alias
                    // would replace the earlier one.
                    trustStore.setCertificateEntry("cert" + index++, cert);
                    // Each certificate stream is consumed and closed here, so callers cannot reuse
                    // it.
                    certificate.close();
                }
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore);
            X509TrustManager trustManager = null;
            // If several X509 managers come back, the last one wins.
            for (TrustManager manager : tmf.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                }
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers, new TrustManager[]{trustManager}, null);
            clientBuilder.sslSocketFactory(context.getSocketFactory(), trustManager);
        } catch (Exception e) {
            // Any failure leaves the builder's earlier SSL setting in place, and the chain
            // continues.
            Log.e(TAG, name + ": ssl setup failed, platform default kept", e);
        }
        return this;
    }

    @Override
    public IBBNetwork setEncryptType(EncryptTypeEnum encryptType) {
        this.encryptType = encryptType;
        return this;
    }

    public EncryptTypeEnum getEncryptType() {
        return encryptType;
    }

    /**
     * Lets the HTTP cache keep responses that say nothing about caching for cacheTime seconds.
     */
    private class CacheTimeInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws java.io.IOException {
            // As a network interceptor it sees the response before OkHttp's cache stores it, so
            // the added header decides how long the stored copy stays fresh.
            Response response = chain.proceed(chain.request());
            if (response.header("Cache-Control") != null) {
                return response;
            }
            // e.g. with cacheTime 60 the header becomes public, max-age=60, fresh for one minute.
            return response.newBuilder().header("Cache-Control", "public, max-age=" + cacheTime).build();
        }
    }

    private class LogInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws java.io.IOException {
            long start = System.nanoTime();
            Response response = chain.proceed(chain.request());
            Log.i(TAG, name + " " + chain.request().method() + " " + chain.request().url() + " -> "
                    + response.code() + " (" + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + " ms)");
            return response;
        }
    }

    /**
     * Cookies by host; with a SharedPreferences they are kept as "name=value" lines under the host.
     */
    private static class HostCookieJar implements CookieJar {
        /**
         * Keyed by host only, so a cookie for a parent domain saved from one host is not offered
         * to a sibling host.
         */
        private final Map<String, List<Cookie>> memory = new ConcurrentHashMap<>();
        private final SharedPreferences spf;

        HostCookieJar(SharedPreferences spf) {
            this.spf = spf;
        }

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // Starts from the host's currently valid cookies, so expired ones drop out of the
            // stored list on every save.
            List<Cookie> kept = new ArrayList<>(loadForRequest(url));
            for (Cookie cookie : cookies) {
                // A cookie of the same name replaces the old one regardless of path, e.g. kept
                // [a=1, b=2] plus incoming [a=3] gives [b=2, a=3].
                for (int i = kept.size() - 1; i >= 0; i--) {
                    if (kept.get(i).name().equals(cookie.name())) {
                        kept.remove(i);
                    }
                }
                kept.add(cookie);
            }
            memory.put(url.host(), kept);
            if (spf != null) {
                StringBuilder lines = new StringBuilder();
                for (Cookie cookie : kept) {
                    // Cookie.toString writes the Set-Cookie form with its attributes, which
                    // Cookie.parse reads back on load.
                    lines.append(cookie.toString()).append('\n');
                }
                spf.edit().putString(url.host(), lines.toString()).apply();
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = memory.get(url.host());
            // Disk is read only on the first request to a host in this jar's life; after that the
            // memory list is the source.
            if (cookies == null && spf != null) {
                cookies = new ArrayList<>();
                // An empty or missing entry yields one empty line, which does not parse and is
                // skipped.
                for (String line : spf.getString(url.host(), "").split("\n")) {
                    Cookie cookie = Cookie.parse(url, line);
                    if (cookie != null) {
                        cookies.add(cookie);
                    }
                }
                memory.put(url.host(), cookies);
            }
            List<Cookie> valid = new ArrayList<>();
            if (cookies != null) {
                for (Cookie cookie : cookies) {
                    // Cookie.matches also checks domain, path and the secure flag; cookies without
                    // an expiry carry a far-future expiresAt and pass the time check.
                    if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                        valid.add(cookie);
                    }
                }
            }
            return valid;
        }
    }
}
