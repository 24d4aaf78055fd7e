package com.jalnoren.bbmodule.system.jni;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import com.jalnoren.aiolos.device.DeviceIds;
import com.jalnoren.app.App;
import com.jalnoren.base.webview.PushWebViewActivity;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.persist.core.PersistModuleForPlatform;
import com.ralbetec.jalnoren.utils.LanguageUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

/**
 * The platform API the game engine binds to: device and app info, the key chain, files, system
 * pages and sharing. All static; openProtocol is also looked up by name.
 */
public class PlatformSystem {
    private static final String KEY_CHAIN = "game_key_chain";
    /** The last 12 bytes of a complete PNG: the empty IEND chunk. */
    private static final byte[] PNG_END = {0, 0, 0, 0, 0x49, 0x45, 0x4E, 0x44, (byte) 0xAE, 0x42, 0x60, (byte) 0x82};

    // System info

    /** Closes the app's screens. */
    public static void exit() {
        Activity activity = App.get().getCurAct();
        if (activity != null) {
            activity.finishAffinity();
        }
    }

    public static boolean getDebug() {
        return App.get().debug;
    }

    public static String getLanguage() {
        return LanguageUtil.getLanguage();
    }

    /** Brand, model, Android release and API level, as JSON. */
    public static String getDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("release", Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK_INT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    public static String getVersionName() {
        try {
            return App.get().getPackageManager().getPackageInfo(App.get().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPackageName() {
        return App.get().getPackageName();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLocalMacAddress() {
        return DeviceIds.getMacAddress(App.get());
    }

    public static boolean isTablet() {
        return (App.get().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** The mobile network operator's name, or "". */
    public static String getCarrier() {
        TelephonyManager tm = (TelephonyManager) App.get().getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(App.get().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The device key made from the Android ID and the model. */
    public static String getDeviceId() {
        return DeviceIds.getDeviceKey(App.get());
    }

    public static String getSDTotalSize() {
        StatFs stat = new StatFs(getSDCardPath());
        return Formatter.formatFileSize(App.get(), stat.getTotalBytes());
    }

    public static String getSDAvailableSize() {
        StatFs stat = new StatFs(getSDCardPath());
        return Formatter.formatFileSize(App.get(), stat.getAvailableBytes());
    }

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** An id made once per installation. */
    public static String getGUID() {
        String guid = SpUtil.getString("GUID", "");
        if (guid.isEmpty()) {
            guid = UUID.randomUUID().toString();
            SpUtil.putString("GUID", guid);
        }
        return guid;
    }

    // Key chain: a store that outlives the app's data

    public static void setKeyChain(String key, String value) {
        PersistModuleForPlatform.getInstance().obtainPersist(KEY_CHAIN).set(key, value);
    }

    public static String getKeyChain(String key) {
        return PersistModuleForPlatform.getInstance().obtainPersist(KEY_CHAIN).get(key, "");
    }

    public static void deleteKeyChain(String key) {
        PersistModuleForPlatform.getInstance().obtainPersist(KEY_CHAIN).delete(key);
    }

    // Sharing, pages and files

    /**
     * Shares the text and link through the system's share sheet (the share platform is chosen
     * there).
     */
    public static void shareOne(int platform, String title, String text, String imagePath, String url, int x, int y) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        start(Intent.createChooser(send, title));
    }

    public static boolean isCurrentHaveSDCardPermission() {
        return App.get().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Opens the gallery to pick an image. */
    public static void openAlbum() {
        start(new Intent(Intent.ACTION_PICK).setType("image/*"));
    }

    /** Whether the file is a PNG that ends with its IEND chunk (not cut off). */
    public static boolean isCompletePng(String filePath) {
        File file = new File(filePath);
        if (file.length() < 8 + PNG_END.length) {
            return false;
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] head = new byte[4];
            in.readFully(head);
            byte[] end = new byte[PNG_END.length];
            in.seek(file.length() - end.length);
            in.readFully(end);
            return head[1] == 'P' && head[2] == 'N' && head[3] == 'G' && Arrays.equals(end, PNG_END);
        } catch (Exception e) {
            return false;
        }
    }

    /** QQ is not part of this app; the request is logged. */
    public static void joinQQGroup() {
        BBLogUtil.d("joinQQGroup: QQ is not available");
    }

    public static void addGameLog(String msg, String method, int type) {
        BBLogUtil.gameLog(msg, method, String.valueOf(type));
    }

    /** Opens the store page of the app to rate it. */
    public static void giveMePraise(String appKey) {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appKey)));
    }

    public static void playBoxMovie(String path) {
        start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), "video/*"));
    }

    public static void openBrowser(String url) {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens a push or deep-link URL: a web page in the app's web screen; a link of the app's own
     * scheme keeps its query for the game (the "getSchemeUrlParams" route).
     */
    public static void openProtocol(String url, String type) {
        if (url == null) {
            return;
        }
        if (url.startsWith("http")) {
            PushWebViewActivity.toActivity(url, false, false);
        } else {
            String query = Uri.parse(url).getQuery();
            SpUtil.putString("SCHEME_URL_PARAMS", query == null ? "" : query);
        }
    }

    private static void start(Intent intent) {
        try {
            App.get().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            BBLogUtil.e(e);
        }
    }
}
