/*
 * Forwards file, asset and download actions from a RouteRequest to static PlatformSystem calls.
 * handleRequest first passes the request to the base handler, then switches on request.action to
 * one private helper. Each helper reads its named parameters, and checks the required ones with
 * TextUtils.isEmpty, so null and "" are treated alike. A failed check sets
 * RouteResult.paramError(); otherwise the helper calls PlatformSystem and sets success, or passes
 * the returned boolean, string or array through unchanged. An action with no matching case sets no
 * result in this class.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;

public class FileRoute extends BaseRouteHandler {

    public FileRoute(String moduleName) {
        super(moduleName);
    }

    @Override
    public void handleRequest(RouteRequest request) {
        // The base handler sees the request before the switch runs, so every getString and
        // getBoolean call in the helpers happens after it.
        super.handleRequest(request);
        // Action names are matched exactly and case-sensitively, so "Download" does not reach
        // download().
        switch (request.action) {
            case "unZip":
                unzipFile();
                break;
            case "copyAssets":
                copyAssetsFile();
                break;
            case "isExistInSDCard":
                isExistInSdcard();
                break;
            case "checkFileInFilesDir":
                checkFileInFilesDir();
                break;
            case "existsAssets":
                checkAssetsExists();
                break;
            case "assetsPathFiles":
                listAssetsFiles();
                break;
            case "removeDirectory":
                removeDir();
                break;
            case "removeFile":
                removeFile();
                break;
            case "deleteDir4SDCard":
                deleteSdcardDir();
                break;
            case "removeFileForThread":
                removeDirInThread();
                break;
            case "download":
                download();
                break;
            case "removeApkFile":
                removeApk();
                break;
            case "getApkDlProgress":
                getApkDownloadProgress();
                break;
            case "cancel":
                cancelTask();
                break;
            case "dlApk":
                startApkDownload();
                break;
            case "downloadFile":
                downloadFileWithKey();
                break;
            case "getDownloadProcess":
                getDownloadProgress();
                break;
            case "pauseDownloadFile":
                pauseDownload();
                break;
            case "cancelDownloadFile":
                cancelDownload();
                break;
        }
    }

    /**
     * url, savePath and suffixName are all required; if any one is empty, nothing is started.
     * Success is set as soon as PlatformSystem.download returns, so it does not report whether the
     * file actually arrived.
     */
    private void download() {
        String url = getString("url");
        String savePath = getString("savePath");
        String suffixName = getString("suffixName");

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath) || TextUtils.isEmpty(suffixName)) {
            setResult(RouteResult.paramError());
        } else {
            PlatformSystem.download(url, savePath, suffixName);
            setResult(RouteResult.success());
        }
    }

    /**
     * Uses the same PlatformSystem.removeFile as the removeFile action, but ignores its boolean
     * and always reports success. removeFile() below forwards that boolean instead.
     */
    private void removeApk() {
        String apkPath = getString("filePath");

        if (TextUtils.isEmpty(apkPath)) {
            setResult(RouteResult.paramError());
        } else {
            PlatformSystem.removeFile(apkPath);
            setResult(RouteResult.success());
        }
    }

    /**
     * Only url and appKey are required. filePath is optional and picks the overload: when it is
     * empty the two-argument getApkDlProgress runs, otherwise the three-argument one receives it.
     */
    private void getApkDownloadProgress() {
        String url = getString("url");
        String appKey = getString("appKey");
        String apkPath = getString("filePath");

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(appKey)) {
            setResult(RouteResult.paramError());
        } else {
            if (TextUtils.isEmpty(apkPath)) {
                setStringResult(PlatformSystem.getApkDlProgress(url, appKey));
            } else {
                setStringResult(PlatformSystem.getApkDlProgress(url, appKey, apkPath));
            }
        }
    }

    /**
     * Validates filePath only and reports success once PlatformSystem.cancel returns.
     */
    private void cancelTask() {
        String filePath = getString("filePath");

        if (TextUtils.isEmpty(filePath)) {
            setResult(RouteResult.paramError());
        } else {
            PlatformSystem.cancel(filePath);
            setResult(RouteResult.success());
        }
    }

    /**
     * rightNow is read but never validated, so an absent flag goes through as whatever getBoolean
     * yields. Only url, appKey and adType can trigger paramError.
     */
    private void startApkDownload() {
        String url = getString("url");
        String appKey = getString("appKey");
        String adType = getString("adType");
        boolean rightNow = getBoolean("rightNow");

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(adType)) {
            setResult(RouteResult.paramError());
        } else {
            PlatformSystem.dlApk(url, appKey, adType, rightNow);
            setResult(RouteResult.success());
        }
    }

    /**
     * url, filePath and spKey are required. appKey and isInstallation are not checked, so a null
     * or empty appKey is passed to downloadFile as is.
     */
    private void downloadFileWithKey() {
        String url = getString("url");
        String saveFilePath = getString("filePath");
        String spKey = getString("spKey");
        String appKey = getString("appKey");
        boolean isInstallation = getBoolean("isInstallation");

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(saveFilePath) || TextUtils.isEmpty(spKey)) {
            setResult(RouteResult.paramError());
        } else {
            PlatformSystem.downloadFile(url, saveFilePath, spKey, appKey, isInstallation);
            setResult(RouteResult.success());
        }
    }

    /**
     * Progress is looked up by spKey alone, the same key that downloadFileWithKey and
     * cancelDownload take. The returned string is forwarded untouched.
     */
    private void getDownloadProgress() {
        String spKey = getString("spKey");

        if (TextUtils.isEmpty(spKey)) {
            setResult(RouteResult.paramError());
        } else {
            setStringResult(PlatformSystem.getDownloadProcess(spKey));
        }
    }

    /**
     * Pausing needs only filePath. Cancelling, below, needs both filePath and spKey.
     */
    private void pauseDownload() {
        String filePath = getString("filePath");

        if (TextUtils.isEmpty(filePath)) {
            setResult(RouteResult.paramError());
        } else {
            PlatformSystem.pauseDownloadFile(filePath);
            setResult(RouteResult.success());
        }
    }

    private void cancelDownload() {
        String saveFilePath = getString("filePath");
        String spKey = getString("spKey");

        if (TextUtils.isEmpty(saveFilePath) || TextUtils.isEmpty(spKey)) {
            setResult(RouteResult.paramError());
        } else {
            PlatformSystem.cancelDownloadFile(saveFilePath, spKey);
            setResult(RouteResult.success());
        }
    }

    /**
     * Sets the boolean from PlatformSystem.checkFileInFilesDir as the result, so false means the
     * check failed rather than a parameter error.
     */
    private void checkFileInFilesDir() {
        String filePath = getString("filePath");

        if (TextUtils.isEmpty(filePath)) {
            setResult(RouteResult.paramError());
        } else {
            setBoolResult(PlatformSystem.checkFileInFilesDir(filePath));
        }
    }

    private void isExistInSdcard() {
        String sdcardPath = getString("filePath");
        if (TextUtils.isEmpty(sdcardPath)) {
            setResult(RouteResult.paramError());
        } else {
            setBoolResult(PlatformSystem.isExistInSDCard(sdcardPath));
        }
    }

    /**
     * Both the archive path and the destination directory are required. The unzip outcome is
     * returned as a boolean result rather than as success or failure.
     */
    private void unzipFile() {
        String zipFilePath = getString("filePath");
        String desDirPath = getString("desPath");

        if (TextUtils.isEmpty(zipFilePath) || TextUtils.isEmpty(desDirPath)) {
            setResult(RouteResult.paramError());
        } else {
            setBoolResult(PlatformSystem.unzip(zipFilePath, desDirPath));
        }
    }

    /**
     * Reports success once removeDirectoryThread returns, with no outcome from the removal itself.
     */
    private void removeDirInThread() {
        String directoryPath = getString("dirPath");
        if (TextUtils.isEmpty(directoryPath)) {
            setResult(RouteResult.paramError());
        } else {
            PlatformSystem.removeDirectoryThread(directoryPath);
            setResult(RouteResult.success());
        }
    }

    /**
     * Unlike the other helpers, this checks only for null, so dirPath "" passes validation and is
     * forwarded to filepathes. The returned array becomes the result.
     */
    private void listAssetsFiles() {
        String dirPath = getString("dirPath");
        if (dirPath == null) {
            setResult(RouteResult.paramError());
        } else {
            setArrayResult(PlatformSystem.filepathes(dirPath));
        }
    }

    private void deleteSdcardDir() {
        String dirPath = getString("dirPath");
        if (TextUtils.isEmpty(dirPath)) {
            setResult(RouteResult.paramError());
        } else {
            PlatformSystem.deleteDir4SDCard(dirPath);
            setResult(RouteResult.success());
        }
    }

    private void checkAssetsExists() {
        String assetsPath = getString("filePath");
        if (TextUtils.isEmpty(assetsPath)) {
            setResult(RouteResult.paramError());
        } else {
            setBoolResult(PlatformSystem.existsAssets(assetsPath));
        }
    }

    /**
     * filePath, dir and fileName are all required. Success does not reflect whether the copy
     * worked.
     */
    private void copyAssetsFile() {
        String filePath = getString("filePath");
        String dir = getString("dir");
        String fileName = getString("fileName");

        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            setResult(RouteResult.paramError());
        } else {
            PlatformSystem.copyAssets(filePath, dir, fileName);
            setResult(RouteResult.success());
        }
    }

    /**
     * Returns the boolean from PlatformSystem.removeFile, so a failed delete shows up as false
     * rather than an error result.
     */
    private void removeFile() {
        String removePath = getString("filePath");
        if (TextUtils.isEmpty(removePath)) {
            setResult(RouteResult.paramError());
        } else {
            setBoolResult(PlatformSystem.removeFile(removePath));
        }
    }

    /**
     * Reports success regardless of what removeDirectory did.
     */
    private void removeDir() {
        String removePath = getString("dirPath");
        if (TextUtils.isEmpty(removePath)) {
            setResult(RouteResult.paramError());
        } else {
            PlatformSystem.removeDirectory(removePath);
            setResult(RouteResult.success());
        }
    }

}
