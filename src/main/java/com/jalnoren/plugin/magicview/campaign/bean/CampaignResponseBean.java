/*
 * A public status string and a list of CampaignBean; either stays null when no value is given.
 */
package com.jalnoren.plugin.magicview.campaign.bean;

import com.jalnoren.bean.CampaignBean;

import java.util.List;

/**
 * The campaigns the server runs for this app; status "1" is success.
 */
public class CampaignResponseBean {
    public String status;
    public List<CampaignBean> data;
}
