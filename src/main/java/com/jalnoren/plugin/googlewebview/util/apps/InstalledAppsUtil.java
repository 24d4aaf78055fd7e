/*
 * Returns the installed-app list by delegating directly to
 * ExtendApkUtil.getInstalledAppListWithJalnoren, with no filtering or caching added here.
 */
package com.jalnoren.plugin.googlewebview.util.apps;

import com.jalnoren.utils.ExtendApkUtil;

import java.util.List;

/**
 * 已安装应用工具类
 *
 */
public class InstalledAppsUtil {


    /**
     * 获取已安装应用列表
     *
     * @return 已安装应用列表
     */
    public static List<String> getInstalledAppList() {
        return ExtendApkUtil.getInstalledAppListWithJalnoren();
    }


}
