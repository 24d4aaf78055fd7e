/*
 * Contract for registering logging listeners and decoding logged content, with int constants for
 * content kind and log outcome.
 */
package com.ralbetec.jalnoren.bbnetwork.logging;

public interface ILoggingController {
    // decryption 处理的内容类型
    @interface DecryptionType {
        int PLAIN = 0;
        int AES = 1;
    }

    @interface LogState {
        int STATE_IDLE = 0;
        int STATE_SUCCESS = 1;
        int STATE_ERROR = 2;
    }

    void addListener(ILoggingListener loggingListener);

    void removeListener(ILoggingListener loggingListener);

    String decryption(@DecryptionType int type, String content);
}
