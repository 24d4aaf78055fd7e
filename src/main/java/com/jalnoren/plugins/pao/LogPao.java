/*
 * Sends an ad debug message to BBLogUtil's ad log unchanged.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.utils.BBLogUtil;

/**
 * The ad debug log.
 */
public class LogPao {

    public static void addAdLog(String msg) {
        BBLogUtil.ad(msg);
    }
}
