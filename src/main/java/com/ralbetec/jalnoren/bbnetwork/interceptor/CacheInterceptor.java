/*
 * Brackets every call with two steps of InterfaceCacheManager: one before the call goes down the
 * chain and one on its way back.
 */
package com.ralbetec.jalnoren.bbnetwork.interceptor;

import com.ralbetec.jalnoren.bbnetwork.manager.InterfaceCacheManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 接口缓存拦截器: sends the md5 of the cached body as ClientMd5 and serves the cached body when
 * the server's ServiceMd5 says it is unchanged.
 */
public class CacheInterceptor implements Interceptor {

    public CacheInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        InterfaceCacheManager manager = InterfaceCacheManager.getInstance();
        // It is the rewritten request that proceeds, so the ClientMd5 header reaches the server,
        // and the raw response goes to handleResponse.
        Response response = chain.proceed(manager.addCacheHeader(chain.request()));
        return manager.handleResponse(response);
    }
}
