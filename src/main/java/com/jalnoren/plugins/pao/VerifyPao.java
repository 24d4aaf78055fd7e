package com.jalnoren.plugins.pao;

import com.jalnoren.listeners.VerifyListener;
import com.jalnoren.utils.BBLogUtil;
import com.ralbetec.jalnoren.base.ModuleManager;

/**
 * Facade of the parental-verification gate (module "SDK_VerifyFormManager"). Without the gate
 * nothing passes: the listener hears a cancelled check.
 */
public class VerifyPao {

    public static void showVerify(int titleKind, int code, String place, VerifyListener listener) {
        if (ModuleManager.getModule("SDK_VerifyFormManager") == null) {
            BBLogUtil.ad("VerifyPao: no parental gate, " + place + " refused");
            if (listener != null) {
                listener.verifyFailure(true);
            }
        }
    }

    public static void showVerify(int titleKind, int code, String place, int orientation) {
        showVerify(titleKind, code, place, null);
    }

    public static void showVerify(int titleKind, int code, String place, int orientation, VerifyListener listener) {
        showVerify(titleKind, code, place, listener);
    }
}
