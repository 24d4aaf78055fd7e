package com.ralbetec.jalnoren.bbmarket.util;

import com.ralbetec.jalnoren.base.BBHelper;

/**
 * Installed-package checks (package visibility: the manifest's queries).
 */
public class ApkUtil {

    public static boolean isInstalled(String pkg) {
        try {
            return BBHelper.getAppContext().getPackageManager().getPackageInfo(pkg, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
