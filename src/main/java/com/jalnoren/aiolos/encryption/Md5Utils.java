/*
 * Computes the MD5 digest of a string as lowercase hex.
 */
package com.jalnoren.aiolos.encryption;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class Md5Utils {

    /**
     * 32位小写十六进制摘要；length为16时取中间16位
     */
    public static String md5(String text, int length) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            String hex = sb.toString();
            // Characters 8 to 23 are the middle 16. Any length other than 16 returns all 32.
            return length == 16 ? hex.substring(8, 24) : hex;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
