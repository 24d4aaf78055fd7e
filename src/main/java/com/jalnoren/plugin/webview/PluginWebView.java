/*
 * Opens a campaign's URL in CampaignWebViewActivity, a separate screen started in a new task. Only
 * the bean's URL reaches the page; none of its other data is passed on.
 */
package com.jalnoren.plugin.webview;

import android.content.Context;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bean.CampaignBean;
import com.jalnoren.plugins.interfaces.IWebView;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

/**
 * The web-view plug-in: campaign pages in its own web screen.
 */
public class PluginWebView extends BaseAppModule<IWebView> implements IWebView {

    public PluginWebView(Context context) {
        super(context);
    }

    @Override
    protected IWebView getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.WebView;
    }

    @Override
    public void showCampaignWebviewActivity(CampaignBean bean) {
        CampaignWebViewActivity.start(bean.getUrl());
    }
}
