/*
 * Reuses the parent's question flow but overrides the shown sign and the answer to addition, so 3
 * + 5 = ? expects 8, and reports its own kind to analytics.
 */
package com.ralbetec.jalnoren.verify.activity.multi.inland;

import com.ralbetec.jalnoren.verify.activity.multi.MultiVerifyActivity;
import com.ralbetec.jalnoren.verify.imp.AnalyticListenerImpl;

/**
 * Gate type 2: the sum of two numbers, among the same eight options.
 */
public class InLandMultiVerifyActivity extends MultiVerifyActivity {

    @Override
    protected int kind() {
        return AnalyticListenerImpl.EventKind.KIND_SECOND;
    }

    @Override
    protected String sign() {
        return " + ";
    }

    @Override
    protected int answer(int first, int second) {
        return first + second;
    }
}
