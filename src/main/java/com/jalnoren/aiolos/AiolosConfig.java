/*
 * A process-wide holder of static settings. AiolosCore.init writes the channel, version, package
 * id, device type and debug flag. prepareSafeInfo fills the environment fields from the package
 * manager, build properties and system settings, and classes such as AppConfig read them when
 * building reports. One Config instance carries the adjustable switches. Every field is a public
 * static, so all readers see whatever the last writer stored.
 */
package com.jalnoren.aiolos;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;

import com.jalnoren.aiolos.encryption.Md5Utils;

import java.io.File;

/**
 * SDK的全局配置和状态，由AiolosCore.init填写
 */
public class AiolosConfig {

    // 开关
    public static boolean debugEnabled;
    public static boolean enabled;
    public static boolean idProviderEnabled;

    // 账号
    public static long accountId;

    public static String appVersion = "";
    // 设备id，"1"随机生成，"4"外部获取
    public static String deviceId = "";
    public static String deviceIdType = "";
    public static String presetDeviceId = "";
    public static String bid = "";
    public static String devType = "";
    public static String systemType = "android";
    /**
     * Returned as-is by AiolosAnalysis.getOaid, and empty until assigned.
     */
    public static String oaid = "";
    public static String aaid = "";
    public static String vaid = "";
    public static String channel = "";
    public static String channelType = "";

    // 留存天数、设备报道的最大天数
    public static long retentionDays = 30;
    public static long maxDays = 7;
    public static long maxDaysSpecial = 30;

    // 安全信息
    public static String extendsInfo;
    public static String finallyInfo;
    public static String packageInfo;
    public static String privateInfo;
    public static String abstractInfo;
    public static String continueInfo;
    public static String strictfpInfo;
    public static String interfaceInfo;
    public static String protectedInfo;
    public static String transientInfo;
    public static String synchronizedInfo;
    public static String instanceofInfo;
    public static String volatileInfo;
    public static String implementsInfo;

    /**
     * Created once with the class; getConfig always returns this same instance, so changes made
     * through its setters are global.
     */
    private static final Config config = new Config();

    public static Config getConfig() {
        return config;
    }

    /**
     * 收集运行环境的安全信息：安装包、调试、root、模拟器等
     */
    public static void prepareSafeInfo() {
        // Needs AiolosCore.init to have run, because a null context fails on the first call here.
        Context context = AiolosCore.getInstance().getContext();
        extendsInfo = context.getPackageName();
        String installer = "";
        String signature = "";
        boolean debuggable = false;
        long firstInstall = 0;
        // An exception leaves the values not yet set at their defaults: empty installer and
        // signature, debuggable false, install time 0. Values set before the failing call are
        // kept.
        try {
            installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    android.content.pm.PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                // Only the first signer is used; its character form is hashed by Md5Utils.md5 with
                // the argument 32 as given.
                signature = Md5Utils.md5(info.signatures[0].toCharsString(), 32);
            }
            // Bitwise test of the FLAG_DEBUGGABLE bit in the application flags.
            debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            firstInstall = info.firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getInstallerPackageName returns null when no installer is recorded, for example for
        // sideloaded apps; that case is stored as an empty string.
        finallyInfo = installer == null ? "" : installer;
        packageInfo = signature;
        privateInfo = String.valueOf(debuggable);
        abstractInfo = String.valueOf(Debug.isDebuggerConnected());
        // Yields "true" if an su binary exists at either of these two paths.
        continueInfo = String.valueOf(new File("/system/bin/su").exists() || new File("/system/xbin/su").exists());
        // Emulator builds commonly have fingerprints that start with generic; a null fingerprint
        // counts as false.
        strictfpInfo = String.valueOf(Build.FINGERPRINT != null && Build.FINGERPRINT.startsWith("generic"));
        // test-keys in the build tags marks a build not signed with release keys.
        interfaceInfo = String.valueOf(Build.TAGS != null && Build.TAGS.contains("test-keys"));
        // Settings.Global.getString returns null for an absent setting, so these two fields can be
        // null, unlike the others.
        protectedInfo = Settings.Global.getString(context.getContentResolver(), Settings.Global.ADB_ENABLED);
        transientInfo = Settings.Global.getString(context.getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED);
        // Empty string when no http.proxyHost system property is set.
        synchronizedInfo = System.getProperty("http.proxyHost", "");
        instanceofInfo = Build.MANUFACTURER + "_" + Build.MODEL;
        // Install time in epoch milliseconds as text, or "0" if the lookup failed.
        volatileInfo = String.valueOf(firstInstall);
        implementsInfo = String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * 可调整的上报配置
     */
    public static class Config {
        /**
         * Both switches default to true.
         */
        private boolean enCodeRequestData = true;
        private boolean enableToInit = true;
        // 事件缓存文件达到此大小（MB）时清空
        private int clearEventDataSize = 5;
        /**
         * Set from the debug flag by AiolosCore.init.
         */
        private boolean debug;

        public boolean isEnCodeRequestData() {
            return enCodeRequestData;
        }

        public void setEnCodeRequestData(boolean enCodeRequestData) {
            this.enCodeRequestData = enCodeRequestData;
        }

        public boolean isEnableToInit() {
            return enableToInit;
        }

        public void setEnableToInit(boolean enableToInit) {
            this.enableToInit = enableToInit;
        }

        public int getClearEventDataSize() {
            return clearEventDataSize;
        }

        public boolean isDebug() {
            return debug;
        }

        public void setDebug(boolean debug) {
            this.debug = debug;
        }
    }
}
