package com.ralbetec.jalnoren.bbnetwork.util;

import com.ralbetec.android.util.CodeAES;

/**
 * 加解密工具类
 */
public class CodeUtils {

    static {
        // Runs on first use of the class. Both AES helpers depend on the native getKeyValue, so
        // this must load before either is called.
        System.loadLibrary("global-network-native-lib");
    }

    /**
     * AES解密
     *
     * @param content 被加密的内容
     * @return 解密后的内容
     */
    public static String decodeByAES(String content) {
        return CodeAES.decode(content, getKeyValue());
    }

    /**
     * AES加密
     *
     * @param content 需要加密的内容
     * @return 加密后的内容
     */
    public static String encodeByAES(String content) {
        return CodeAES.encode(content, getKeyValue());
    }

    /**
     * jni实现返回加解密key
     */
    public static native String getKeyValue();

    /**
     * jni实现返回MD5相关的值
     */
    public static native String getMd5Value();
}
