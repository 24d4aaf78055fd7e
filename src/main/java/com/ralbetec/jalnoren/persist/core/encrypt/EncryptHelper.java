/*
 * Uses one process-wide AES-256 key and a fresh random 12-byte IV per call, so equal inputs
 * encrypt to different outputs. The stored form is the IV followed by the cipher text and its
 * 16-byte tag. Neither direction throws; both fall back to their input.
 */
package com.ralbetec.jalnoren.persist.core.encrypt;

import android.content.Context;
import android.util.Base64;

import com.ralbetec.jalnoren.base.BBHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hides stored strings: AES-GCM, Base64 of iv + cipher text. The key is made on the device the
 * first time it is needed and kept in the app's no-backup folder.
 */
public class EncryptHelper {
    private static final String KEY_FILE = "persist_key";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    /**
     * Cached after the first getKey call and guarded by its lock.
     */
    private static SecretKey sKey;

    /**
     * null stays null; on failure the text is kept as it is.
     */
    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(TAG_BITS, iv));
            byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // e.g. "abc" gives 3 bytes of cipher text plus the 16-byte tag, 31 bytes with the IV,
            // and 44 Base64 characters.
            return Base64.encodeToString(ByteBuffer.allocate(iv.length + data.length).put(iv).put(data).array(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // decrypt later hands this text back unchanged when it does not pass as cipher text.
            return plain;
        }
    }

    /**
     * Returns the text unchanged when it is not something encrypt made (e.g. a plain default).
     */
    public static String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            byte[] all = Base64.decode(encrypted, Base64.NO_WRAP);
            // Too short to hold an IV plus data, so it cannot be output of encrypt.
            if (all.length <= IV_LENGTH) {
                return encrypted;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(TAG_BITS, all, 0, IV_LENGTH));
            return new String(cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Non-Base64 text and a failed tag check both land here, so a plain value that happens
            // to decode as Base64 is still returned unchanged.
            return encrypted;
        }
    }

    private static synchronized SecretKey getKey() throws Exception {
        if (sKey != null) {
            return sKey;
        }
        Context context = BBHelper.getAppContext();
        File file = context == null ? null : new File(context.getNoBackupFilesDir(), KEY_FILE);
        // A 256-bit key is 32 bytes, so only a file of exactly that size is read.
        if (file != null && file.length() == 32) {
            byte[] raw = new byte[32];
            try (FileInputStream in = new FileInputStream(file)) {
                if (in.read(raw) == raw.length) {
                    sKey = new SecretKeySpec(raw, "AES");
                    return sKey;
                }
            }
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        sKey = generator.generateKey();
        // Without an app context the key lives only in memory, and values encrypted then cannot be
        // decrypted in a later process.
        if (file != null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(sKey.getEncoded());
            }
        }
        return sKey;
    }
}
