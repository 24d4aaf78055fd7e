/*
 * Forwards the rest-screen calls to the plug-in PluginUtil returns for
 * AppModuleName.CharacterRest, repeating the lookup on every call and dropping the call when it is
 * null.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugins.interfaces.ICharacterRest;
import com.jalnoren.utils.PluginUtil;

/**
 * The facade of the mascot rest-screen plug-in. Without it nothing is shown or fetched.
 */
public class CharacterRestPao {

    /**
     * A null result means the module is absent; nothing is cached here.
     */
    private static ICharacterRest getPlugin() {
        return PluginUtil.INSTANCE.getPlugin(AppModuleName.CharacterRest);
    }

    public static void showRest(int time, boolean forceRest, String clientInfo, String accessToken, String appId) {
        ICharacterRest plugin = getPlugin();
        if (plugin != null) {
            // time and forceRest are passed through unchanged, and this facade enforces no range
            // on time.
            plugin.showRest(time, forceRest, clientInfo, accessToken, appId);
        }
    }

    public static void requestConfigImage(String appId, String clientInfo) {
        ICharacterRest plugin = getPlugin();
        if (plugin != null) {
            // Without the plug-in no image request is made and the caller gets no signal.
            plugin.requestConfigImage(appId, clientInfo);
        }
    }
}
