/*
 * Holds a third-party ad's creative data in final fields; sendClick or sendExposure writes one log
 * line through BBLogUtil.ad listing every field.
 */
package com.jalnoren.bean;

import com.jalnoren.utils.BBLogUtil;

/**
 * The creative ("material") of a third-party ad, reported on click and exposure.
 */
public class MaterialInfoBean {
    private final String title;
    private final String describe;
    private final String iconUrl;
    private final String imageUrl;
    private final String advertiserCnName;
    private final String appId;
    private final String unitId;
    private final String adPosition;

    public MaterialInfoBean(String title, String describe, String iconUrl, String imageUrl, String advertiserCnName,
                            String appId, String unitId, String adPosition) {
        this.title = title;
        this.describe = describe;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.advertiserCnName = advertiserCnName;
        this.appId = appId;
        this.unitId = unitId;
        this.adPosition = adPosition;
    }

    public void sendClick() {
        report("click");
    }

    public void sendExposure() {
        report("exposure");
    }

    /**
     * Both events share this line format and differ only in the action word; null fields print as
     * "null" through string concatenation.
     */
    private void report(String action) {
        BBLogUtil.ad("material " + action + ": " + advertiserCnName + " " + appId + "/" + unitId + " position " + adPosition
                + " title " + title + " describe " + describe + " icon " + iconUrl + " image " + imageUrl);
    }
}
