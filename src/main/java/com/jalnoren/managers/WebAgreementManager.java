/*
 * Opens the user and privacy agreements in AgreementManager as pages with a title bar: in portrait
 * for the V methods, in landscape for the H methods, or any page by URL. Each returns whether the
 * page opened, and a null activity opens nothing and returns false.
 */
package com.jalnoren.managers;

import android.app.Activity;
import android.content.res.Configuration;

import com.ralbetec.jalnoren.baseservice.impl.AgreementManager;

/**
 * 宿主侧的协议入口 (the agreement pages open as title pages)
 */
public class WebAgreementManager {
    /**
     * The agreement types passed to AgreementManager.showAgreement.
     */
    private static final int TYPE_PRIVACY = 1;
    private static final int TYPE_USER = 2;

    /**
     * Whether the user accepted the privacy consent: the choice the consent dialog stored.
     */
    public static boolean isAgreePrivacyAgreement() {
        return AgreementManager.get().enableUserInfo();
    }

    public static boolean toUserAgreementV(Activity activity) {
        return show(activity, AgreementManager.get().showAgreement(TYPE_USER).asTitleView().setScreenPortrait());
    }

    public static boolean toUserAgreementH(Activity activity) {
        return show(activity, AgreementManager.get().showAgreement(TYPE_USER).asTitleView().setScreenLandscape());
    }

    public static boolean toPrivacyAgreementV(Activity activity) {
        return show(activity, AgreementManager.get().showAgreement(TYPE_PRIVACY).asTitleView().setScreenPortrait());
    }

    public static boolean toPrivacyAgreementH(Activity activity) {
        return show(activity, AgreementManager.get().showAgreement(TYPE_PRIVACY).asTitleView().setScreenLandscape());
    }

    /**
     * Opens the agreement page at the URL under the title.
     */
    public static boolean toAgreement(Activity activity, String url, String title) {
        AgreementManager.Builder builder = AgreementManager.get().showAgreementByUrl(url).asTitleView();
        builder.setTitle(title);
        return show(activity, builder);
    }

    /**
     * The international build's agreement: the privacy agreement, in the screen's orientation.
     */
    public static void showInternationalAgreement(Activity activity) {
        // Any orientation other than portrait, and a null activity, take the landscape branch;
        // with null, show then returns false and nothing opens.
        if (activity != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            toPrivacyAgreementV(activity);
        } else {
            toPrivacyAgreementH(activity);
        }
    }

    private static boolean show(Activity activity, AgreementManager.Builder builder) {
        // Short-circuit: AgreementManager is reached only with an activity, and its answer becomes
        // the result.
        return activity != null && AgreementManager.get().showAgreement(activity, builder);
    }
}
