/*
 * Forwards a share request to the UmengShare plug-in, which is fetched per call.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugins.interfaces.IUmengShare;
import com.jalnoren.utils.PluginUtil;

/**
 * The facade of the Umeng share plug-in.
 * Without the plug-in, calls do nothing and queries answer their default.
 */
public class UmengSharePao {

    private static IUmengShare getPlugin() {
        return PluginUtil.INSTANCE.getPlugin(AppModuleName.UmengShare);
    }

    public static void share(String platform, String url, String image, String title, String text) {
        IUmengShare plugin = getPlugin();
        if (plugin != null) {
            // The platform, link, image, title and text go on unchecked; with no plug-in nothing
            // is shared and the caller is not told.
            plugin.share(platform, url, image, title, text);
        }
    }
}
