/*
 * Builds one Umeng event, "app_info", from the App's channel and version code and sends it through
 * UmengAssistHelper.
 */
package com.jalnoren.managers;

import com.jalnoren.app.App;
import com.ralbetec.android.analysis.helper.UmengAssistHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Umeng analytics.
 */
public class UmengManager {
    private static final UmengManager INSTANCE = new UmengManager();

    public static UmengManager get() {
        return INSTANCE;
    }

    /**
     * Sends the app's facts (channel, version) to Umeng.
     */
    public void sendInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("channel", App.get().channel);
        // The version code goes in as text, since the map holds only strings.
        info.put("version_code", String.valueOf(App.get().versionCode));
        UmengAssistHelper.eventPot("app_info", info);
    }
}
