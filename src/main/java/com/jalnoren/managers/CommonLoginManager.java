/*
 * Opens the account plug-in's game login only when the account manager reports no logged-in user;
 * otherwise it does nothing.
 */
package com.jalnoren.managers;

import com.jalnoren.plugins.pao.AccountPao;
import com.ralbetec.jalnoren.account.base.AccountManager;

/**
 * Opens the account plug-in's login for a caller that is not logged in.
 */
public class CommonLoginManager {

    public static void showLogin(String handlerName, int style, String gotoUrl, String source) {
        if (!AccountManager.getUserData().isLogin()) {
            AccountPao.showGameLogin();
        }
    }
}
