/*
 * Runs the request, then loops while the answer is a redirect. Each pass resolves Location against
 * the current URL, builds the follow-up from the previous request so its headers carry over,
 * closes the old response and proceeds again.
 */
package com.ralbetec.jalnoren.bbnetwork.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 重定向拦截器: follows 3xx answers by their Location header, because the client's own redirect
 * following is off. It is the outermost interceptor, so each new request is signed again.
 */
public class RedirectInterceptor implements Interceptor {
    /**
     * This caps the follow-ups at 20; after the twentieth, a still-redirecting response is itself
     * returned to the caller.
     */
    private static final int MAX_REDIRECTS = 20;

    public RedirectInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        int count = 0;
        while (response.isRedirect() && count++ < MAX_REDIRECTS) {
            String location = response.header("Location");
            HttpUrl url = location == null ? null : request.url().resolve(location);
            if (url == null) {
                break;
            }
            Request.Builder builder = request.newBuilder().url(url);
            int code = response.code();
            // 303 and 301/302 of a non-GET turn into a GET without body, as browsers do; 307 and
            // 308 keep the method and body.
            if (code == 303 || ((code == 301 || code == 302) && !"GET".equals(request.method())
                    && !"HEAD".equals(request.method()))) {
                builder.method("GET", null)
                        .removeHeader("Content-Type")
                        .removeHeader("Content-Length");
            }
            // The old response is closed before the next proceed, so its body and connection are
            // released.
            response.close();
            request = builder.build();
            response = chain.proceed(request);
        }
        return response;
    }
}
