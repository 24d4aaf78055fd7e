/*
 * Chosen per client through IBBNetwork.setEncryptType; NONE is BBNetwork's default.
 */
package com.ralbetec.jalnoren.network.encrypt;

/**
 * Body encryption of a client. AES is the one the signing interceptor speaks (EncryptType=4).
 */
public enum EncryptTypeEnum {
    NONE,
    AES
}
