/*
 * Keeps the bookkeeping for the start-up video. It stores per-language timestamps through
 * KeyChainUtil, reads the bundled assets' update times from the manifest, and limits update checks
 * to one per hour. selectStartVideo picks a bundled asset video by language. moveTempVideo
 * promotes a waiting video on external storage to the active file and copies the stored version
 * time into the stored update time. VideoFrameCache.getVideoPath compares that update time with
 * the asset's manifest time to choose which video to play.
 */
package com.jalnoren.plugin.videoview.util;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.plugin.videoview.bean.CacheInfo;
import com.jalnoren.utils.AssetsUtil;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.ManifestUtil;
import com.jalnoren.utils.SDCardUtil;
import com.jalnoren.utils.UIUtil;

import java.io.File;

public class VideoConfig {

    private static final String updateTimeSuffix = "pvvctbm_t";
    private static final String versionTimeSuffix = "pvvwtbm_t";
    //上次检查的时间key
    private static final String lastCheckTimeKey = "cbbpv_p_box";

    /** 保存缓存配置版本更新时间 */
    public static void setUpdateTime(String language, String updateTime) {
        // The key is the language plus a fixed suffix, so each language keeps its own value, which
        // getUpdateTime reads back.
        KeyChainUtil.get().setKeyChain(language + updateTimeSuffix, updateTime + "");
    }

    /** 获取Manifest内英文视频更新时间 */
    public static long getEnUpdateTime() {
        return getManifestLong("VIDEO_EN_UPDATE_TIME");
    }

    /** 保存缓存配置版本时间 */
    public static void setVersionTime(String language, String versionTime) {
        // moveTempVideo copies this value into the update time for the same language only when the
        // rename of the waiting video succeeds.
        KeyChainUtil.get().setKeyChain(language + versionTimeSuffix, versionTime + "");
    }

    /** 获取缓存配置版本时间 */
    public static long getVersionTime(String language) {
        return getKeyChainLong(language + versionTimeSuffix);
    }

    /** 选择启动视频运行 */
    public static CacheInfo selectStartVideo() {
        CacheInfo cacheZhInfo = new CacheInfo("res/mov/jalnoren_start_zh.mp4", getZhUpdateTime());
        CacheInfo cacheEnInfo = new CacheInfo("res/mov/jalnoren_start_en.mp4", getEnUpdateTime());
        // The matching language is tried first and the other language's asset is the fallback;
        // null means neither asset exists.
        String language = UIUtil.getLanguage();
        if (TextUtils.equals(language, "zh")) {
            if (AssetsUtil.checkFileExist(App.get(), cacheZhInfo.url)) {
                return cacheZhInfo;
            } else if (AssetsUtil.checkFileExist(App.get(), cacheEnInfo.url)) {
                return cacheEnInfo;
            }
        } else {
            if (AssetsUtil.checkFileExist(App.get(), cacheEnInfo.url)) {
                return cacheEnInfo;
            } else if (AssetsUtil.checkFileExist(App.get(), cacheZhInfo.url)) {
                return cacheZhInfo;
            }
        }
        return null;
    }

    /** 距上次检查是否已超过一小时，是则记录本次检查时间 */
    public static boolean shouldCheckUpdate() {
        long time = System.currentTimeMillis();
        long lastCheckTime = getLastCheckTime();
        boolean check = false;
        // 60 * 1000 * 60 = 3,600,000 ms, or one hour. When the stored value is missing or not a
        // number it reads as 0, so the first call returns true and stores the current time.
        if (time - lastCheckTime > 60 * 1000 * 60) {
            check = true;
            // The time is saved only when a check is due, so a false result keeps the previous
            // timestamp and the hour keeps counting from it.
            KeyChainUtil.get().setKeyChain(lastCheckTimeKey, time + "");
        }
        return check;
    }

    /** 获取钥匙串内以long类型保存的的数据 */
    private static long getKeyChainLong(String key) {
        String string = KeyChainUtil.get().getKeyChain(key);
        long value;
        try {
            // Long.parseLong throws NumberFormatException on null, empty or non-numeric text, so
            // any such stored value yields 0.
            value = Long.parseLong(string);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            value = 0;
        }

        return value;
    }

    /** 获取Manifest内以long类型保存的的数据 */
    private static long getManifestLong(String key) {
        String string = ManifestUtil.getValueWithSubString(key);
        long value;
        try {
            // Same fallback as getKeyChainLong: an absent or malformed manifest value becomes 0,
            // and the asset then counts as time 0 in getVideoPath's comparison.
            value = Long.parseLong(string);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            value = 0;
        }

        return value;
    }

    /** 获取Manifest内中文视频更新时间 */
    public static long getZhUpdateTime() {
        return getManifestLong("VIDEO_ZH_UPDATE_TIME");
    }

    /** 获取缓存配置版本更新时间 */
    public static long getUpdateTime(String language) {
        return getKeyChainLong(language + updateTimeSuffix);
    }

    /** 获取上次检查的时间 */
    private static long getLastCheckTime() {
        return getKeyChainLong(lastCheckTimeKey);
    }

    /** 将新的加载页视频设置到正式保存的SDCard路径 */
    public static void moveTempVideo(String language) {

        // Each language has its own folder. mov.mp4 is the active video, mov2.mp4 is the one
        // waiting to replace it, and mov2.tmp is always discarded here.
        String FILE_PATH = SDCardUtil.getSDPATH() + "com.ralbetec.jalnoren/mov/" + language;
        final String filePath = FILE_PATH + "/mov.mp4";
        final String pendingPath = FILE_PATH + "/mov2.mp4";
        final String tempPath = FILE_PATH + "/mov2.tmp";
        //清除掉临时文件
        if (SDCardUtil.checkFileExist(tempPath)) {
            SDCardUtil.deleteFile4SDCard(tempPath);
        }
        if (SDCardUtil.checkFileExist(pendingPath)) {
            //存在新视频时删除原视频再进行置换
            if (SDCardUtil.checkFileExist(filePath)) {
                // The old file is deleted first because File.renameTo may fail when the
                // destination already exists.
                SDCardUtil.deleteFile4SDCard(filePath);
            }
            File newFile = new File(pendingPath);
            File desFile = new File(filePath);
            boolean success = newFile.renameTo(desFile);
            if (success) {
                // The update time is set only when the rename succeeds; otherwise the stored
                // update time keeps its previous value.
                setUpdateTime(language, getVersionTime(language) + "");
            }
        }
    }

}
