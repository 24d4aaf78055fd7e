/*
 * Adds a Banner page to the debug system with four buttons: add or remove a banner on the current
 * activity, open the online video page, and show the exit-game dialog. The page exists only after
 * registerDebugPage runs, and each call builds and adds a new page.
 */
package com.jalnoren.plugin.bannermanager;

import com.jalnoren.app.App;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.plugins.pao.ShutdownPao;
import com.jalnoren.plugins.pao.VideoOlPao;
import com.ralbetec.jalnoren.ds.base.DebugSystemManager;
import com.ralbetec.jalnoren.ds.base.page.PageWidgetGroup;
import com.ralbetec.jalnoren.ds.base.widget.WidgetButton;

public class BannerDebugPage {

    public static void registerDebugPage() {
        // init adds the buttons through chained addWidget calls, in the order they are written.
        PageWidgetGroup pageWidgetGroup = new PageWidgetGroup("Banner模块", "PluginBannerManager 调试功能") {
            @Override
            public void init() {
                addWidget(new WidgetButton("添加Banner") {
                    @Override
                    public void onClick() {
                        AdManagerPao.addBanner(App.get().getCurAct());
                    }
                }).addWidget(new WidgetButton("移除Banner") {
                    @Override
                    public void onClick() {
                        AdManagerPao.removeBanner(App.get().getCurAct());
                    }
                }).addWidget(new WidgetButton("在线视频") {
                    @Override
                    public void onClick() {
                        VideoOlPao.toVideoPage("", "", true);
                    }
                }).addWidget(new WidgetButton("展示退屏") {
                    @Override
                    public void onClick() {
                        ShutdownPao.showExitGameDialog();
                    }
                });
            }
        };
        // The page shows up only once it is handed to the debug system singleton.
        DebugSystemManager.getInstance().addPage(pageWidgetGroup);
    }

}
