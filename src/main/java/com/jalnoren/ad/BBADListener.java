/*
 * Abstract callbacks for one ad's lifecycle plus a free-form string tag. The banner, splash and
 * rewarded listeners extend it, and a request reports the ad's events to it.
 */
package com.jalnoren.ad;

/**
 * Event sink of one third-party ad: request, create, exposure, click, dismiss and error.
 */
public abstract class BBADListener {
    /**
     * Starts as an empty string, so getAdTag returns non-null unless setAdTag is given null.
     */
    private String adTag = "";

    public String getAdTag() {
        return adTag;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    public abstract void onADClick();

    public abstract void onADCreate();

    public abstract void onADDismiss();

    public abstract void onADError(String msg);

    public abstract void onADExposure();

    public abstract void onADRequest();

    public abstract void onADRequestSucceed();
}
