package com.ralbetec.jalnoren.analysis;

/**
 * 统计管理sdk的版本信息（版本名"2.1.1"）
 */
public final class BuildConfig {
    public static final int sdkVersionCode = 20101;
}
