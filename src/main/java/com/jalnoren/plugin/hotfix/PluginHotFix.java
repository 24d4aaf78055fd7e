/*
 * Fetches, stores and serves a game hot-fix patch. startRequestServiceHotFixInfo posts the package
 * name and game version on a new thread, then starts a zip download when the reply holds a url. On
 * completion, the unpack folder and its game version are saved in SpUtil. getGamePatchPath hands
 * the folder back only while that saved version still equals the current game2dversion and the
 * folder exists.
 */
package com.jalnoren.plugin.hotfix;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.listeners.DownloadListener;
import com.jalnoren.plugin.pluginapi.PluginApi;
import com.jalnoren.plugins.interfaces.IHotFix;
import com.jalnoren.plugins.pao.DownloadManagerPao;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The game hot-fix plug-in: asks the server for the patch of the game's version (the version the
 * game reported, "game2dversion"), downloads and unpacks it, and gives the game the patch folder
 * while the game is still at that version.
 */
public class PluginHotFix extends BaseAppModule<IHotFix> implements IHotFix {
    /**
     * These two preferences are written together on download completion and read together in
     * getGamePatchPath.
     */
    private static final String KEY_PATCH_PATH = "HOTFIX_PATCH_PATH";
    private static final String KEY_PATCH_GAME_VERSION = "HOTFIX_PATCH_GAME_VERSION";

    public PluginHotFix(Context context) {
        super(context);
    }

    @Override
    protected IHotFix getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.HotFix;
    }

    @Override
    public void startRequestServiceHotFixInfo() {
        // The version is read once, before the thread starts, so the request, the folder name and
        // the saved version all use the same value.
        final String gameVersion = SpUtil.getString("game2dversion", "");
        new Thread(() -> {
            try {
                Map<String, String> form = new HashMap<>();
                form.put("packageName", App.get().packName);
                form.put("gameVersion", gameVersion);
                Object data = PluginApi.post("hotfix/info", form);
                // A download starts only when the reply is a JSONObject with a non-empty url; any
                // exception on the way is logged, and nothing is saved.
                if (data instanceof JSONObject && !TextUtils.isEmpty(((JSONObject) data).optString("url"))) {
                    download(gameVersion, (JSONObject) data);
                }
            } catch (Exception e) {
                BBLogUtil.e(e);
            }
        }).start();
    }

    private void download(final String gameVersion, JSONObject patch) {
        // With game version "3.2" and patchVersion "5", the folder is filesDir/hotfix/3.2/5 and
        // the zip is filesDir/hotfix/3.2/5.zip.
        final String dir = new File(App.get().getFilesDir(), "hotfix" + File.separator + gameVersion
                + File.separator + patch.optString("patchVersion")).getPath();
        DownloadManagerPao.startDownloadZip(patch.optString("url"), "hotfix", dir + ".zip", null, dir, true, true, new DownloadListener() {
            @Override
            public void onStart(BaseDownloadInfo info) {
            }

            @Override
            public void onDownloading(BaseDownloadInfo info) {
            }

            @Override
            public void onCompleted(BaseDownloadInfo info) {
                // Saved only on completion, so a failed download keeps the earlier patch record.
                SpUtil.putString(KEY_PATCH_PATH, dir);
                SpUtil.putString(KEY_PATCH_GAME_VERSION, gameVersion);
                // The downloaded file is removed once done; the result of delete is ignored.
                new File(info.filePath).delete();
            }

            @Override
            public void onPause(BaseDownloadInfo info) {
            }

            @Override
            public void onFailed(BaseDownloadInfo info, int errorType, String errorMsg) {
                BBLogUtil.e("hot fix download failed: " + errorMsg);
            }
        });
    }

    /** The unpacked patch of the game's current version; "" when there is none. */
    @Override
    public String getGamePatchPath() {
        String path = SpUtil.getString(KEY_PATCH_PATH, "");
        // A patch saved for another game version counts as none, even when its folder still
        // exists.
        boolean current = TextUtils.equals(SpUtil.getString(KEY_PATCH_GAME_VERSION, ""), SpUtil.getString("game2dversion", ""));
        return current && !TextUtils.isEmpty(path) && new File(path).isDirectory() ? path : "";
    }
}
