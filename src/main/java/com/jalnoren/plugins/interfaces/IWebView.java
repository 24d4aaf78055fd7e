/*
 * A single call that opens a campaign page described by a CampaignBean.
 */
package com.jalnoren.plugins.interfaces;

import com.jalnoren.bean.CampaignBean;

/**
 * What the web-view plug-in offers its facade.
 */
public interface IWebView {
    void showCampaignWebviewActivity(CampaignBean bean);
}
