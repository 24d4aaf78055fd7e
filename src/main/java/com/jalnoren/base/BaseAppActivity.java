/*
 * Base screen whose onCreate fixes the order: rotation, content view, recorded screen width, then
 * initView. On configuration changes it compares the old and new width against 600 dp. Screens
 * that opt in through isAdaptFold get onFoldChange only when that line is crossed.
 */
package com.jalnoren.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the app's own screens: the content view from initContentView(), the screen rotation,
 * then initView(); reports fold changes to screens that adapt to folds.
 */
public abstract class BaseAppActivity extends Activity {
    private int lastScreenWidthDp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rotation is set before the content view is built, so the layout is made for the final
        // orientation.
        setScreenRotation();
        setContentView(initContentView());
        // The starting width is recorded so that the first configuration change has a value to
        // compare against.
        lastScreenWidthDp = getResources().getConfiguration().screenWidthDp;
        initView();
    }

    public abstract View initContentView();

    public void initView() {
    }

    public void setScreenRotation() {
    }

    public boolean isAdaptFold() {
        return false;
    }

    /**
     * @param isChangeToPad true when the screen became tablet-wide (600 dp or more)
     */
    public void onFoldChange(boolean isChangeToPad) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only for changes the manifest lets the activity handle itself. Example: 540 to 720
        // dp gives wasPad false and isPad true, so onFoldChange(true) is called. The width is
        // stored even when the screen does not adapt, so later comparisons stay current.
        boolean wasPad = lastScreenWidthDp >= 600;
        boolean isPad = newConfig.screenWidthDp >= 600;
        lastScreenWidthDp = newConfig.screenWidthDp;
        if (isAdaptFold() && wasPad != isPad) {
            onFoldChange(isPad);
        }
    }
}
