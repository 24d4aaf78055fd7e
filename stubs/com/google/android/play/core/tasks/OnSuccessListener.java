package com.google.android.play.core.tasks;

/**
 * Stand-in for Play Core's task listener (see appupdate.AppUpdateManager).
 */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
