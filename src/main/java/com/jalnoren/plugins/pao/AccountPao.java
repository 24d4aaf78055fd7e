package com.jalnoren.plugins.pao;

import com.ralbetec.jalnoren.account.base.AccountManager;

/**
 * Facade of the account module.
 */
public class AccountPao {

    /**
     * Whether the account paid to remove ads (paid VIP).
     */
    public static boolean isPaid() {
        return AccountManager.getUserData().isPayVip();
    }
}
