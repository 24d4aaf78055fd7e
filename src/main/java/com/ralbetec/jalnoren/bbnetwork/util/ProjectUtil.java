/*
 * Supplies the app id, channel and platform code used in the common headers. App id and channel
 * are read from manifest meta-data through ProjectHelper on first use, and the platform code is
 * derived from a meta-data flag and the default locale. Setters let callers override each value.
 */
package com.ralbetec.jalnoren.bbnetwork.util;

import android.content.Context;
import android.text.TextUtils;

import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.jalnoren.bbnetwork.R;
import com.ralbetec.jalnoren.network.util.ProjectHelper;

import java.util.Locale;
import java.util.Objects;

/**
 * 项目相关工具类
 */
public class ProjectUtil {

    /**
     * Values sent in the AppPlatForm header.
     */
    private static final String PLATFORM_CN="2";
    private static final String PLATFORM_OVERSEAS="3";



    /**
     * Lazily cached values. While a value is empty it is reloaded on every call. If loadMetaData
     * returns null, nothing is stored and the next call reads again; parseBoolean reads null as false.
     */
    private static String googleFlag;
    private static String appId;
    private static String channel;
    private static String platform;

    /**
     * When the context is null, the flag stays unread and the method returns false.
     */
    private static boolean isGoogle(){
        if(TextUtils.isEmpty(googleFlag)){
            Context context= BBModuleManager.getContext();
            if(context!=null){
                googleFlag= Objects.toString(ProjectHelper.loadMetaData(context,context.getString(R.string.bb_network_meta_data_is_google)),null);
            }
        }
        return Boolean.parseBoolean(googleFlag);
    }

    public static String getAppId(){
        if(TextUtils.isEmpty(appId)){
            Context context= BBModuleManager.getContext();
            if(context!=null){
                appId= Objects.toString(ProjectHelper.loadMetaData(context,context.getString(R.string.bb_network_meta_data_app_id)),null);
            }
        }
        return appId;
    }

    public static void setAppId(String appId) {
        ProjectUtil.appId = appId;
    }

    // Locked with setChannel, so a load on a request thread cannot overwrite a channel set meanwhile.
    public static synchronized String getChannel(){
        if(TextUtils.isEmpty(channel)){
            Context context= BBModuleManager.getContext();
            if(context!=null){
                channel= Objects.toString(ProjectHelper.loadMetaData(context,context.getString(R.string.bb_network_meta_data_channel)),null);
            }
        }
        return channel;
    }

    public static synchronized void setChannel(String channel) {
        ProjectUtil.channel = channel;
    }

    public static String getPlatform(){
        if(TextUtils.isEmpty(platform)){
            // The code is "3" when the meta-data flag reads "true" or the default locale is
            // anything but language zh with country CN; for example, zh_TW and en_CN both give
            // "3". It is computed once and kept until setPlatForm sets it to an empty value.
            platform = isGoogle() || isNonChineseLocale()?PLATFORM_OVERSEAS:PLATFORM_CN;
        }
        return platform;
    }

    public static void setPlatForm(String platform) {
        ProjectUtil.platform = platform;
    }

    private static boolean isNonChineseLocale(){
        return !TextUtils.equals("zh", Locale.getDefault().getLanguage())||
                !TextUtils.equals("CN", Locale.getDefault().getCountry());
    }

}
