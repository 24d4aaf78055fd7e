/*
 * Looks up the plug-in by the literal name "AgeSetting" rather than an AppModuleName constant and
 * uses it through the nested IAgeSetting contract. Both methods repeat that lookup on every call.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.utils.PluginUtil;

/**
 * Facade of the age-setting plug-in ("AgeSetting"); defaults when it is absent.
 */
public class AgeSettingPao {

    public static long getAgeTime() {
        IAgeSetting plugin = PluginUtil.INSTANCE.getPlugin("AgeSetting");
        // With no plug-in the age time is 0, and isLowAge below answers false.
        return plugin == null ? 0 : plugin.getAgeTime();
    }

    public static boolean isLowAge() {
        IAgeSetting plugin = PluginUtil.INSTANCE.getPlugin("AgeSetting");
        return plugin != null && plugin.isLowAge();
    }

    /**
     * The age-setting plug-in's contract as this facade uses it.
     */
    public interface IAgeSetting {
        long getAgeTime();

        boolean isLowAge();
    }
}
