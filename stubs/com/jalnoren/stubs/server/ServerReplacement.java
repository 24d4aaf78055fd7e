package com.jalnoren.stubs.server;

import android.net.Uri;
import android.text.TextUtils;

import com.ralbetec.android.util.CodeAES;
import com.ralbetec.jalnoren.bbnetwork.util.CodeUtils;
import com.ralbetec.jalnoren.network.encrypt.MD5;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the product's servers (common, account and user APIs, and the other back ends the
 * app calls): one OkHttp MockWebServer on 127.0.0.1 whose dispatcher speaks the app's protocol.
 *
 * <p>Protocol. A request signed by HeaderSigningInterceptor carries in its query ContentMD5,
 * EncryptType=4, HeaderMD5, ProductID, SignatureStamp and SignatureMD5 = md5(lower-cased sorted
 * query + salt). The server checks the stamp (within 10 minutes), the signature, HeaderMD5 against
 * the ClientHeaderInfo header and ContentMD5 against the body, then decodes ClientHeaderInfo and
 * the body with the AES key (both from CodeUtils, i.e. the native library's stand-in) and hands a
 * {@link Call} to the handler of the path. The reply is AES text of the JSON the handler built,
 * which the interceptor decodes. A request without SignatureMD5 is plain both ways. A failed check
 * answers resultCode "-2" with the reason.
 *
 * <p>Interface cache. A handler's {@link Reply#cacheable()} reply carries ServiceMd5 = md5 of the
 * body sent; when the request's ClientMd5 equals it the body is left out and the client serves its
 * copy.
 *
 * <p>Use. {@link #start()} starts the server once per sandbox (again after stop), sets the JVM
 * system property {@value #URL_PROPERTY} to its base URL (the setting BBDomain reads, so all
 * domains point here) and returns it. Tests and the start command call it first.
 *
 * <p>Extending. Each endpoint is a {@link Handler} registered by path:
 * {@code ServerReplacement.register("/v1/some/path", call -> Reply.ok(...))}. Each back end adds its
 * endpoints by calling register from its own stand-in class (for example a static register()
 * method that the tests and the start command call after start()); registering a path again
 * replaces its handler. Handlers compute the answer from the call and from
 * {@link #store()}, a key/value store shared by all endpoints, or their own state. An unknown
 * path answers HTTP 404. {@link #lastCall(String)} gives the last decoded call of a path, {@link #callCount(String)}
 * how many came.
 */
public final class ServerReplacement {
    public static final String URL_PROPERTY = "jalnoren.server.url";
    private static final String SIGNATURE_MD5 = "SignatureMD5";
    private static final long MAX_STAMP_AGE_SECONDS = 600;

    private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();
    private static final Map<String, String> STORE = new ConcurrentHashMap<>();
    private static final Map<String, Call> LAST_CALLS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> CALL_COUNTS = new ConcurrentHashMap<>();
    private static MockWebServer server;

    private ServerReplacement() {
    }

    /**
     * One endpoint: computes the reply of a decoded call.
     */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    /**
     * Starts the server if needed, points the app at it and returns its base URL (no trailing /).
     */
    public static synchronized String start() {
        if (server == null) {
            MockWebServer started = new MockWebServer();
            started.setDispatcher(new ProtocolDispatcher());
            try {
                started.start(InetAddress.getByName("127.0.0.1"), 0);
            } catch (IOException e) {
                throw new IllegalStateException("server replacement did not start", e);
            }
            server = started;
        }
        String url = "http://127.0.0.1:" + server.getPort();
        System.setProperty(URL_PROPERTY, url);
        return url;
    }

    public static synchronized void stop() {
        if (server != null) {
            try {
                server.shutdown();
            } catch (IOException ignored) {
            }
            server = null;
        }
        System.clearProperty(URL_PROPERTY);
    }

    public static void register(String path, Handler handler) {
        HANDLERS.put(path, handler);
    }

    /**
     * The handler registered for the path, or null.
     */
    public static Handler handler(String path) {
        return HANDLERS.get(path);
    }

    public static void unregister(String path) {
        HANDLERS.remove(path);
    }

    /**
     * The key/value store shared by the endpoints.
     */
    public static Map<String, String> store() {
        return STORE;
    }

    /**
     * The paths that calls have reached so far.
     */
    public static java.util.Set<String> receivedPaths() {
        return new java.util.TreeSet<>(LAST_CALLS.keySet());
    }

    /**
     * The last call that reached path, or null.
     */
    public static Call lastCall(String path) {
        return LAST_CALLS.get(path);
    }

    /**
     * How many calls have reached path so far (counted once answered).
     */
    public static int callCount(String path) {
        return CALL_COUNTS.getOrDefault(path, 0);
    }

    /**
     * A request as the server understood it.
     */
    public static final class Call {
        public final String method;
        public final String path;
        /** Decoded query parameters. */
        public final Map<String, String> query = new LinkedHashMap<>();
        /** Decoded ClientHeaderInfo (empty for plain requests). */
        public final Map<String, String> clientHeaders = new LinkedHashMap<>();
        /** Plain body text. */
        public final String body;
        /** True when the request came signed and encrypted. */
        public final boolean signed;
        private final RecordedRequest request;

        Call(RecordedRequest request, HttpUrl url, String body, boolean signed) {
            this.request = request;
            this.method = request.getMethod();
            this.path = url.encodedPath();
            this.body = body;
            this.signed = signed;
            for (String name : url.queryParameterNames()) {
                query.put(name, url.queryParameter(name));
            }
        }

        public String header(String name) {
            return request.getHeader(name);
        }

        /**
         * The body as a JSON object; empty when the body is empty or not an object.
         */
        public JSONObject json() {
            try {
                return TextUtils.isEmpty(body) ? new JSONObject() : new JSONObject(body);
            } catch (JSONException e) {
                return new JSONObject();
            }
        }
    }

    /**
     * What an endpoint answers.
     */
    public static final class Reply {
        final int code;
        final String body;
        final Map<String, String> headers = new LinkedHashMap<>();
        boolean cacheable;
        byte[] bytes;

        private Reply(int code, String body) {
            this.code = code;
            this.body = body;
        }

        /**
         * {"resultCode":"0","resultMessage":"ok","data":data}.
         */
        public static Reply ok(Object data) {
            return envelope("0", "ok", data);
        }

        public static Reply fail(String resultCode, String message) {
            return envelope(resultCode, message, null);
        }

        /**
         * An HTTP status with an empty body.
         */
        public static Reply status(int httpCode) {
            return new Reply(httpCode, "");
        }

        /**
         * A body as is (still AES-encoded for a signed call).
         */
        public static Reply text(String body) {
            return new Reply(200, body);
        }

        /**
         * A file's bytes as is (never encoded).
         */
        public static Reply bytes(byte[] bytes) {
            Reply reply = new Reply(200, "");
            reply.bytes = bytes;
            return reply;
        }

        private static Reply envelope(String resultCode, String message, Object data) {
            JSONObject json = new JSONObject();
            try {
                json.put("resultCode", resultCode);
                json.put("resultMessage", message);
                if (data != null) {
                    json.put("data", data);
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return new Reply(200, json.toString());
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /**
         * Sends ServiceMd5 and leaves the body out when the client already holds it.
         */
        public Reply cacheable() {
            cacheable = true;
            return this;
        }
    }

    private static final class ProtocolDispatcher extends Dispatcher {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            HttpUrl url = request.getRequestUrl();
            String rawBody = request.getBody().readString(StandardCharsets.UTF_8);
            boolean signed = url.queryParameter(SIGNATURE_MD5) != null;
            String body = rawBody;
            Reply reply;
            Call call = null;
            try {
                if (signed) {
                    String error = checkSignature(url, rawBody, request.getHeader("ClientHeaderInfo"));
                    body = rawBody.isEmpty() ? "" : CodeAES.decode(rawBody, CodeUtils.getKeyValue());
                    if (error == null && body == null) {
                        error = "body not readable";
                    }
                    call = new Call(request, url, body, true);
                    if (error == null) {
                        error = readClientHeaders(request.getHeader("ClientHeaderInfo"), call.clientHeaders);
                    }
                    reply = error != null ? Reply.fail("-2", error) : handle(call);
                } else {
                    call = new Call(request, url, body, false);
                    reply = handle(call);
                }
            } catch (Exception e) {
                reply = Reply.status(500);
            }
            if (call != null) {
                LAST_CALLS.put(call.path, call);
                CALL_COUNTS.merge(call.path, 1, Integer::sum);
            }
            return toResponse(reply, signed, request.getHeader("ClientMd5"));
        }

        private static Reply handle(Call call) throws Exception {
            Handler handler = HANDLERS.get(call.path);
            return handler == null ? Reply.status(404) : handler.handle(call);
        }

        private static MockResponse toResponse(Reply reply, boolean signed, String clientMd5) {
            MockResponse response = new MockResponse().setResponseCode(reply.code);
            for (Map.Entry<String, String> header : reply.headers.entrySet()) {
                response.setHeader(header.getKey(), header.getValue());
            }
            if (reply.bytes != null) {
                return response.setBody(new okio.Buffer().write(reply.bytes));
            }
            String body = reply.body;
            if (signed && !body.isEmpty()) {
                body = CodeAES.encode(body, CodeUtils.getKeyValue());
            }
            if (reply.cacheable && !body.isEmpty()) {
                String serviceMd5 = MD5.md5(body);
                response.setHeader("ServiceMd5", serviceMd5);
                if (serviceMd5.equals(clientMd5)) {
                    body = "";
                }
            }
            response.setHeader("Content-Type", signed ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
            return response.setBody(body);
        }

        /**
         * Null when the signed query, header and body agree; otherwise the reason.
         */
        private static String checkSignature(HttpUrl url, String rawBody, String clientHeaderInfo) {
            TreeMap<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String name : url.queryParameterNames()) {
                if (!SIGNATURE_MD5.equals(name)) {
                    params.put(name, Uri.encode(url.queryParameter(name)));
                }
            }
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (!TextUtils.isEmpty(param.getValue())) {
                    if (query.length() > 0) {
                        query.append('&');
                    }
                    query.append(param.getKey()).append('=').append(param.getValue());
                }
            }
            String expected = MD5.md5(query.toString().toLowerCase(Locale.ENGLISH) + CodeUtils.getMd5Value());
            if (!expected.equals(url.queryParameter(SIGNATURE_MD5))) {
                return "signature mismatch";
            }
            long stamp;
            try {
                stamp = Long.parseLong(url.queryParameter("SignatureStamp"));
            } catch (NumberFormatException e) {
                return "no signature stamp";
            }
            long now = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            if (Math.abs(now - stamp) > MAX_STAMP_AGE_SECONDS) {
                return "signature expired";
            }
            if (clientHeaderInfo == null || !MD5.md5(clientHeaderInfo).equals(url.queryParameter("HeaderMD5"))) {
                return "header mismatch";
            }
            String contentMd5 = url.queryParameter("ContentMD5");
            if (contentMd5 != null && !MD5.md5(rawBody).equals(contentMd5)) {
                return "content mismatch";
            }
            return null;
        }

        private static String readClientHeaders(String clientHeaderInfo, Map<String, String> into) {
            String json = CodeAES.decode(clientHeaderInfo, CodeUtils.getKeyValue());
            if (json == null) {
                return "client header not readable";
            }
            try {
                JSONObject object = new JSONObject(json);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    into.put(key, object.optString(key));
                }
                return null;
            } catch (JSONException e) {
                return "client header not readable";
            }
        }
    }
}
