/*
 * Static accessors with no state of their own; each call reads its value anew.
 */
package com.ralbetec.jalnoren.baseservice;

import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.bbnetwork.util.ProjectUtil;

/**
 * Host app facts: the channel from the manifest meta-data, the version name from PackageInfo.
 */
public class BBAppHelper {

    public static String getChannel() {
        return ProjectUtil.getChannel();
    }

    public static String getVersionName() {
        // Any exception thrown while looking up the package info gives an empty string, never null
        // from this catch.
        try {
            return BBHelper.getAppContext().getPackageManager()
                    .getPackageInfo(BBHelper.getAppContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
