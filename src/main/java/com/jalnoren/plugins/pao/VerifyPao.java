/*
 * All calls end in one full overload; the shorter ones fill in the orientation from
 * App.get().isScreenVertical and a null listener. The full overload fetches the gate module and
 * the current activity, maps the orientation to a vertical flag and hands the gate a callback that
 * turns the activity result into listener calls.
 */
package com.jalnoren.plugins.pao;

import android.app.Activity;

import com.jalnoren.app.App;
import com.jalnoren.listeners.VerifyListener;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.baseservice.module.IVerifyForm;

/**
 * Facade of the parental-verification gate (module "SDK_VerifyFormManager") on the current
 * screen, asking with the caller's code as request code. The orientation is 1 for portrait, 2 for
 * landscape, anything else the app's. Without the
 * gate or a screen nothing passes: the listener hears a cancelled check.
 */
public class VerifyPao {

    public static void showVerify(int titleKind, int code, String place) {
        showVerify(titleKind, code, place, App.get().isScreenVertical ? 1 : 2, null);
    }

    public static void showVerify(int titleKind, int code, String place, int orientation) {
        showVerify(titleKind, code, place, orientation, null);
    }

    public static void showVerify(int titleKind, int code, String place, VerifyListener listener) {
        showVerify(titleKind, code, place, App.get().isScreenVertical ? 1 : 2, listener);
    }

    public static void showVerify(int titleKind, int code, String place, int orientation, VerifyListener listener) {
        IVerifyForm gate = ModuleManager.getModule("SDK_VerifyFormManager", IVerifyForm.class);
        Activity activity = App.get().getCurAct();
        if (gate == null || activity == null) {
            if (listener != null) {
                listener.verifyFailure(true);
            }
            return;
        }
        // Example: orientation 1 gives true and 2 gives false, while 0 or 3 follow the app, so in
        // a portrait app they give true.
        boolean vertical = orientation == 1 || (orientation != 2 && App.get().isScreenVertical);
        gate.showVerify(activity, titleKind, titleKind, code, place, false, vertical, (requestCode, resultCode, data) -> {
            // With no listener the result is dropped, though the gate is still shown.
            if (listener == null) {
                return;
            }
            // RESULT_OK means passed; any other code is a failure, reported as cancelled only for
            // RESULT_CANCELED.
            if (resultCode == Activity.RESULT_OK) {
                listener.verifySuccessful();
            } else {
                listener.verifyFailure(resultCode == Activity.RESULT_CANCELED);
            }
        });
    }
}
