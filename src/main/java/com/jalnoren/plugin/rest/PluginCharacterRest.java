/*
 * Starts RestActivity with the given time and force flag, and on a background thread asks the
 * server for the app's rest image URL, downloading it to the file RestActivity looks for. Only the
 * time, force flag and app id reach the screen.
 */
package com.jalnoren.plugin.rest;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugin.pluginapi.PluginApi;
import com.jalnoren.plugins.interfaces.ICharacterRest;
import com.jalnoren.plugins.pao.DownloadManagerPao;
import com.jalnoren.utils.BBLogUtil;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The mascot rest plug-in: the rest screen for the game's rest time (forced: no way out before it
 * ends), with the rest image configured on the server for the app, which requestConfigImage
 * downloads.
 */
public class PluginCharacterRest extends BaseAppModule<ICharacterRest> implements ICharacterRest {

    public PluginCharacterRest(Context context) {
        super(context);
    }

    @Override
    protected ICharacterRest getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.CharacterRest;
    }

    @Override
    public void showRest(int time, boolean forceRest, String clientInfo, String accessToken, String appId) {
        RestActivity.start(time, forceRest, appId);
    }

    @Override
    public void requestConfigImage(String appId, String clientInfo) {
        new Thread(() -> {
            try {
                Map<String, String> form = new HashMap<>();
                form.put("packageName", App.get().packName);
                // Null ids are sent as empty strings, so the form never carries null values.
                form.put("appId", appId == null ? "" : appId);
                form.put("clientInfo", clientInfo == null ? "" : clientInfo);
                Object data = PluginApi.post("rest/configImage", form);
                // Any data other than an object, such as JSONObject.NULL, means no URL and no
                // download.
                String url = data instanceof JSONObject ? ((JSONObject) data).optString("imageUrl") : "";
                if (!TextUtils.isEmpty(url)) {
                    // The target is RestActivity.imageFile(appId), so a null appId saves to
                    // rest/null.png, the same file the rest screen reads when it has no app id.
                    DownloadManagerPao.startSimpleDownload(url, RestActivity.imageFile(appId).getPath(), true, null);
                }
            } catch (Exception e) {
                // Failures are only logged; the rest screen then shows whatever image file already
                // exists.
                BBLogUtil.e(e);
            }
        }).start();
    }
}
