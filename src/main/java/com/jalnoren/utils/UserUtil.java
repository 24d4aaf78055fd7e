/*
 * Starts external actions from the application context and supplies user data for own-ad requests.
 */
package com.jalnoren.utils;

import android.content.Intent;
import android.net.Uri;

import com.jalnoren.app.App;

/**
 * User actions that leave the app, and user facts the ad requests send.
 */
public class UserUtil {

    /**
     * Opens QQ's join-group page for the group key; false when QQ cannot open it.
     */
    public static boolean joinQQGroup(String groupKey) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url="
                + Uri.encode("http://qm.qq.com/cgi-bin/qm/qr?from=app&p=android&k=" + groupKey)));
        // resolveActivity gives null when no installed app handles the scheme. Checking first
        // avoids the ActivityNotFoundException that startActivity would throw.
        if (intent.resolveActivity(App.get().getPackageManager()) == null) {
            return false;
        }
        // FLAG_ACTIVITY_NEW_TASK is required because App is not an activity; starting an activity
        // from a non-activity context without it throws.
        App.get().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    /**
     * The child's age group as the own-ad back end takes it; "" when unknown.
     */
    public static String getAge4SelfAd() {
        return "";
    }
}
