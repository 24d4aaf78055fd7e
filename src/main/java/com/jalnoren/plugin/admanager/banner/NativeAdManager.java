/*
 * Keeps one shared copy of the native-ad config list. setConfigList replaces its contents (a null
 * list leaves it empty), and init only logs the count. Both methods lock the singleton, so a
 * replace and a count never interleave.
 */
package com.jalnoren.plugin.admanager.banner;

import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.utils.BBLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The native-ad ("2") configs of the international build.
 */
public class NativeAdManager {
    private static final NativeAdManager INSTANCE = new NativeAdManager();
    private final List<AdConfigItemBean> configList = new ArrayList<>();

    public static NativeAdManager get() {
        return INSTANCE;
    }

    public synchronized void setConfigList(List<AdConfigItemBean> list) {
        configList.clear();
        if (list != null) {
            configList.addAll(list);
        }
    }

    public synchronized void init() {
        BBLogUtil.ad("NativeAdManager init, configs: " + configList.size());
    }
}
