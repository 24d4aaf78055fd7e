package com.ralbetec.jalnoren.bbnetwork;

import java.io.InputStream;
import java.util.Map;

public abstract class InitCallback {

    /**
     * 获取HttpsClient 必要证书
     * 使用方法:
     * InputStream[] inputStreams={};
     * InputStream inputStream=new Buffer().writeUtf8("证书内容").inputStream();
     * inputStreams[i]=inputStream
     */
    public InputStream[] getTrustManager() {
        // When this returns null, useDefaultConfig falls back to the no-argument
        // setSslSocketFactory.
        return null;
    }

    /**
     * 设置通用的公用使用header信息
     */
    public abstract void setCommonHeaderInfo(Map<String, Object> commonHeadMap);
}
