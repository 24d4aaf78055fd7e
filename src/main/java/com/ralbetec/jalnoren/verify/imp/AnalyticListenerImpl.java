/*
 * Turns analytics callbacks into AnalysisManager events, choosing an event id from kind and state
 * and, on several paths, attaching EventUtils parameters and the current source. A single shared
 * instance holds the source, which VerifyLauncher sets to the launch place before each screen
 * starts. Each callback routes kind 1 and kind 3 differently, and state 7 switches three of them
 * to one shared id with a fixed label.
 */
package com.ralbetec.jalnoren.verify.imp;

import android.util.Log;

import com.ralbetec.jalnoren.base.proxy.AnalysisManager;
import com.ralbetec.jalnoren.verify.base.listener.AnalyticListener;
import com.ralbetec.jalnoren.verify.utils.EventUtils;

public class AnalyticListenerImpl implements AnalyticListener {

    public static final String TAG = AnalyticListenerImpl.class.getSimpleName();

    public static final String verifyShowEventId        = "e068cf8fc4294894b93d03612e5b4995";
    public static final String verifySuccessEventId     = "8bbe52b7e22543ba9b0e62b0de579e7f";
    public static final String clickErrorEventId        = "77b4535c9d664a0d87df4e45a51046b9";
    public static final String lockEventId              = "8ae90acf67414c568ceb2ac2109cc2bb";
    public static final String specialCaseEventId = "3F391F8753CA000ABC3D4BC739985DD8";

    public static final String verifyShowOtherEventId  = "7c6b6e47-a27e-4f35-908e-5b3e5f9d546e";
    public static final String clickRightEventId   = "85ea702c-86e9-4418-95d6-857006125438";
    public static final String cancelEventId       = "e837e2fa-177b-41a4-82cf-228b7de9b5de";

    /**
     * Volatile for double-checked locking; the one instance is shared by every launch, so source
     * is shared too.
     */
    public static volatile AnalyticListenerImpl instance = null;
    public String source;

    public static AnalyticListenerImpl getInstance() {
        if (instance == null) {
            synchronized (AnalyticListenerImpl.class) {
                if (instance == null) {
                    instance = new AnalyticListenerImpl();
                }
            }
        }
        return instance;
    }

    private void logEvent(String key, String value) {
        Log.i(TAG, "recordEvent() called with: key = [" +  key + "], value = [" + value + "]");
    }

    /**
     * An annotation type used here only as a holder of int constants for the kind argument.
     */
    public @interface EventKind {
        int KIND_NONE = 0;
        int KIND_FIRST = 1;
        int KIND_SECOND = 2;
        int KIND_THIRD = 3;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public void onVerifyShow(int kind, int number, int state) {
        // For example, kind 3 with state 2 records verifyShowEventId with params and source, while
        // kind 1 with state 7 records only verifyShowOtherEventId because state is checked only
        // for kind 3.
        if (kind == EventKind.KIND_THIRD) {
            if(state == 7) {
                AnalysisManager.recordEvent(specialCaseEventId,"验证框爆光");
            }else{
                AnalysisManager.recordEvent(verifyShowEventId, EventUtils.getEventParam(), source);
            }
        } else {
            AnalysisManager.recordEvent(verifyShowOtherEventId);
        }
    }

    @Override
    public void onClickError(int kind, int number, int state) {
        // Kind is checked before state, so kind 1 with state 7 still goes to clickRightEventId
        // with a label, and the state-7 branch covers only other kinds.
        if(kind == EventKind.KIND_FIRST) {
            AnalysisManager.recordEvent(clickRightEventId,"错误");
        } else if (state == 7) {
            AnalysisManager.recordEvent(specialCaseEventId,"答案错误点击次数");
        }else {
            AnalysisManager.recordEvent(clickErrorEventId, EventUtils.getEventParam(),source);
        }
    }

    @Override
    public void onClickRight(int kind, int number, int state) {
        // Correct clicks are recorded only for kind 1; other kinds produce no event.
        if(kind == EventKind.KIND_FIRST) {
            AnalysisManager.recordEvent(clickRightEventId,"正确");
        }
    }

    @Override
    public void onVerifySuccess(int kind, int number, int state) {
        // Every kind other than 1 is recorded here, and state 7 then picks the shared id over the
        // success id.
        if (kind != EventKind.KIND_FIRST) {
            if(state == 7) {
                AnalysisManager.recordEvent(specialCaseEventId,"成功解锁次数");
            }else {
                AnalysisManager.recordEvent(verifySuccessEventId, EventUtils.getEventParam(),source);
            }
        }
    }

    @Override
    public void trafficVerifySuccess() {

    }

    @Override
    public void viewActivating(String eventParams) {
        // Passes the raw parameter string to AnalysisManager.aiolos() without adding source.
        AnalysisManager.aiolos().viewActivating(eventParams);
    }

    @Override
    public void onCancel(int kind, int number, int state) {
        // Only kind-3 cancels are recorded, with params and source.
        if(kind == EventKind.KIND_THIRD) {
            AnalysisManager.recordEvent(cancelEventId, EventUtils.getEventParam(),source);
        }
    }

    @Override
    public void onLock(int kind, int number, int state) {
        // Records lockEventId alone, with no params or source.
        if (kind == EventKind.KIND_THIRD) {    // 锁定的验证框
            AnalysisManager.recordEvent(lockEventId);
        }
    }
}
