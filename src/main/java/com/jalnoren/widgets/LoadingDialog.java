/*
 * Builds a dialog with a transparent window that holds only a spinner. The private constructor
 * leaves Builder.create as the only way to make one.
 */
package com.jalnoren.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * A modal progress indicator shown while a task runs; it cannot be cancelled by the user.
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Activity activity) {
        super(activity);
        setContentView(new ProgressBar(activity));
        // Neither the back key nor a touch outside closes it, so whoever shows it must dismiss it
        // when the task ends.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static class Builder {
        public LoadingDialog create(Activity activity) {
            return new LoadingDialog(activity);
        }
    }
}
