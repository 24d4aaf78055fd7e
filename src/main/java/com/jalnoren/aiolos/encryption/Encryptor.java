/*
 * AES encryption of strings under a key derived from a text seed. encrypt and decrypt must be
 * given the same seed. Each encryption draws a fresh random IV and puts it in front of the
 * ciphertext before Base64, so decrypt can read it back.
 */
package com.jalnoren.aiolos.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC加解密。密文为Base64(16字节IV + 密文)，AES密钥为种子SHA-256摘要的前16字节。
 */
public class Encryptor {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static SecretKeySpec key(String seed) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        // Taking 16 of the 32 SHA-256 bytes makes an AES-128 key, and any seed length works.
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    public static String encrypt(String plainText, String seed) {
        try {
            byte[] iv = new byte[16];
            // Because the IV is new on every call, encrypting the same text twice gives different
            // outputs.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(seed), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Throws on text that is not Base64 or not encrypted with this seed.
     */
    public static String decrypt(String cipherText, String seed) {
        try {
            // trim tolerates surrounding whitespace, such as a trailing newline.
            byte[] in = Base64.decode(cipherText.trim(), Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 16 bytes are the IV and the rest is the ciphertext. Input shorter than 16
            // bytes fails here and is rethrown as IllegalStateException.
            cipher.init(Cipher.DECRYPT_MODE, key(seed), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
