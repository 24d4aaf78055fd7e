/*
 * Callback interface with a single no-argument onFinish method.
 */
package com.jalnoren.plugin.videoview.listener;

public interface OnFinishListener {
    void onFinish();
}
