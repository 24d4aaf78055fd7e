/*
 * Encrypts and decrypts short strings with one shared key text. Both directions build their cipher
 * through the private cipher helper, so key and IV derivation stay identical and any output
 * decodes with the same key. Every failure becomes null rather than an exception, so callers must
 * treat null as "could not convert". Each call creates its own Cipher, so calls share no state.
 */
package com.ralbetec.android.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES as the servers speak it: AES/CBC/PKCS5Padding over UTF-8 text, Base64 (no wrap) on the
 * wire. The key text is used as is when it is 16, 24 or 32 bytes long, otherwise its MD5 digest;
 * the IV is the first 16 key bytes, so the same text always gives the same cipher text (the
 * interface cache compares hashes of it).
 */
public class CodeAES {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * Cipher text of content, or null for null content or a failure.
     */
    public static String encode(String content, String key) {
        if (content == null || key == null) {
            return null;
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Plain text of content, or null when content is not cipher text of this key.
     */
    public static String decode(String content, String key) {
        if (content == null || key == null) {
            return null;
        }
        try {
            // trim drops surrounding whitespace, such as a trailing newline on a stored value,
            // before Base64 decoding.
            byte[] in = Base64.decode(content.trim(), Base64.NO_WRAP);
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        // Length counts UTF-8 bytes, not characters. For example, a 10-byte key text becomes its
        // 16-byte MD5 digest and gives AES-128, while a 32-byte key text is used directly as
        // AES-256.
        if (keyBytes.length != 16 && keyBytes.length != 24 && keyBytes.length != 32) {
            keyBytes = MessageDigest.getInstance("MD5").digest(keyBytes);
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Arrays.copyOf takes the first 16 bytes, which every accepted key length (16, 24, 32 or
        // the 16-byte digest) has.
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(Arrays.copyOf(keyBytes, 16)));
        return cipher;
    }
}
