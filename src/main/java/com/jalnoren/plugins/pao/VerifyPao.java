package com.jalnoren.plugins.pao;

import android.app.Activity;

import com.jalnoren.app.App;
import com.jalnoren.listeners.VerifyListener;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.baseservice.module.IVerifyForm;

/**
 * Facade of the parental gate (module "SDK_VerifyFormManager"). Without the gate, or when it
 * cannot be shown, nothing passes: the listener hears a cancelled check.
 */
public class VerifyPao {

    public static void showVerify(int titleKind, int requestCode, String place, VerifyListener listener) {
        Object module = ModuleManager.getModule("SDK_VerifyFormManager");
        Activity activity = App.get().getCurAct();
        boolean shown = module instanceof IVerifyForm && activity != null
                && ((IVerifyForm) module).showVerify(activity, titleKind, 3, requestCode, place,
                (code, resultCode, data) -> {
                    if (listener == null) {
                        return;
                    }
                    if (resultCode == Activity.RESULT_OK) {
                        listener.verifySuccessful();
                    } else {
                        listener.verifyFailure(true);
                    }
                });
        if (!shown && listener != null) {
            listener.verifyFailure(true);
        }
    }
}
