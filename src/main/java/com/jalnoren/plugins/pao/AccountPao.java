package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IAccount;
import com.jalnoren.utils.PluginUtil;

/**
 * The facade of the account plug-in.
 */
public class AccountPao {

    private static IAccount getPlugin() {
        return PluginUtil.INSTANCE.getPlugin("Account");
    }

    public static boolean isInJointMembersActivity() {
        IAccount plugin = getPlugin();
        return plugin != null && plugin.isInJointMembersActivity();
    }
}
