/*
 * Receives the request code, result code and result data after an activity finishes.
 */
package com.ralbetec.jalnoren.verify.base.listener;

import android.content.Intent;

public interface OnActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
