/*
 * Gives the game engine static entry points over Android services: device and app details, a key
 * chain, sharing and system pages, APK download and install, files and assets, the camera, sounds,
 * recording, and settings read from the app's meta-data. Static fields hold the open camera, the
 * playing sounds by id, the recorder and its volume scale, the record player, and the ringer
 * receiver. Each open or start releases the previous one first. Activities go through start(),
 * which adds NEW_TASK and logs failures instead of throwing. Install sessions report back through
 * a receiver registered on first use.
 */
package com.jalnoren.bbmodule.system.jni;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.jalnoren.aiolos.device.DeviceIds;
import com.jalnoren.app.App;
import com.jalnoren.base.webview.PushWebViewActivity;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.listeners.DownloadListener;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.plugins.pao.DownloadManagerPao;
import com.jalnoren.plugins.pao.ParentCenterPao;
import com.jalnoren.utils.BusinessMarketUtil;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.bbmarket.MarketManager;
import com.ralbetec.jalnoren.bbmarket.util.ApkUtil;
import com.ralbetec.jalnoren.bbmarket.util.MarketUtil;
import com.ralbetec.jalnoren.persist.core.PersistModuleForPlatform;
import com.ralbetec.jalnoren.utils.LanguageUtil;
import com.ralbetec.jalnoren.verify.core.VerifyFormModule;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The platform API the game engine binds to: device and app info, the key chain, files, system
 * pages and sharing. All static; openProtocol is also looked up by name.
 */
public class PlatformSystem {
    /**
     * Store name for the engine's own key chain; keys here carry no platform prefix, unlike
     * KeyChainProxy's store.
     */
    private static final String KEY_CHAIN = "game_key_chain";
    /** The last 12 bytes of a complete PNG: the empty IEND chunk. */
    private static final byte[] PNG_END = {0, 0, 0, 0, 0x49, 0x45, 0x4E, 0x44, (byte) 0xAE, 0x42, 0x60, (byte) 0x82};

