/*
 * Hashes the UTF-8 bytes with MessageDigest and writes each digest byte as two hex digits, giving
 * a 32-character string.
 */
package com.ralbetec.jalnoren.network.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a UTF-8 string as lower-case hex. A null input gives "", so callers can test the result
 * with TextUtils.isEmpty.
 */
public class MD5 {

    public static String md5(String content) {
        if (content == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask drops sign bits: byte 0xA3 is negative, yet (b >> 4) & 0xf gives 10,
                // printed 'a', then 3, so it becomes "a3".
                builder.append(Character.forDigit((b >> 4) & 0xf, 16));
                builder.append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
