/*
 * Shows a storage warning dialog only when free space in the app's files directory is below the
 * threshold. Every path posts exactly one finished event on the start-window channel, so the
 * start-up chain can continue.
 */
package com.jalnoren.plugin.magicview.startwindowslinks.insufficientspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.StatFs;

import com.jalnoren.app.App;
import com.jalnoren.plugin.magicview.R;
import com.jalnoren.plugin.magicview.startwindows.StartWindowsLinks;
import com.ralbetec.jalnoren.utils.RxBus;

/**
 * The first start-up pop-up: a warning when the app's storage has less than 100 MB free. It posts
 * INSUFFICIENT_SPACE_FINISHED when the warning closes, or at once when none is needed.
 */
public class InsufficientSpaceWindow {
    /**
     * 100 MB in bytes: 100 × 1024 × 1024 = 104,857,600.
     */
    static final long MIN_FREE_BYTES = 100L * 1024 * 1024;

    public void subscribeEvents() {
        Activity activity = App.get().getCurAct();
        // With no live activity there is nothing to show a dialog on, so the chain is released at
        // once instead of stalling.
        if (activity == null || activity.isFinishing() || freeBytes() >= MIN_FREE_BYTES) {
            finish();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.magic_view_insufficient_space)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(d -> finish())
                .show();
    }

    private long freeBytes() {
        return new StatFs(App.get().getFilesDir().getPath()).getAvailableBytes();
    }

    private void finish() {
        RxBus.get().post(StartWindowsLinks.CHANNEL_NAME, StartWindowsLinks.INSUFFICIENT_SPACE_FINISHED);
    }
}
