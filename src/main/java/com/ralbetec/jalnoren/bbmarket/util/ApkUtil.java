/*
 * Forwards to com.jalnoren.utils.ApkUtil of the same name; nothing else is checked here.
 */
package com.ralbetec.jalnoren.bbmarket.util;

/**
 * Installed-package checks (package visibility: the manifest's queries).
 */
public class ApkUtil {

    public static boolean isInstalled(String pkg) {
        return com.jalnoren.utils.ApkUtil.isInstalled(pkg);
    }
}
