/*
 * Holds three fixed verification identifier strings as constants for code that references this
 * interface.
 */
package com.jalnoren.plugin.googleverify.keys;

/**
 * 验证相关的唯一标识符
 */
public interface VerifyKeys {

    String KEY_PRIMARY = "7c6b6e47-a27e-4f35-908e-5b3e5f9d546e";

    String KEY_SECONDARY = "e837e2fa-177b-41a4-82cf-228b7de9b5de";

    String KEY_TERTIARY = "85ea702c-86e9-4418-95d6-857006125438";
}
