/*
 * A single call that receives the launch Intent.
 */
package com.jalnoren.plugins.interfaces;

import android.content.Intent;

/**
 * The push plug-in: opens the URL a push put into the launch Intent.
 */
public interface IFcmPush {
    void startSplashAct(Intent intent);
}
