/*
 * Hands the text to the network module's MD5 helper and returns its result.
 */
package com.jalnoren.utils;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5 {

    public static String MD5Encode(String text) {
        return com.ralbetec.jalnoren.network.encrypt.MD5.md5(text);
    }
}
