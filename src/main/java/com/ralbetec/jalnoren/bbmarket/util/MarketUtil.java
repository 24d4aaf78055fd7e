package com.ralbetec.jalnoren.bbmarket.util;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.utils.HandlerUtil;
import com.ralbetec.jalnoren.utils.ToastUtil;

import java.util.Locale;

/**
 * Description:打开app market
 */
public class MarketUtil {
    /**
     * 打开app market
     *
     * @param appPKName app包名
     */
    public static void openOtherMarket(final String appPKName) {
        // An empty package name opens nothing; the trim() call below also needs the name to be
        // non-null.
        if (TextUtils.isEmpty(appPKName)) {
            return;
        }
        try {
            // The launch is posted through HandlerUtil, so it runs later on that handler's thread.
            // The outer try covers only the post call, not the launch itself.
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse("market://details?id=" + appPKName.trim());
                    // Even when no app handles the market scheme, the same intent is still tried
                    // in the else branch.
                    boolean isExitMarket = hasAnyMarketInstalled();
                    if (isExitMarket) {//判断手机是否安装应用商店
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BBHelper.getAppContext().startActivity(intent);
                    } else {
                        // This is the same VIEW intent as above, but wrapped so that a failed
                        // launch shows the network-unavailable string as a toast instead of
                        // throwing.
                        try {
                            Intent intent1 = new Intent();
                            intent1.setAction(Intent.ACTION_VIEW);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.setData(uri);
                            BBHelper.getAppContext().startActivity(intent1);
                        } catch (Exception e) {
                            ToastUtil.showToastLong(ResourceUtil.getString("bb_network_not_available"));
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolution depends on the intent filters for the market scheme and details host, not on the
     * id, so any installed store that handles market details links makes the list non-empty.
     * MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which
     * startActivity requires.
     */
    public static boolean hasAnyMarketInstalled() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("market://details?id=android.browser"));
        if (BBHelper.getAppContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 检查各个应用商店是否安装
     */
    //百度市场检测
    public static boolean checkBaiduMarket() {
        return ApkUtil.isInstalled("com.baidu.appsearch");
    }

    //360市场检测
    public static boolean checkQihooMarket() {
        return ApkUtil.isInstalled("com.qihoo.appstore");
    }

    //腾讯应用宝检测
    public static boolean checkTencentMarket() {
        return ApkUtil.isInstalled("com.tencent.android.qqdownloader");
    }

    //小米市场检测
    public static boolean checkXiaoMiMarket() {
        return ApkUtil.isInstalled("com.xiaomi.market");
    }

    //Google市场检测
    public static boolean checkGoogleMarket() {
        return ApkUtil.isInstalled("com.android.vending");
    }

    //oppo市场检测
    public static boolean checkOppoMarket() {
        // Passes if either of the two store packages is installed.
        return ApkUtil.isInstalled("com.oppo.market") || ApkUtil.isInstalled("com.heytap.market");
    }

    //bbg应用商城检测
    public static boolean checkBBGMarket() {
        return ApkUtil.isInstalled("com.eebbk.bbkmiddlemarket");
    }

    //vivo应用商城检测
    public static boolean checkVivoMarket() {
        return ApkUtil.isInstalled("com.bbk.appstore");
    }

    //三星市场检测
    public static boolean checkSamsungMarket() {
        return ApkUtil.isInstalled("com.sec.android.app.samsungapps");
    }

    //华为市场检测
    public static boolean checkHuaweiMarket() {
        return ApkUtil.isInstalled("com.huawei.appmarket");
    }

    //豌豆荚市场检测
    public static boolean checkWandoujiaMarket() {
        return ApkUtil.isInstalled("com.wandoujia.phoenix2");
    }

    //读书郎儿童中心检测
    public static boolean checkReadBoyMarket() {
        return ApkUtil.isInstalled("cn.dream.android.appstore");
    }

    // 魅族应用商城
    public static boolean checkMeiZuMarket() {
        boolean exist = false;
        try {
            // The display string must contain the fixed marker, and the store package must be
            // installed. Lower-casing with Locale.ENGLISH avoids locale-specific case rules, and
            // any exception leaves the result false.
            boolean isMeiZuOS = Build.DISPLAY.toLowerCase(Locale.ENGLISH).contains("flyme");
            if (isMeiZuOS && ApkUtil.isInstalled("com.meizu.mstore")) {
                exist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exist;
    }

    //联想应用商店检测
    public static boolean checkLenovoMarket() {
        return ApkUtil.isInstalled("com.lenovo.leos.appstore");
    }

    //搜狗应用商店检测
    public static boolean checkSouGouMarket() {
        return ApkUtil.isInstalled("com.sogou.androidtool");
    }

    //pp助手应用商店检测
    public static boolean checkPPAssistantMarket() {
        return ApkUtil.isInstalled("com.pp.assistant");
    }

    /**
     * 打开指定app的市场
     *
     * @param appPKName app包名
     */
    //百度市场
    public static void openBaiduMarket(final String appPKName) {
        // Each of these openers only supplies its store package to openMarket.
        openMarket(appPKName, "com.baidu.appsearch");
    }

    //360市场
    public static void openQihooMarket(final String appPKName) {
        openMarket(appPKName, "com.qihoo.appstore");
    }

    //应用宝市场
    public static void openTencentMarket(final String appPKName) {
        openMarket(appPKName, "com.tencent.android.qqdownloader");
    }

    //小米市场
    public static void openXiaoMiMarket(final String appPKName) {
        openMarket(appPKName, "com.xiaomi.market");
    }

    //Google市场
    public static void openGoogleMarket(final String appPKName) {
        openMarket(appPKName, "com.android.vending");
    }

    //联想市场
    public static void openLenovoMarket(final String appPKName) {
        openMarket(appPKName, "com.lenovo.leos.appstore");
    }

    //搜狗市场
    public static void openSougouMarket(final String appPKName) {
        openMarket(appPKName, "com.sogou.androidtool");
    }

    //pp助手
    public static void openPPAssistantMarket(final String appPKName) {
        openMarket(appPKName, "com.pp.assistant");
    }

    //豌豆荚
    public static void openWandoujiaMarket(final String appPKName) {
        openMarket(appPKName, "com.wandoujia.phoenix2");
    }

    //魅族市场
    public static void openMeizuMarket(final String appPKName) {
        openMarket(appPKName, "com.meizu.mstore");
    }

    //vivo市场
    public static void openVivoMarket(final String appPKName) {
        openMarket(appPKName, "com.bbk.appstore");
    }


    public static void openMarket(final String appPKName, String packageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + appPKName.trim() + "&caller=" + BBHelper.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            intent.setPackage(packageName);
            BBHelper.getAppContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //三星市场
    public static void openSamsungMarket(final String appPKName) {
        try {
            Uri uri = Uri.parse("http://apps.samsung.com/appquery/appDetail.as?appId=" + appPKName);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps" + ".Main");
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BBHelper.getAppContext().startActivity(intent);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //华为市场
    public static void openHuaweiMarket(final String appPKName) {
        try {
            Intent intent = new Intent();
            // Uses the store's own detail action and passes the target in the APP_PACKAGENAME
            // extra instead of a URI.
            intent.setAction("com.huawei.appmarket.intent.action.AppDetail");
            intent.setPackage("com.huawei.appmarket");
            Bundle args = new Bundle();
            args.putString("APP_PACKAGENAME", appPKName);
            intent.putExtras(args);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//设置启动模式为直接显示页面
            BBHelper.getAppContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //oppo市场详情
    public static void openOppoMarket(Uri marketUri) {
        // The caller supplies the complete URI; this method only chooses which store package
        // handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(marketUri);
        PackageManager packageManager = BBHelper.getAppContext().getPackageManager();
        //优先选用com.oppo.market，获取失败时改用com.heytap.market
        try {
            // The first package is pinned only if it exists and is enabled. If it exists but is
            // disabled, the intent stays unpinned and the second package is not tried, because the
            // fallback runs only when getPackageInfo throws.
            PackageInfo packageInfo = packageManager.getPackageInfo("com.oppo.market", 0);
            if (packageInfo != null) {
                if (packageInfo.applicationInfo != null && packageInfo.applicationInfo.enabled) {
                    intent.setPackage("com.oppo.market");
                }
            }
        } catch (Throwable t) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo("com.heytap.market", 0);
                if (packageInfo != null) {
                    if (packageInfo.applicationInfo != null && packageInfo.applicationInfo.enabled) {
                        intent.setPackage("com.heytap.market");
                    }
                }
            } catch (Throwable ignored) {

            }
        }
        // This call sits outside any try, so if nothing resolves the intent, the exception reaches
        // the caller.
        BBHelper.getAppContext().startActivity(intent);
    }

    //bbg市场
    public static void openBBGMarket(final String appPKName) {
        try {
            // Adds the caller package and a fixed th_name=is_auto_down parameter to the details
            // URI; appPKName is not trimmed here.
            String prepareUrl = "market://details?id=" + appPKName + "&caller=" + BBHelper.getAppContext().getPackageName() + "&th_name=is_auto_down";
            LogUtil.e("步步高跳转:" + prepareUrl);
            Uri uri = Uri.parse(prepareUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.eebbk.bbkmiddlemarket");
            BBHelper.getAppContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            //跳转市场失败跳转其他市场
            openOtherMarket(appPKName);
        }
    }

    //读书郎儿童中心
    public static void openReadBoyMarket(final String appPKName) {
        try {
            Intent intent = new Intent();
            // Starts an explicit component by its full class name and passes the target package in
            // the pkg extra. If that activity is absent, startActivity throws and only the trace
            // is printed.
            intent.setComponent(new ComponentName("cn.dream.android.appstore", "cn.dream.android.appstore.ui.activity.AppDetailActivity_"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("pkg", appPKName);
            BBHelper.getAppContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //是否是读书郎设备
    public static boolean isReadBoyDevice() {
        try {
            // A case-insensitive substring test on Build.MODEL, lower-cased with the default
            // locale.
            return Build.MODEL.toLowerCase().contains("readboy");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
