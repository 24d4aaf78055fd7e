/*
 * Records each request and response into a NetLogging and reports it to registered listeners.
 * onStart fires once the request is described; afterwards onSuccess or onError stamps state and
 * end time and fans out through onEnd. Request and response bodies are read as text through
 * HttpUtils. One shared instance comes from getInstance, and the listener list lives on it.
 */
package com.ralbetec.jalnoren.bbnetwork.logging;

import android.text.TextUtils;

import com.ralbetec.jalnoren.bbnetwork.util.CodeUtils;
import com.ralbetec.jalnoren.bbnetwork.util.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NetLoggingInterceptor implements Interceptor, ILoggingController, ILoggingListener {

    /**
     * Listeners are called in the order added. A listener added twice is called twice, and
     * removeListener drops only its first occurrence.
     */
    private final List<ILoggingListener> listeners = new ArrayList<>();

    /**
     * Any Content-Encoding other than identity, such as gzip, counts as encoded, and the body is
     * then not read for logging.
     */
    private boolean isEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * The instance is created when SingletonHolder is first loaded, which is the first getInstance
     * call.
     */
    public static NetLoggingInterceptor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void addListener(ILoggingListener loggingListener) {
        listeners.add(loggingListener);
    }

    /**
     * Only DecryptionType.AES is decoded; PLAIN and any other value return the content unchanged.
     */
    @Override
    public String decryption(int type, String content) {
        if (type == DecryptionType.AES) {
            return CodeUtils.decodeByAES(content);
        }
        return content;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        NetLogging netLogging = new NetLogging();
        netLogging.setStartTime(System.currentTimeMillis());
        netLogging.setUrl(request.url().toString());
        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;
        Connection connection = chain.connection();
        // connection is null when this runs as an application interceptor, so HTTP/1.1 is logged
        // by default.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        netLogging.setProtocol(protocol.toString());
        netLogging.setMethod(request.method());
        if (hasRequestBody) {
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                netLogging.setContentType(contentType.toString());
            }

            // -1 means the length is unknown and leaves the logged length at 0.
            if (requestBody.contentLength() != -1) {
                netLogging.setContentLength(requestBody.contentLength());
            }
        }
        //请求头部
        Headers headers = request.headers();
        int headerCount = headers.size();
        Map<String, String> headerMap = new HashMap<>();
        // A header sent more than once keeps only its last value in the map.
        for (int i = 0; i < headerCount; i++) {
            headerMap.put(headers.name(i), headers.value(i));
        }
        netLogging.setHeaders(headerMap);

        // A missing or encoded body is only noted as an error; the request still proceeds.
        if (!hasRequestBody) {
            netLogging.addError("requestBody:null");
        } else if (!isEncoded(request.headers())) {
            netLogging.setRequestParameters(HttpUtils.readRequestBody(requestBody));
        } else {
            netLogging.addError("requestBody:bodyEncoded");
        }
        onStart(netLogging);

        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            netLogging.addError("chain.proceed:" + e.toString());
            onError(netLogging);
            throw e;
        }

        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        netLogging.setTimeConsuming(tookMs);
        ResponseBody responseBody = response.body();
        try {
            String bodyString = HttpUtils.readResponseBody(responseBody);
            // An empty body counts as an error and records the status code and message, for
            // example code:204 and msg:No Content.
            if (TextUtils.isEmpty(bodyString)) {
                netLogging.addError("code:" + response.code());
                netLogging.addError("msg:" + response.message());
                onError(netLogging);
            } else {
                netLogging.setResponseContent(bodyString);
                onSuccess(netLogging);
            }
        } catch (Throwable ex) {
            netLogging.addError("code:" + response.code());
            netLogging.addError("msg:" + response.message());
            netLogging.addError("Throwable:" + ex.getMessage());
            onError(netLogging);
        }
        // Errors while reading the body are only logged; the response is returned either way.
        return response;
    }

    /**
     * onError and onSuccess both route here after setting state and end time.
     */
    @Override
    public void onEnd(NetLogging netLogging) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onEnd(netLogging);
        }
    }

    public void onError(NetLogging netLogging) {
        netLogging.setState(LogState.STATE_ERROR);
        netLogging.setEndTime(System.currentTimeMillis());
        onEnd(netLogging);
    }

    @Override
    public void onStart(NetLogging netLogging) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onStart(netLogging);
        }
    }

    public void onSuccess(NetLogging netLogging) {
        netLogging.setState(LogState.STATE_SUCCESS);
        netLogging.setEndTime(System.currentTimeMillis());
        onEnd(netLogging);
    }

    @Override
    public void removeListener(ILoggingListener loggingListener) {
        listeners.remove(loggingListener);
    }

    private static class SingletonHolder {
        //延迟加载的单例
        private static final NetLoggingInterceptor INSTANCE = new NetLoggingInterceptor();
    }
}
