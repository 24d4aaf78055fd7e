package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Play Core's task (see appupdate.AppUpdateManager): an already successful task whose
 * listeners run on the main thread, as the real one's do.
 */
public class Task<TResult> {
    private final TResult result;

    /**
     * Always a success holding the given result; unlike Play Core's task, it has no failure path
     * and no addOnFailureListener.
     */
    public Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        return this;
    }
}
