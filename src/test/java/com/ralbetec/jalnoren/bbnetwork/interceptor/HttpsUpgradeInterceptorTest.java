/*
 * Checks HttpsUpgradeInterceptor by reading the URL it passes down the chain. A second interceptor
 * records that URL and returns an empty 204 answer, so no socket is opened. The cases show that
 * only some hosts are moved to https, while doubled slashes in the path are collapsed for every
 * host and the query string is left as it was.
 */
package com.ralbetec.jalnoren.bbnetwork.interceptor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class HttpsUpgradeInterceptorTest {

    /**
     * The URL the interceptor passes on; the request ends there without network.
     */
    private static String sentUrl(String url) throws Exception {
        // A one-element array, because the lambda can only write through an effectively final
        // reference.
        String[] seen = new String[1];
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HttpsUpgradeInterceptor())
                .addInterceptor(chain -> {
                    seen[0] = chain.request().url().toString();
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(204).message("").body(ResponseBody.create(MediaType.get("text/plain"), "")).build();
                })
                .build();
        // execute runs the chain synchronously, so the URL is recorded by the time the response is
        // closed and seen[0] is read.
        client.newCall(new Request.Builder().url(url).build()).execute().close();
        return seen[0];
    }

    @Test
    public void upgradesMarkedHostsAndCleansOnlyThePath() throws Exception {
        assertEquals("https://cdn.jalnoren.example/a/b?u=https://x.example/y//z",
                sentUrl("http://cdn.jalnoren.example//a//b?u=https://x.example/y//z"));
        assertEquals("https://baby-bus.example/p", sentUrl("http://baby-bus.example/p"));
    }

    @Test
    public void leavesOtherHostsOnHttp() throws Exception {
        assertEquals("http://127.0.0.1:8080/p/q?a=1", sentUrl("http://127.0.0.1:8080//p///q?a=1"));
    }
}
