/*
 * Logs the mini program id and returns false for any arguments, so callers must handle the
 * not-opened result.
 */
package com.jalnoren.utils;

import android.content.Context;

/**
 * WeChat mini programs. The WeChat SDK is not part of this app, so none opens.
 */
public class MiniProgramUtils {

    /** Whether the mini program was opened: false without WeChat's SDK. */
    public static boolean openMiniProgram(Context context, int type, String wxAppId, String miniId, String path) {
        BBLogUtil.d("openMiniProgram " + miniId + ": WeChat is not available");
        return false;
    }
}
