/*
 * Keeps the super-app data in the preferences and opens, downloads or links to a super app on
 * request. The server's list is fetched on a background thread the first time the game asks for
 * the default super app, and it is stored whole. Later reads parse the stored copy, so that first
 * call still returns what was stored earlier. Group data and per-app child data are JSON strings
 * that the game supplies and this class stores.
 */
package com.jalnoren.plugin.superapp;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.plugin.pluginapi.PluginApi;
import com.jalnoren.plugins.interfaces.ISuperApp;
import com.jalnoren.plugins.pao.DownloadManagerPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.MarketUtil;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;

/**
 * The super-app plug-in: the super apps this app may send the child to (fetched from the server
 * when the game first asks for the default one, and kept), the game's group data and the child packages' data kept in the preferences. A
 * super app that is installed is opened with its jump params; otherwise its APK is downloaded and
 * installed.
 */
public class PluginSuperApp extends BaseAppModule<ISuperApp> implements ISuperApp {
    private static final String KEY_GROUP_DATA = "SUPER_APP_GROUP_DATA";
    private static final String KEY_CHILD_DATA = "SUPER_APP_CHILD_DATA";
    private static final String KEY_SUPER_APPS = "SUPER_APP_LIST";
    /**
     * Set on the first getDefaultSuperAppData, so the list is fetched at most once per process.
     */
    private boolean requested;

    public PluginSuperApp(Context context) {
        super(context);
    }

    @Override
    protected ISuperApp getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.SuperApp;
    }

    /** Fetches the super apps and keeps them; a failure keeps what was kept before. */
    private void requestSuperApps() {
        try {
            Object data = PluginApi.post("superapp/list", Collections.singletonMap("packageName", App.get().packName));
            // The whole response is stored as text; superApps later reads "default" and "apps"
            // from it.
            SpUtil.putString(KEY_SUPER_APPS, data.toString());
        } catch (Exception e) {
            BBLogUtil.e(e);
        }
    }

    private JSONObject superApps() {
        try {
            // Missing or unparseable stored text gives an empty object, so callers see no default
            // and no apps rather than an exception.
            return new JSONObject(SpUtil.getString(KEY_SUPER_APPS, "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    @Override
    public void downloadSuperApp(OpenAppBean bean) {
        // An installed app is opened directly with its jump params, and nothing is downloaded.
        if (ApkUtil.isInstalled(bean.appKey)) {
            ApkUtil.launchSuperAppWithParams(bean.appKey, bean.superAppJumpParams);
            return;
        }
        JSONArray apps = superApps().optJSONArray("apps");
        for (int i = 0; apps != null && i < apps.length(); i++) {
            JSONObject app = apps.optJSONObject(i);
            // An entry matches on appKey and must have a non-empty URL; the first match starts the
            // APK download to the APK path for that key.
            if (app != null && TextUtils.equals(bean.appKey, app.optString("appKey")) && !TextUtils.isEmpty(app.optString("url"))) {
                DownloadManagerPao.startDownloadApk(app.optString("url"), app.optString("appName"), PlatformSystem.getApkPath(bean.appKey),
                        null, bean.appKey, true, false, false, "10000", null);
                return;
            }
        }
        // Not one of the known super apps: its store page.
        MarketUtil.openRecommendApp(bean);
    }

    /** The kept default super app; the first call also fetches the super apps anew. */
    @Override
    public String getDefaultSuperAppData() {
        if (!requested) {
            requested = true;
            // The fetch runs off the calling thread and this call returns the stored default
            // before it finishes, so a first launch with nothing stored gets "".
            new Thread(this::requestSuperApps).start();
        }
        JSONObject app = superApps().optJSONObject("default");
        // Without a stored default, the game gets an empty string.
        return app == null ? "" : app.toString();
    }

    @Override
    public String getSuperAppGroupData() {
        return SpUtil.getString(KEY_GROUP_DATA, "");
    }

    /** The saved child packages' data as JSON, keyed by app key. */
    @Override
    public String getSuperAppDatas() {
        return SpUtil.getString(KEY_CHILD_DATA, "{}");
    }

    @Override
    public void setSuperAppGroupData(String json) {
        SpUtil.putString(KEY_GROUP_DATA, json);
    }

    @Override
    public void saveChildPackageData(String appKey, String data) {
        try {
            // Read, change, write: the key's entry is added or replaced, so {"a":"1"} plus
            // ("b","2") gives {"a":"1","b":"2"}. If the stored text cannot be parsed, the error is
            // logged and the new data is not saved.
            JSONObject all = new JSONObject(getSuperAppDatas());
            all.put(appKey, data);
            SpUtil.putString(KEY_CHILD_DATA, all.toString());
        } catch (Exception e) {
            BBLogUtil.e(e);
        }
    }
}
