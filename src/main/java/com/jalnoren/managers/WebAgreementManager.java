package com.jalnoren.managers;

import android.app.Activity;

/**
 * 宿主侧的协议入口. Written minimally for the game's routes until the agreement SDK (P09) is in
 * the build: no page opens yet (false).
 */
public class WebAgreementManager {

    public static boolean toUserAgreementV(Activity activity) {
        return false;
    }

    public static boolean toUserAgreementH(Activity activity) {
        return false;
    }

    public static boolean toPrivacyAgreementV(Activity activity) {
        return false;
    }

    public static boolean toPrivacyAgreementH(Activity activity) {
        return false;
    }

    public static boolean toAgreement(Activity activity, String url, String title) {
        return false;
    }

    public static void showInternationalAgreement(Activity activity) {
    }
}
