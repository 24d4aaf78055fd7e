/*
 * Lists the package names the package manager reports; a failure is printed and the names gathered
 * so far are returned, so the result is never null.
 */
package com.jalnoren.utils;

import android.content.pm.PackageInfo;

import com.ralbetec.jalnoren.base.BBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Facts about the apps on the device.
 */
public class ExtendApkUtil {

    /**
     * The package names of the installed apps this app can see, the maker's own included.
     */
    public static List<String> getInstalledAppListWithJalnoren() {
        List<String> packages = new ArrayList<>();
        try {
            // Flag 0 asks for no extra details; on recent Android only packages visible to this
            // app are listed.
            for (PackageInfo info : BBHelper.getAppContext().getPackageManager().getInstalledPackages(0)) {
                packages.add(info.packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packages;
    }
}
