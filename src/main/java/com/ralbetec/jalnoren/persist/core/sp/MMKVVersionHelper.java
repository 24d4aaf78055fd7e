/*
 * Keeps a version number for each store in one shared, encrypted MMKV file opened in multi-process
 * mode, keyed by "mmkv_version_" plus the store name. The single instance opens that file as soon
 * as the class loads.
 */
package com.ralbetec.jalnoren.persist.core.sp;

import com.tencent.mmkv.MMKV;

public class MMKVVersionHelper {

    public static final int VERSION = 1;//当前版本号

    public static final int OPENED_ENCRYPTED_VERSION = 1;//开启加密时候的版本号

    private static final String mmkvCryptKey = "<MMKV_CRYPT_KEY>";

    private final static String HEADER_VERSION = "mmkv_version_";

    private static final String MMKV_NAME = "jalnoren_mmkv_version";

    private static MMKVVersionHelper INSTANCE = new MMKVVersionHelper();

    public static MMKVVersionHelper getInstance() {
        return INSTANCE;
    }

    MMKV mmkv = MMKV.mmkvWithID(MMKV_NAME, MMKV.MULTI_PROCESS_MODE, mmkvCryptKey);


    /**
     * A store whose version was never written reads as 0.
     */
    public int getVersion(String spName) {
        return mmkv.decodeInt(HEADER_VERSION + spName, 0);
    }

    public void setVersion(String spName,int version) {
        mmkv.encode(HEADER_VERSION + spName, version);
    }

    /**
     * Stamps the store with VERSION.
     */
    public void updateVersion(String spName) {
        mmkv.encode(HEADER_VERSION + spName, VERSION);
    }
}
