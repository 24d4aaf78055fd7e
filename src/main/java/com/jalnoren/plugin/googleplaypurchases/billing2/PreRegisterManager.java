/*
 * Tracks a pre-registration reward as one integer in SpUtil storage that moves from none to
 * pending to done. Either mark method moves any state except done to pending. showRewardIfPending
 * turns pending into done while recording the analytics event and showing a toast, and only
 * resetState leaves done.
 */
package com.jalnoren.plugin.googleplaypurchases.billing2;

import com.jalnoren.app.App;
import com.jalnoren.plugin.googleplaypurchases.R;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.ToastUtil;
import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager;

public class PreRegisterManager {

    private static final int STATE_NONE = 0;          // 未完成
    private static final int STATE_PENDING = 1;       // 已触发，待显示
    private static final int STATE_DONE = 2;          // 已显示完成

    private static final String SP_KEY = "PRE-REGISTER-REWORD";

    private static final String PRE_REGISTER_EVENT_ID = "M18756E41_96CB_4333_BE77_D64C885FB6BA";

    /**
     * 触发预注册奖励（记录 pending，不提示）
     */
    public static void markPending() {
        int state = SpUtil.getInt(SP_KEY, STATE_NONE);
        if (state == STATE_DONE) {
            return;
        }
        SpUtil.putInt(SP_KEY, STATE_PENDING);
    }

    /**
     * 将未完成的奖励置为待显示
     */
    public static void markPendingIfNotDone() {
        int state = SpUtil.getInt(SP_KEY, STATE_NONE);
        if (state == STATE_DONE) {
            return;
        }
        SpUtil.putInt(SP_KEY, STATE_PENDING);
    }

    /**
     * 检查是否有待显示的奖励，有则提示并标记为已完成
     */
    public static void showRewardIfPending() {
        int state = SpUtil.getInt(SP_KEY, STATE_NONE);
        if (state != STATE_PENDING) {
            return;
        }
        // Done is stored before the event and the toast. A second call, even if this one later
        // throws, therefore finds a non-pending state and does not report or show the reward
        // twice.
        SpUtil.putInt(SP_KEY, STATE_DONE);
        AiolosAnalysisManager.getInstance().recordEvent(PRE_REGISTER_EVENT_ID);
        ToastUtil.showToastShort(App.get().getString(R.string.google_purchases_pre_register));
    }

    /**
     * 重置状态
     */
    public static void resetState() {
        SpUtil.putInt(SP_KEY, STATE_NONE);
    }
}
