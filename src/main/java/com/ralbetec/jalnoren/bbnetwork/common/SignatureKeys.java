/*
 * Query-parameter names for the signing timestamp and its MD5 signature.
 */
package com.ralbetec.jalnoren.bbnetwork.common;

public class SignatureKeys {
    public static final String SIGNATURE_STAMP_KEY = "SignatureStamp";
    public static final String SIGNATURE_MD5_KEY = "SignatureMD5";
}
