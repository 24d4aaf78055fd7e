/*
 * Wraps the view of a ready exit ad so it can be handed to the code that places it.
 */
package com.jalnoren.bean;

import android.view.View;

/**
 * An exit ad ready to show: the view the exit-dialog shell places.
 */
public class AdShutdownBean {
    public View adView;

    public AdShutdownBean(View adView) {
        this.adView = adView;
    }
}
