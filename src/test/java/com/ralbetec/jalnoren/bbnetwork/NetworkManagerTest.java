/*
 * Exercises the networking module end to end against ServerReplacement, a local server that checks
 * signatures, decrypts bodies and records each call. setUp starts it and registers /p03/greet,
 * which echoes the posted name and the AppID from the client header, so one round trip shows that
 * headers, encryption and response decoding line up. Tests build Retrofit interfaces either from
 * the shared named clients or from newly named ones configured through the builder chain: call
 * adapter, converter, default config, then any extra interceptors. tearDown turns both debug flags
 * off because they are static and change the headers and logging of later tests.
 */
package com.ralbetec.jalnoren.bbnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalnoren.stubs.server.ServerReplacement;
import com.jalnoren.stubs.server.ServerReplacement.Reply;
import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.baseservice.net.BBNetWorkHelper;
import com.ralbetec.jalnoren.bbnetwork.logging.ILoggingController;
import com.ralbetec.jalnoren.bbnetwork.logging.ILoggingListener;
import com.ralbetec.jalnoren.bbnetwork.logging.NetLogging;
import com.ralbetec.jalnoren.bbnetwork.util.CodeUtils;
import com.ralbetec.jalnoren.bbnetwork.util.CommonHeaders;

import io.reactivex.Observable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Response;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    /**
     * One POST that returns the wrapped BBResponse and one GET that returns the raw body text. The
     * URL is always passed whole, so tests can aim at the server's address.
     */
    interface Api {
        @POST
        Observable<Response<BBResponse<Map<String, Object>>>> post(@Url String url, @Body Map<String, Object> body);

        @GET
        Observable<Response<String>> get(@Url String url);
    }

    private String server;

    @Before
    public void setUp() {
        // start returns the server's base URL, which prefixes every request below.
        server = ServerReplacement.start();
        // Greets the posted name with the app id the client header carried.
        ServerReplacement.register("/p03/greet", call -> Reply.ok(new JSONObject()
                .put("greeting", "hello " + call.json().optString("name"))
                .put("appId", call.clientHeaders.get("AppID"))));
    }

    @After
    public void tearDown() {
        BBHelper.setDebug(false);
        NetworkManager.setDebug(false);
    }

    private static Map<String, Object> body(String name) {
        Map<String, Object> body = new HashMap<>();
        body.put("name", name);
        return body;
    }

    @Test
    public void namedClientsCallTheServer() {
        // Named instances are cached, so asking again by name returns the same object. The
        // no-argument getters are aliases for these names.
        assertSame(NetworkManager.getInstance(), NetworkManager.getInstance("platform"));
        assertSame(NetworkManager.getStringInstance(), NetworkManager.getInstance("framework_rx_scalars"));
        assertSame(BBNetWorkHelper.getAccountNetWorkManager(), NetWorkTaskPool.getInstance().get("framework_account_rx_json"));
        assertNotNull(NetWorkTaskPool.getInstance().get("framework_user_rx_json"));

        BBResponse<Map<String, Object>> answer = NetworkManager.create(Api.class)
                .post(server + "/p03/greet", body("Ann")).blockingFirst().body();
        assertTrue(answer.isSuccess());
        assertEquals("hello Ann", answer.getData().get("greeting"));
        // AppID comes from the encrypted client header, so this proves the header survived
        // encryption and the server's decoding.
        assertEquals("jalnoren-app", answer.getData().get("appId"));
    }

    @Test
    public void requestIsSignedAndEncryptedAndAnswerDecoded() throws Exception {
        // The call is declared as a GET, but the server records a POST, so the client rewrites the
        // method before sending.
        String text = NetworkManager.createString(Api.class).get(server + "/p03/greet?b=2").blockingFirst().body();
        ServerReplacement.Call call = ServerReplacement.lastCall("/p03/greet");
        assertTrue(call.signed);
        assertEquals("POST", call.method);
        assertNotNull(call.header("ClientHeaderInfo"));
        // The encryption type, signature hash and timestamp travel as query parameters alongside
        // the header.
        assertEquals("4", call.query.get("EncryptType"));
        assertNotNull(call.query.get("SignatureMD5"));
        assertNotNull(call.query.get("SignatureStamp"));
        assertEquals("official", call.clientHeaders.get("AppCHCode"));
        // The string client returns the decoded JSON text, where the wrapper's status is "1" and
        // info is "ok".
        JSONObject json = new JSONObject(text);
        assertEquals("1", json.getString("status"));
        assertEquals("ok", json.getString("info"));
    }

    @Test
    public void tamperedQueryFailsTheSignatureCheck() {
        // The extra query parameter is added after the default config has been applied, and the
        // server must detect the changed query. It answers with resultCode -2 in the body, not an
        // HTTP error.
        INetwork network = NetworkManager.getInstance("p03_tamper")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .useDefaultConfig()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(chain.request().url().newBuilder().addQueryParameter("x", "1").build()).build()));
        BBResponse<Map<String, Object>> answer = network.create(Api.class)
                .post(server + "/p03/greet", body("Eve")).blockingFirst().body();
        assertEquals("-2", answer.getResultCode());
        assertEquals("signature mismatch", answer.getResultMessage());
    }

    @Test
    public void headInfoAndSignedWebData() throws Exception {
        // Only known header names are returned. The unknown "None" is dropped instead of being
        // mapped to null, which is why the size is 2.
        Map<String, String> base = NetworkManager.getInstance().getBaseHeadInfo(new String[]{"AppID", "AppCHCode", "None"});
        assertEquals("jalnoren-app", base.get("AppID"));
        assertEquals("official", base.get("AppCHCode"));
        assertEquals(2, base.size());

        // With null input the map holds the encryption type and the AES-encoded client header, and
        // no ProductID.
        Map<String, String> head = NetworkManager.getInstance().getHeadInfo(null);
        assertEquals("4", head.get("EncryptType"));
        assertFalse(head.containsKey("ProductID"));
        assertEquals("jalnoren-app", new JSONObject(CodeUtils.decodeByAES(head.get("ClientHeaderInfo"))).getString("AppID"));

        Map<String, String> headers = new HashMap<>();
        headers.put("ProductID", "p7");
        // WebData folds the extra headers into the URL as query parameters for pages loaded
        // outside Retrofit.
        WebData webData = new WebData(server + "/p03/greet?a=1", headers);
        assertTrue(webData.getUrl().contains("ProductID=p7"));
        // The page load the web layer makes passes the server's checks.
        Request.Builder request = new Request.Builder().url(webData.getUrl());
        for (Map.Entry<String, String> header : webData.getHeaders().entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        // A plain OkHttpClient with none of the module's interceptors, so the server's checks pass
        // only on what WebData produced. The reply is AES-encoded, and resultCode 0 means
        // accepted.
        String reply = new OkHttpClient().newCall(request.build()).execute().body().string();
        assertEquals("0", new JSONObject(CodeUtils.decodeByAES(reply)).getString("resultCode"));
    }

    @Test
    public void commonHeadersFromManifest() {
        // Debug mode must be on for IsDebug to read "1"; tearDown switches it back.
        NetworkManager.setDebug(true);
        Map<String, Object> headers = CommonHeaders.addCommonHeaders(null);
        assertEquals("jalnoren-app", headers.get("AppID"));
        assertEquals("official", headers.get("AppCHCode"));
        assertEquals("3", headers.get("AppPlatForm"));
        // TimeZone is the raw UTC offset in seconds; for example, UTC+8 gives 28800000 ms / 1000 =
        // 28800.
        assertEquals(String.valueOf(TimeZone.getDefault().getRawOffset() / 1000), headers.get("TimeZone"));
        assertEquals("1", headers.get("IsDebug"));
    }

    @Test
    public void unchangedAnswerIsServedFromInterfaceCache() throws Exception {
        // The value lives in the server's shared store. cacheable() lets the server answer with an
        // empty body once the client sends a matching hash.
        ServerReplacement.store().put("p03.config", "v1");
        ServerReplacement.register("/p03/config", call ->
                Reply.ok(new JSONObject().put("value", ServerReplacement.store().get("p03.config"))).cacheable());
        List<Long> rawLengths = new ArrayList<>();
        Api api = NetworkManager.getInstance("p03_cache")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .useDefaultConfig()
                .addNetworkInterceptor(chain -> {
                    okhttp3.Response response = chain.proceed(chain.request());
                    rawLengths.add(response.body().contentLength());
                    return response;
                })
                .create(Api.class);
        assertEquals("v1", api.post(server + "/p03/config", body("c")).blockingFirst().body().getData().get("value"));
        // The first answer is stored in the background; ask until the client sends its hash.
        BBResponse<Map<String, Object>> cached = null;
        // Up to 50 retries 100 ms apart, about five seconds, stopping as soon as the latest raw
        // response has length 0.
        for (int i = 0; i < 50 && rawLengths.get(rawLengths.size() - 1) != 0; i++) {
            Thread.sleep(100);
            cached = api.post(server + "/p03/config", body("c")).blockingFirst().body();
        }
        // The last raw body is empty while the decoded answer still holds v1, so the data came
        // from the local copy.
        assertEquals(0L, (long) rawLengths.get(rawLengths.size() - 1));
        assertEquals("v1", cached.getData().get("value"));
    }

    @Test
    public void debugLogReportsEachRequestOnce() {
        // The listener below is expected to fire with the helper's debug flag on; tearDown turns
        // it off again.
        BBHelper.setDebug(true);
        List<String> events = new ArrayList<>();
        ILoggingListener listener = new ILoggingListener() {
            @Override
            public void onStart(NetLogging netLogging) {
                // Only this test's request (the App's start sends its own in the background).
                if (!netLogging.getUrl().contains("/p03/greet")) return;
                events.add("start");
            }

            @Override
            public void onEnd(NetLogging netLogging) {
                if (!netLogging.getUrl().contains("/p03/greet")) return;
                events.add("end " + netLogging.getState());
                events.add(NetworkManager.getInstance().getLoggingController()
                        .decryption(ILoggingController.DecryptionType.AES, netLogging.getResponseContent()));
            }
        };
        INetwork network = NetworkManager.getInstance("p03_log")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .useDefaultConfig();
        network.create(Api.class);
        network.getLoggingController().addListener(listener);
        try {
            network.create(Api.class).post(server + "/p03/greet", body("Log")).blockingFirst();
        } finally {
            // Removed in finally so a failing request cannot leave the listener attached to the
            // named client.
            network.getLoggingController().removeListener(listener);
        }
        // Exactly one start and one end; a second report of the same request would push the size
        // past 3.
        assertEquals(3, events.size());
        assertEquals("start", events.get(0));
        assertEquals("end " + ILoggingController.LogState.STATE_SUCCESS, events.get(1));
        // The logged response content is still encrypted; the controller's AES decryption turns it
        // back into the greeting.
        assertTrue(events.get(2).contains("hello Log"));
    }

    @Test
    public void responseObserverReportsSuccessAndFailures() {
        // A 500 status reaches onFail with a message beginning "500_"; an unreachable port gives a
        // message beginning "-999_".
        ServerReplacement.register("/p03/broken", call -> Reply.status(500));
        List<String> results = new ArrayList<>();
        BBResponseObserver<BBResponse<Map<String, Object>>> observer = new BBResponseObserver<BBResponse<Map<String, Object>>>() {
            @Override
            public void onSuccess(BBResponse<Map<String, Object>> body) {
                results.add("ok " + body.getData().get("greeting"));
            }

            @Override
            public void onFail(Response<BBResponse<Map<String, Object>>> response, Throwable e) {
                results.add(e.getMessage());
            }
        };
        Api api = NetworkManager.create(Api.class);
        api.post(server + "/p03/greet", body("Bo")).subscribe(observer);
        api.post(server + "/p03/broken", body("Bo")).subscribe(observer);
        // Port 1 on the loopback address is not expected to accept connections, which gives the
        // transport-failure path.
        api.post("http://127.0.0.1:1/p03/greet", body("Bo")).subscribe(observer);
        // The results are read right after subscribe without any waiting, so the assertions rely
        // on each call completing on the calling thread in order.
        assertEquals("ok hello Bo", results.get(0));
        assertEquals("500_response error", results.get(1));
        assertTrue(results.get(2).startsWith("-999_"));
        // lastCall returns null for a path that was never called.
        assertNull(ServerReplacement.lastCall("/p03/none"));
    }
}
