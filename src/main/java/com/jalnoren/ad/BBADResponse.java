/*
 * Abstract base for a loaded ad. initData copies the identifying fields of one config entry, and
 * subclasses fill the protected creative fields and implement click handling, exposure and
 * destroy. The listener set through setBbADListener receives the ad's events. preRender,
 * playReword and isValidity are optional hooks whose defaults do nothing or report the ad as
 * valid.
 */
package com.jalnoren.ad;

import android.view.View;
import android.view.ViewGroup;

import com.jalnoren.bean.AdConfigItemBean;

import java.util.List;

/**
 * One loaded third-party ad: its creatives and config; renders, plays, expires and is destroyed.
 */
public abstract class BBADResponse {
    /**
     * Marked transient, so serializers that honour the modifier leave the listener out of a
     * response's serialized form.
     */
    private transient BBADListener bbADListener;
    private String advertiserType;
    private String adFormat;
    private String appId;
    private String unitId;
    private String adPosition;
    private int localIndex;
    protected String title;
    protected String describe;
    protected String iconUrl;
    protected String imageUrl;
    protected boolean downloadApp;

    public abstract void onThridHandleClick(View view);

    public abstract void onExplore(ViewGroup rootView, List<View> clickViews);

    public abstract void destroy();

    /**
     * Copies only the config's identity fields; the creative fields stay null until a subclass
     * sets them. A null bean throws NullPointerException here.
     */
    public void initData(AdConfigItemBean bean) {
        advertiserType = bean.getAdvertiserType();
        adFormat = bean.getAdFormat();
        appId = bean.getAdAppId();
        unitId = bean.getAdUnitId();
        adPosition = bean.getAdPosition();
        // Read from the bean's public field rather than a getter; setLocalIndex can overwrite it
        // later.
        localIndex = bean.localIndex;
    }

    public BBADListener getBbADListener() {
        return bbADListener;
    }

    public void setBbADListener(BBADListener bbADListener) {
        this.bbADListener = bbADListener;
    }

    public String getAdvertiserType() {
        return advertiserType;
    }

    public int getLocalIndex() {
        return localIndex;
    }

    public void setLocalIndex(int localIndex) {
        this.localIndex = localIndex;
    }

    /**
     * Lays the ad out before it is shown (splash).
     */
    public void preRender() {
    }

    /**
     * Plays a rewarded video.
     */
    public void playReword() {
    }

    /**
     * Whether the loaded ad can still be shown.
     */
    public boolean isValidity() {
        // Base default is always valid; a subclass must override this to report that its ad can no
        // longer be shown.
        return true;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getAdPosition() {
        return adPosition;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public boolean isDownloadApp() {
        return downloadApp;
    }
}
