/*
 * Lazily creates one random 32-byte seed per process and keeps it as Base64 text in a static
 * field, where Encryptor gets it as the seed. A new process gets a new seed.
 */
package com.jalnoren.aiolos.device;

import android.util.Base64;

import java.security.SecureRandom;

/**
 * 通讯密钥。密钥在运行时生成，只在本进程内与收集服务器共享，不写入代码或存储。
 */
public class CryptoKeys {

    private static String aesSeed;

    public static synchronized String getAesSeed() {
        if (aesSeed == null) {
            byte[] seed = new byte[32];
            new SecureRandom().nextBytes(seed);
            aesSeed = Base64.encodeToString(seed, Base64.NO_WRAP);
        }
        return aesSeed;
    }
}
