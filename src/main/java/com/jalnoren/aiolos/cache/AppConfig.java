/*
 * Builds a new AppBean on every call from the current AiolosConfig statics, plus the package name
 * and operation days read through AiolosCore's context. The result therefore reflects the latest
 * channel, version and account.
 */
package com.jalnoren.aiolos.cache;

import android.content.Context;

import com.jalnoren.aiolos.AiolosCore;
import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.device.AppUsageUtils;
import com.jalnoren.aiolos.pojo.AppBean;

/**
 * 上报数据中的应用信息
 */
public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public AppBean buildAppBean() {
        // Null before AiolosCore.init, in which case getPackageName throws.
        Context context = AiolosCore.getInstance().getContext();
        AppBean appBean = new AppBean();
        appBean.setPackageName(context.getPackageName());
        appBean.setAppVersion(AiolosConfig.appVersion);
        appBean.setChannel(AiolosConfig.channel);
        appBean.setChannelType(AiolosConfig.channelType);
        // accountId is a long, so before any account is set the bean carries "0".
        appBean.setAccountId(String.valueOf(AiolosConfig.accountId));
        appBean.setOperationDays(AppUsageUtils.getOperationDays(context));
        return appBean;
    }
}
