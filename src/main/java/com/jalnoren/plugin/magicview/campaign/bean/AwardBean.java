/*
 * Four public strings; campaignCode and localImgPath stay null until the code sets them.
 */
package com.jalnoren.plugin.magicview.campaign.bean;

/**
 * A campaign award: id and icon from the server; the campaign code and the icon's local file set
 * here.
 */
public class AwardBean {
    public String awardId;
    public String awardIconUrl;
    public String campaignCode;
    public String localImgPath;
}
