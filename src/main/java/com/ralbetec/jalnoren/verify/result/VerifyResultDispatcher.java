/*
 * Forwards an activity result to whichever of two listeners are registered on a single shared
 * instance. After each dispatch the listeners are cleared, so each registration serves one result.
 */
package com.ralbetec.jalnoren.verify.result;

import android.content.Intent;

import com.ralbetec.jalnoren.baseservice.module.IVerifyForm;
import com.ralbetec.jalnoren.verify.base.listener.OnActivityResultListener;

public class VerifyResultDispatcher {
    /**
     * volatile together with the double check in getInstance lets callers outside the lock see a
     * fully built instance.
     */
    public static volatile VerifyResultDispatcher instance;

    public OnActivityResultListener activityResultListener;
    public IVerifyForm.OnVerifyResult verifyResultListener;

    public static VerifyResultDispatcher getInstance() {
        if (instance == null) {
            synchronized (VerifyResultDispatcher.class) {
                if (instance == null) {
                    instance = new VerifyResultDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Both listeners receive the same result, the activity listener first, and then both are
     * dropped. A listener must be set again before each result it should get.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
        if (verifyResultListener != null) {
            verifyResultListener.onVerifyResult(requestCode, resultCode, data);
        }
        clearListeners();
    }

    public void setVerifyResultListener(IVerifyForm.OnVerifyResult verifyResultListener) {
        this.verifyResultListener = verifyResultListener;
    }

    public void setActivityResultListener(OnActivityResultListener activityResultListener) {
        this.activityResultListener = activityResultListener;
    }

    private void clearListeners(){
        activityResultListener = null;
        verifyResultListener = null;
    }
}