    private static final String ACTION_INSTALL_STATUS = "com.jalnoren.app.INSTALL_STATUS";
    /** Shows the system's confirmation when an install session asks the user. */
    private static final BroadcastReceiver INSTALL_STATUS = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            // Other statuses, such as success or failure, are ignored. Only a pending user action
            // carries the confirmation screen in EXTRA_INTENT, and it is started with NEW_TASK
            // since a receiver has no activity.
            if (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, 0) == PackageInstaller.STATUS_PENDING_USER_ACTION && confirm != null) {
                start(confirm);
            }
        }
    };
    /**
     * Ids map to live players; concurrent so the loops over it may remove entries while iterating.
     */
    private static final Map<Integer, MediaPlayer> SOUNDS = new ConcurrentHashMap<>();
    /**
     * Makes the install receiver register once per process; it is never unregistered.
     */
    private static boolean installStatusRegistered;
    private static Camera camera;
    /**
     * 1 back or 2 front while a camera is open, reset to 0 by closeCamera.
     */
    private static int cameraPosition;
    /**
     * Starts at 1, so a real id never equals the -1 failure result of playSound.
     */
    private static int nextSoundId = 1;
    private static BroadcastReceiver muteReceiver;
    private static MediaRecorder recorder;
    /**
     * Scale and floor for recordAveragePower, saved only when recording started.
     */
    private static float recordMaxVolume;
    private static float recordLowVolume;
    private static MediaPlayer recordPlayer;

    // System info

    /** Closes the app's screens. */
    public static void exit() {
        // finishAffinity closes the current screen and those below it of the same affinity;
        // nothing happens without a current screen.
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

    /**
     * "" when the package cannot be found; the system's versionName may itself be null.
     */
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
        // The size bits are ordered values, so LARGE and XLARGE count as tablets, while SMALL and
        // NORMAL do not.
        return (App.get().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** The mobile network operator's name, or "". */
    public static String getCarrier() {
        TelephonyManager tm = (TelephonyManager) App.get().getSystemService(Context.TELEPHONY_SERVICE);
        // Both a missing service and a null name give "".
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getAndroidId() {
        // "" instead of null, so callers never receive null.
        String id = Settings.Secure.getString(App.get().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The device key made from the Android ID and the model. */
    public static String getDeviceId() {
        return DeviceIds.getDeviceKey(App.get());
    }

    public static String getSDTotalSize() {
        // Returns a size string formatted for the locale, read from StatFs on the external storage
        // root.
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
        // Kept in SpUtil under "GUID"; if that storage is cleared, a new random UUID replaces it.
        String guid = SpUtil.getString("GUID", "");
        if (guid.isEmpty()) {
            guid = UUID.randomUUID().toString();
            SpUtil.putString("GUID", guid);
        }
        return guid;
    }

    // Key chain: a store that outlives the app's data

    public static void setKeyChain(String key, String value) {
        // The store is looked up on each call, and keys are used as given.
        PersistModuleForPlatform.getInstance().obtainPersist(KEY_CHAIN).set(key, value);
    }

    public static String getKeyChain(String key) {
        // "" for a missing key, so a missing key and a stored "" look the same.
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
        // The text and URL are joined with one space; the chooser shows the title.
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
        // A file shorter than 20 bytes (the 8-byte signature plus the 12 end bytes) cannot be
        // complete.
        if (file.length() < 8 + PNG_END.length) {
            return false;
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] head = new byte[4];
            in.readFully(head);
            byte[] end = new byte[PNG_END.length];
            in.seek(file.length() - end.length);
            in.readFully(end);
            // Bytes 1 to 3 of the signature are checked, and the first byte is not; any read error
            // gives false.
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
        // If no store app handles the market scheme, start() only logs.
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
        // A null URL is ignored.
        if (url == null) {
            return;
        }
        // The "http" prefix also covers https.
        if (url.startsWith("http")) {
            PushWebViewActivity.toActivity(url, false, false);
        } else {
            String query = Uri.parse(url).getQuery();
            // Only the query part is kept for the game, "" when there is none, so a new link
            // replaces the last one.
            SpUtil.putString("SCHEME_URL_PARAMS", query == null ? "" : query);
        }
    }

    // Market, install and launch

    /** Where an app's APK is downloaded to. */
    public static String getApkPath(String appKey) {
        // The writable root already ends in a separator, giving root + "apk/" + appKey + ".apk";
        // installApk and getApkDlProgress use the same path.
        return BBHelper.getCanWriteRootDir() + "apk" + File.separator + appKey + ".apk";
    }

    /** The installed app's version code, 0 when it is not installed. */
    public static int getApkVersionCode(String appKey) {
        try {
            // versionCode stays an int here; 0 stands for not installed, since installed apps
            // report a code.
            return App.get().getPackageManager().getPackageInfo(appKey, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean checkDownloadMarket() {
        return BusinessMarketUtil.checkDownloadMarket();
    }

    /** Launches the installed app; isCleanup starts it in a fresh task. */
    public static void launchApp(String appKey, boolean isCleanup) {
        // A null launch intent, meaning nothing is installed or nothing can be launched, does
        // nothing.
        Intent intent = App.get().getPackageManager().getLaunchIntentForPackage(appKey);
        if (intent != null) {
            // CLEAR_TASK works together with the NEW_TASK that start() adds, clearing the target's
            // existing task first.
            start(isCleanup ? intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK) : intent);
        }
    }

    public static void install(String filePath, String appKey, String type) {
        installApkFile(filePath);
    }

    /** Installs the app's downloaded APK. */
    public static void installApk(String appKey) {
        installApkFile(getApkPath(appKey));
    }

    /**
     * Hands the APK to the system installer (a PackageInstaller session); the system asks the user
     * to confirm.
     */
    public static void installApkFile(String apkPath) {
        // A missing path returns without any sign; any later failure is only logged, and no status
        // broadcast follows it.
        File apk = new File(apkPath);
        if (!apk.isFile()) {
            return;
        }
        App app = App.get();
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        try {
            int id = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            try (PackageInstaller.Session session = installer.openSession(id)) {
                // The file length lets the session reserve space; the APK is written as the
                // session's "base.apk".
                try (InputStream in = new FileInputStream(apk); OutputStream out = session.openWrite("base.apk", 0, apk.length())) {
                    copy(in, out);
                    // fsync makes the bytes reach storage before commit hands the session to the
                    // installer.
                    session.fsync(out);
                }
                // The receiver must be registered before commit, or the status broadcast could
                // arrive with nobody listening.
                if (!installStatusRegistered) {
                    installStatusRegistered = true;
                    IntentFilter filter = new IntentFilter(ACTION_INSTALL_STATUS);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // This overload with the flag exists from API 33 and keeps the receiver
                        // closed to other apps.
                        app.registerReceiver(INSTALL_STATUS, filter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        app.registerReceiver(INSTALL_STATUS, filter);
                    }
                }
                // An explicit package limits the broadcast to this app, and the action matches the
                // receiver's filter.
                Intent status = new Intent(ACTION_INSTALL_STATUS).setPackage(app.getPackageName());
                // The installer adds status extras to this intent, so it must be mutable; from API
                // 31 a mutability flag is required.
                int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
                // The session id is the request code, so PendingIntents of different sessions stay
                // apart instead of being merged.
                session.commit(PendingIntent.getBroadcast(app, id, status, flags).getIntentSender());
            }
        } catch (Exception e) {
            BBLogUtil.e(e);
        }
    }

    public static boolean isWXInstalled() {
        return ApkUtil.isInstalled("com.tencent.mm");
    }

    public static boolean isQQInstalled() {
        return ApkUtil.isInstalled("com.tencent.mobileqq");
    }

    public static String getApkDlProgress(String url, String appKey) {
        return getApkDlProgress(url, appKey, null);
    }

    /**
     * The per-cent progress of the APK's download; without a download, "100" when the APK (at
     * apkPath, or the app's APK path) is there and "0" when not.
     */
    public static String getApkDlProgress(String url, String appKey, String apkPath) {
        // A known download wins over the file check. Example: with no download and the APK
        // present, the result is "100".
        BaseDownloadInfo info = DownloadManagerPao.getDownloadInfoByUrl(url);
        if (info != null) {
            return String.valueOf(info.getProgress());
        }
        return new File(TextUtils.isEmpty(apkPath) ? getApkPath(appKey) : apkPath).isFile() ? "100" : "0";
    }

    public static boolean checkXiaoMiMarket() {
        return MarketUtil.checkXiaoMiMarket();
    }

    public static boolean checkSamsungMarket() {
        return MarketUtil.checkSamsungMarket();
    }

    /** Asks the system to uninstall the app. */
    public static void uninstallApp(String appKey) {
        start(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + appKey)));
    }

    public static void openOtherMarket(String appKey) {
        MarketManager.getInstance().openOtherMarket(appKey);
    }

    // Downloads

    /** Downloads a file into the folder savePath, named after the URL with the suffix. */
    public static void download(String url, String savePath, String suffixName) {
        // No listener is passed, so progress can only be read through the download manager.
        DownloadManagerPao.startDownloadFromServer(url, savePath, suffixName, null);
    }

    public static void cancel(String filePath) {
        DownloadManagerPao.cancelByFilePath(filePath, true);
    }

    /** Downloads the app's APK; rightNow installs it when done. */
    public static void dlApk(String url, String appKey, String adType, boolean rightNow) {
        // The APK goes to getApkPath(appKey), where installApk and getApkDlProgress look for it.
        DownloadManagerPao.startDownloadApk(url, appKey, getApkPath(appKey), null, appKey, rightNow, false, false, "10000", null);
    }

    /**
     * Downloads a file, keeping its per-cent progress under spKey ("-1" when it fails); an APK is
     * installed when done if isInstallation.
     */
    public static void downloadFile(String url, String filePath, final String spKey, String appKey, boolean isInstallation) {
        // spKey holds "0" at start, then the running percent, "100" when done, or "-1" on failure.
        DownloadManagerPao.startDownloadApk(url, appKey, filePath, null, appKey, isInstallation, false, false, "10000", new DownloadListener() {
            @Override
            public void onStart(BaseDownloadInfo info) {
                SpUtil.putString(spKey, "0");
            }

            @Override
            public void onDownloading(BaseDownloadInfo info) {
                SpUtil.putString(spKey, String.valueOf(info.getProgress()));
            }

            @Override
            public void onCompleted(BaseDownloadInfo info) {
                SpUtil.putString(spKey, "100");
            }

            @Override
            public void onPause(BaseDownloadInfo info) {
            }

            @Override
            public void onFailed(BaseDownloadInfo info, int errorType, String errorMsg) {
                SpUtil.putString(spKey, "-1");
            }
        });
    }

    public static String getDownloadProcess(String spKey) {
        // "0" when the key is absent, so a download not yet started or one cancelled both read
        // "0".
        return SpUtil.getString(spKey, "0");
    }

    public static void pauseDownloadFile(String filePath) {
        DownloadManagerPao.pauseByFilePath(filePath);
    }

    public static void cancelDownloadFile(String filePath, String spKey) {
        DownloadManagerPao.cancelByFilePath(filePath, true);
        // The key is removed together with the download, so later reads give "0".
        SpUtil.remove(spKey);
    }

    // Files and assets

    public static boolean removeFile(String filePath) {
        // Returns false for a missing file or a non-empty folder; removeDirectory handles folders.
        return new File(filePath).delete();
    }

    /** Whether the file is there under the app's files folder. */
    public static boolean checkFileInFilesDir(String filePath) {
        // The path is taken relative to the files folder, even if it starts with a separator.
        return new File(App.get().getFilesDir(), filePath).exists();
    }

    /** Whether the file is there; a relative path is under the external storage. */
    public static boolean isExistInSDCard(String filePath) {
        return sdFile(filePath).exists();
    }

    /** Unpacks the zip into the folder; false when it fails or an entry points outside it. */
    public static boolean unzip(String zipPath, String destDir) {
        // Any exception is logged and gives false.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            File dest = new File(destDir).getCanonicalFile();
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Canonical paths resolve "..", so an entry like "../x" lands outside and fails
                // the check.
                File file = new File(dest, entry.getName()).getCanonicalFile();
                // The added separator rejects sibling folders sharing the prefix and the folder
                // itself; entries written before a rejection stay on disk.
                if (!file.getPath().startsWith(dest.getPath() + File.separator)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are made because a zip may list files without entries for their folders.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // copy reads only up to the end of the current entry, and only the output is
                    // closed, so the zip stream goes on to the next entry.
                    copy(in, out);
                }
            }
            return true;
        } catch (Exception e) {
            BBLogUtil.e(e);
            return false;
        }
    }

    public static void removeDirectoryThread(final String dirPath) {
        // Runs in the background; its result is dropped and nothing tells when it has finished.
        new Thread(() -> removeDirectory(dirPath)).start();
    }

    /** Deletes the folder with all it holds; a relative path is under the external storage. */
    public static void deleteDir4SDCard(String dirPath) {
        delete(sdFile(dirPath));
    }

    public static boolean removeDirectory(String dirPath) {
        return delete(new File(dirPath));
    }

    /** The names in the assets folder (its root for ""). */
    public static String[] filepathes(String dirPath) {
        try {
            String[] names = App.get().getAssets().list(dirPath);
            return names == null ? new String[0] : names;
        } catch (IOException e) {
            return new String[0];
        }
    }

    public static boolean existsAssets(String filePath) {
        // Opening the asset is the test; the stream is closed again at once.
        try (InputStream ignored = App.get().getAssets().open(filePath)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies the asset to dir/fileName. */
    public static void copyAssets(String filePath, String dir, String fileName) {
        File target = new File(dir, fileName);
        // The target's folders are created first; a failed copy is only logged and may leave a
        // partial file.
        target.getParentFile().mkdirs();
        try (InputStream in = App.get().getAssets().open(filePath); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        } catch (IOException e) {
            BBLogUtil.e(e);
        }
    }

    private static File sdFile(String path) {
        File file = new File(path);
        // Absolute paths stay as they are, and relative ones are resolved against external
        // storage.
        return file.isAbsolute() ? file : new File(Environment.getExternalStorageDirectory(), path);
    }

    private static boolean delete(File file) {
        // Depth-first, because File.delete fails on a non-empty folder; listFiles is null for a
        // plain file, and the result is only the top delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * Neither stream is closed here; the callers own them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    // Camera: position 1 the back camera, 2 the front one (0 when closed)

    public static boolean hasCamera() {
        return App.get().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean canSwitchCamera() {
        return Camera.getNumberOfCameras() > 1;
    }

    public static boolean isCameraOpen() {
        return camera != null;
    }

    public static int getCamarePosition() {
        // 0 whenever no camera is open, even if cameraPosition held a value.
        return camera == null ? 0 : cameraPosition;
    }

    /** Opens the camera at the position (1 back, 2 front). */
    public static void openCamera(int position, int width, int height) {
        // Only one camera is held at a time, so the old one is released first; any position other
        // than 2 means back.
        closeCamera();
        int facing = position == 2 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            // The first camera facing that way is used; if opening it fails, or none matches, the
            // camera stays closed with position 0.
            if (info.facing == facing) {
                try {
                    camera = Camera.open(id);
                    cameraPosition = position;
                } catch (RuntimeException e) {
                    BBLogUtil.e(e);
                }
                return;
            }
        }
    }

    /** Switches to the position; 0 switches to the other camera. */
    public static void switchCamera(int position) {
        // Example: with the front camera open (2), 0 switches to 1; with none open, 0 picks 2, the
        // front.
        openCamera(position != 0 ? position : cameraPosition == 2 ? 1 : 2, 0, 0);
    }

    public static void closeCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
            cameraPosition = 0;
        }
    }

    public static void vibrate() {
        Vibrator vibrator = (Vibrator) App.get().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // A fixed 200 ms vibration.
            vibrator.vibrate(200);
        }
    }

    // Sounds: a file path or an asset path; each play has an id

    /** Plays the sound and gives its id, -1 when it cannot be played. */
    public static int playSound(String name, boolean loop) {
        // The player is kept under a new id. A one-shot sound is released and forgotten when it
        // ends, so its id goes stale and later calls with it do nothing; a looping sound stays
        // until stopSound.
        MediaPlayer player = prepare(name);
        if (player == null) {
            return -1;
        }
        int id = nextSoundId++;
        SOUNDS.put(id, player);
        player.setLooping(loop);
        player.setOnCompletionListener(p -> {
            if (!p.isLooping()) {
                SOUNDS.remove(id);
                p.release();
            }
        });
        player.start();
        return id;
    }

    /** The sound's length in seconds, 0 when it cannot be read. */
    public static float soundDuration(String name) {
        // A separate player is prepared only to read the length. Example: 2500 ms gives 2.5
        // seconds.
        MediaPlayer player = prepare(name);
        if (player == null) {
            return 0;
        }
        float seconds = player.getDuration() / 1000f;
        player.release();
        return seconds;
    }

    public static void stopSound(int soundId) {
        // Removing first means a second stop with the same id finds nothing.
        MediaPlayer player = SOUNDS.remove(soundId);
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    public static void pauseSound(int soundId) {
        MediaPlayer player = SOUNDS.get(soundId);
        // Only a playing player is paused.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public static void resumeSound(int soundId) {
        MediaPlayer player = SOUNDS.get(soundId);
        // Starts any player that is not playing, so resumeAllSound also restarts sounds the game
        // had paused itself.
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public static void changeAudioVolume(String soundId, float volume) {
        try {
            // The id comes as text; a non-number is logged, and the volume is set on both
            // channels.
            MediaPlayer player = SOUNDS.get(Integer.parseInt(soundId));
            if (player != null) {
                player.setVolume(volume, volume);
            }
        } catch (NumberFormatException e) {
            BBLogUtil.e(e);
        }
    }

    public static void stopAllSound() {
        // Iterating a ConcurrentHashMap's key set while stopSound removes entries is allowed and
        // throws no ConcurrentModificationException.
        for (Integer id : SOUNDS.keySet()) {
            stopSound(id);
        }
    }

    public static void pauseAllSound() {
        for (Integer id : SOUNDS.keySet()) {
            pauseSound(id);
        }
    }

    public static void resumeAllSound() {
        for (Integer id : SOUNDS.keySet()) {
            resumeSound(id);
        }
    }

    private static MediaPlayer prepare(String name) {
        MediaPlayer player = new MediaPlayer();
        try {
            // A real file path takes priority, and anything else is read as an asset.
            if (new File(name).isFile()) {
                player.setDataSource(name);
            } else {
                // openFd fails for assets stored compressed, which gives null here; the descriptor
                // may be closed once setDataSource returns.
                try (AssetFileDescriptor fd = App.get().getAssets().openFd(name)) {
                    player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                }
            }
            // A synchronous prepare blocks the caller until the media is ready.
            player.prepare();
            return player;
        } catch (Exception e) {
            player.release();
            return null;
        }
    }

    /**
     * Mute listen: while on, the sounds pause when the ringer is turned to silent or vibrate and go
     * on when it is back to normal.
     */
    public static void startMuteListen() {
        // Registers only once; calling again while listening does nothing.
        if (muteReceiver == null) {
            muteReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A missing extra defaults to normal, which resumes the sounds.
                    if (intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL) == AudioManager.RINGER_MODE_NORMAL) {
                        resumeAllSound();
                    } else {
                        pauseAllSound();
                    }
                }
            };
            // The ringer change broadcast is sticky, so registering delivers the current mode at
            // once and pauses sounds if the ringer is already silent.
            App.get().registerReceiver(muteReceiver, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
        }
    }

    public static void stopMuteListen() {
        if (muteReceiver != null) {
            App.get().unregisterReceiver(muteReceiver);
            muteReceiver = null;
        }
    }

    public static boolean isMuteListen() {
        return muteReceiver != null;
    }

    // Recording

    public static boolean canRecord() {
        App app = App.get();
        // Both the microphone feature and the granted permission are required.
        return app.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE)
                && app.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Records the microphone to path for at most maxLength seconds. The power reported is the level
     * (0 to 1) times maxRecordVolume, 0 below lowRecordVolume.
     */
    public static void startRecord(String path, int x, int y, float maxLength, float maxRecordVolume, float lowRecordVolume) {
        // Any previous recording is stopped first. The calls follow MediaRecorder's required
        // order: source, format, encoder, file, prepare, start.
        stopRecord();
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(path);
            // Seconds become milliseconds, for example 1.5 gives 1500; 0 or less leaves the length
            // unlimited.
            mediaRecorder.setMaxDuration((int) (maxLength * 1000));
            mediaRecorder.prepare();
            mediaRecorder.start();
            recorder = mediaRecorder;
            recordMaxVolume = maxRecordVolume;
            recordLowVolume = lowRecordVolume;
        } catch (Exception e) {
            mediaRecorder.release();
            BBLogUtil.e(e);
        }
    }

    public static void stopRecord() {
        if (recorder != null) {
            try {
                // stop throws when nothing usable was recorded; release still runs after that.
                recorder.stop();
            } catch (RuntimeException e) {
                BBLogUtil.e(e);
            }
            recorder.release();
            recorder = null;
        }
    }

    public static float recordAveragePower() {
        if (recorder == null) {
            return 0;
        }
        // getMaxAmplitude gives the peak since the last call. Example: 16384 with max 10 gives
        // about 5.0, and a floor of 6 turns that into 0.
        float power = recorder.getMaxAmplitude() / 32767f * recordMaxVolume;
        return power < recordLowVolume ? 0 : power;
    }

    public static void playRecord(String path) {
        // The player has no completion listener, so it stays held until stopPlayRecord or the next
        // playRecord.
        stopPlayRecord();
        recordPlayer = prepare(path);
        if (recordPlayer != null) {
            recordPlayer.start();
        }
    }

    public static void stopPlayRecord() {
        if (recordPlayer != null) {
            recordPlayer.release();
            recordPlayer = null;
        }
    }

    // Platform services

    /** Whether the local game box is open in this app (the IS_OPEN_LOCAL_BOX meta-data). */
    public static boolean isOpenLocalBox() {
        // A missing value becomes "null", which parses as false; parseBoolean ignores case.
        return Boolean.parseBoolean(String.valueOf(App.getMetaData().get("IS_OPEN_LOCAL_BOX")));
    }

    /** Launches the local game box app (the LOCAL_BOX_PACKAGE meta-data) when the box is open. */
    public static void openLocalBox() {
        String box = App.getMetaData().getString("LOCAL_BOX_PACKAGE");
        // Both the meta-data flag and a package name are needed.
        if (isOpenLocalBox() && !TextUtils.isEmpty(box)) {
            launchApp(box, false);
        }
    }

    /** Opens the web page in the app's web screen; "" opens the official site (WEB_NAVIGATOR_URL). */
    public static void openWebNavigator(String url, int flag) {
        // Pages open in portrait and without the common headers.
        String target = TextUtils.isEmpty(url) ? App.getMetaData().getString("WEB_NAVIGATOR_URL") : url;
        if (!TextUtils.isEmpty(target)) {
            PushWebViewActivity.toActivity(target, false, false);
        }
    }

    /** Shows the parental gate of the kind for the place, over the current screen. */
    public static void showVerify(int kind, String place) {
        Activity activity = App.get().getCurAct();
        // Nothing is shown when there is no current screen.
        if (activity != null) {
            VerifyFormModule.getInstance().showVerify(activity, kind, kind, 0, place);
        }
    }

    public static void showParentCenter() {
        ParentCenterPao.showParentCenter();
    }

    /** The app's age group (the BB_APP_AGE meta-data), "" when not set. */
    public static String getAppAge() {
        String age = App.getMetaData().getString("BB_APP_AGE");
        // "" instead of null when the value is missing.
        return age == null ? "" : age;
    }

    public static String getAge4Umeng() {
        return getAppAge();
    }

    /** "zh" for a Chinese language, "en" for the others. */
    public static String getLangGroup() {
        // Any language value beginning with "zh" counts as Chinese.
        return getLanguage().startsWith("zh") ? "zh" : "en";
    }

    public static void requestAdList(String kind) {
        // The ad calls only pass the kind on to BBAdSystemPao.
        BBAdSystemPao.requestAdList(kind);
    }

    public static String getADData(String kind) {
        return BBAdSystemPao.getADData(kind);
    }

    public static String getDefaultData(String kind) {
        return BBAdSystemPao.getDefaultData(kind);
    }

    public static void handleLocalData(String kind) {
        BBAdSystemPao.handleLocalData(kind);
    }

    private static void start(Intent intent) {
        try {
            // NEW_TASK is needed when starting from the application context; failures such as no
            // matching activity are logged and not thrown to the engine.
            App.get().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            BBLogUtil.e(e);
        }
    }
}
