/*
 * Passes the rest and night-rest switches to the Timer plug-in and asks it whether it is sleep
 * time.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugins.interfaces.ITimer;
import com.jalnoren.utils.PluginUtil;
import com.ralbetec.jalnoren.baseservice.rest.RestTimeHelper;

/**
 * The facade of the rest-time (timer) plug-in. The night-rest switch is kept in RestTimeHelper,
 * where it is read; without the plug-in it is not sleep time.
 */
public class TimerPao {

    private static ITimer getPlugin() {
        return PluginUtil.INSTANCE.getPlugin(AppModuleName.Timer);
    }

    public static void setEnableNightRest(boolean enable) {
        // Stored in RestTimeHelper first, whatever the plug-in, so the switch is kept even when
        // the Timer plug-in is absent.
        RestTimeHelper.INSTANCE.setNightRestSwitch(enable);
        ITimer plugin = getPlugin();
        if (plugin != null) {
            plugin.setEnableNightRest(enable);
        }
    }

    /**
     * Unlike setEnableNightRest, this switch is not stored in RestTimeHelper and is lost without
     * the plug-in.
     */
    public static void setRestSwitch(boolean enable) {
        ITimer plugin = getPlugin();
        if (plugin != null) {
            plugin.setRestSwitch(enable);
        }
    }

    public static boolean isSleepTime() {
        ITimer plugin = getPlugin();
        return plugin != null && plugin.isSleepTime();
    }
}
