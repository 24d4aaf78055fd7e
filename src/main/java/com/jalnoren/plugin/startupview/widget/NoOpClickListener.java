/*
 * Shared click listener whose onClick does nothing, for views that need a listener but no action.
 */
package com.jalnoren.plugin.startupview.widget;

import android.view.View;

/**
 * 描述：点击监听空实现
 */
final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener instance = new NoOpClickListener();

    @Override
    public final void onClick(View v) {
    }
}
