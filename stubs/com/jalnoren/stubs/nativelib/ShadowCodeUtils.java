package com.jalnoren.stubs.nativelib;

import com.ralbetec.jalnoren.bbnetwork.util.CodeUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.SecureRandom;

/**
 * Stand-in for the native library global-network-native-lib behind CodeUtils' two native methods
 * (getKeyValue: the AES key, getMd5Value: the signature salt). The real library holds secrets and
 * cannot load on the JVM; this Robolectric shadow (registered in src/test/resources/
 * robolectric.properties, so for every test and the start command) skips the library load and
 * answers a key and a salt drawn at random when the sandbox first uses them. The server
 * replacement reads them through CodeUtils, like the app, so both sides agree.
 */
@Implements(CodeUtils.class)
public class ShadowCodeUtils {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String KEY = randomText(16);
    private static final String SALT = randomText(24);

    private static String randomText(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return builder.toString();
    }

    /**
     * No native library to load.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String getKeyValue() {
        return KEY;
    }

    @Implementation
    protected static String getMd5Value() {
        return SALT;
    }
}
