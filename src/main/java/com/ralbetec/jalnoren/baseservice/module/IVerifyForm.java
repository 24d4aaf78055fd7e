/*
 * The overloads shrink from the full argument list down to activity, title kind, verify type,
 * request code and place. The Builder form packs the same values into one object.
 */
package com.ralbetec.jalnoren.baseservice.module;

import android.app.Activity;
import android.content.Intent;

import com.ralbetec.jalnoren.baseservice.impl.VerifyFormManager;

/**
 * The parental gate module ("SDK_VerifyFormManager"). Each showVerify returns whether the gate was
 * started; the outcome comes later through OnVerifyResult.
 */
public interface IVerifyForm {

    boolean showVerify(Activity activity, int titleKind, int verifyType, int requestCode, String place, boolean forceShow, boolean vertical, OnVerifyResult result);

    /**
     * Apart from the Builder form, this is the only overload that accepts extra.
     */
    boolean showVerify(Activity activity, int titleKind, int verifyType, int requestCode, String place, boolean forceShow, boolean vertical, String extra, OnVerifyResult result);

    boolean showVerify(Activity activity, int titleKind, int verifyType, int requestCode, String place, OnVerifyResult result);

    /**
     * This overload and the next one have no OnVerifyResult parameter.
     */
    boolean showVerify(Activity activity, int titleKind, int verifyType, int requestCode, String place, boolean forceShow);

    boolean showVerify(Activity activity, int titleKind, int verifyType, int requestCode, String place);

    boolean showVerify(Activity activity, VerifyFormManager.Builder builder);

    interface OnVerifyResult {
        /**
         * The parameters mirror Activity.onActivityResult: request code, result code and an
         * Intent.
         */
        void onVerifyResult(int requestCode, int resultCode, Intent data);
    }
}
