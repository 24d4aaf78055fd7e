/*
 * Opens a campaign page through the WebView plug-in or, when it is missing, through
 * PushWebViewActivity.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.base.webview.PushWebViewActivity;
import com.jalnoren.bean.CampaignBean;
import com.jalnoren.plugins.interfaces.IWebView;
import com.jalnoren.utils.PluginUtil;

/**
 * The facade of the web-view plug-in; without it a campaign page opens in the app's web screen.
 */
public class WebViewPao {

    private static IWebView getPlugin() {
        return PluginUtil.INSTANCE.getPlugin(AppModuleName.WebView);
    }

    public static void showCampaignWebviewActivity(CampaignBean bean) {
        IWebView plugin = getPlugin();
        if (plugin != null) {
            plugin.showCampaignWebviewActivity(bean);
        } else {
            // Only the campaign's URL is used here, with both flags false; in this branch a null
            // bean would throw at getUrl.
            PushWebViewActivity.toActivity(bean.getUrl(), false, false);
        }
    }
}
