/*
 * Base banner view that keeps two plain flags, whether the ad is shown and the owning activity's
 * name. Subclasses say whether the ad loaded, report exposure through explore(), and take
 * onResume/onPause calls passed down from the activity.
 */
package com.jalnoren.base;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A plug-in banner view: knows whether its ad loaded and whether it should show, reports exposure
 * on explore(), and follows its activity's lifecycle.
 */
public abstract class BaseBaseBanner extends RelativeLayout {
    /**
     * Set by whoever places the banner; the class itself never changes it.
     */
    private boolean adIsShow;
    private String activityName;

    public BaseBaseBanner(Context context) {
        super(context);
    }

    public void setAdIsShow(boolean adIsShow) {
        this.adIsShow = adIsShow;
    }

    public boolean getAdIsShow() {
        return adIsShow;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityName() {
        return activityName;
    }

    public abstract boolean getAdIsLoaded();

    /**
     * Reports the exposure of the shown ad.
     */
    public abstract void explore();

    public abstract void onResume();

    public abstract void onPause();
}
