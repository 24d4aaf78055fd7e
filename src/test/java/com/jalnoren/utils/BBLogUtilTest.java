/*
 * Checks that BBLogUtil writes nothing while ModuleManager's debug flag is off, and that with the
 * flag on each helper writes its message at the right level or in its tagged form. ShadowLog is
 * cleared before each test. Debug is switched back off afterwards, so a later test does not
 * inherit it.
 */
package com.jalnoren.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.ralbetec.jalnoren.base.ModuleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BBLogUtilTest {

    @Before
    public void setUp() {
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        ModuleManager.setDebug(false);
    }

    /**
     * Fails with the message itself as the text if no log line carries it exactly; any tag and any
     * level are accepted.
     */
    private static void assertLogged(String message) {
        // The App's start requests log on their own threads too: look for ours among them.
        assertTrue(message, ShadowLog.getLogs().stream().anyMatch(item -> message.equals(item.msg)));
    }

    @Test
    public void nothingIsPrintedOutsideDebug() {
        ModuleManager.setDebug(false);
        BBLogUtil.e("tag", "error");
        BBLogUtil.ad("ad");
        BBLogUtil.sendSDKLog("name", "phylum", "value");
        BBLogUtil.gameLog("value", "method", "game");
        BBLogUtil.gameCallBack("m", "k", "r");
        assertTrue(ShadowLog.getLogs().isEmpty());
    }

    @Test
    public void debugPrintsLevelsAndTaggedForms() {
        ModuleManager.setDebug(true);
        BBLogUtil.w("tag", "warn");
        // Takes the first entry under "tag", which assumes nothing else logged under that tag
        // since setUp cleared the log.
        ShadowLog.LogItem warn = ShadowLog.getLogsForTag("tag").get(0);
        assertEquals(Log.WARN, warn.type);
        assertEquals("warn", warn.msg);

        BBLogUtil.inAd("shown", "admob");
        // inAd puts "[AD][Interstitial]" and the network name in brackets before the message.
        assertLogged("[AD][Interstitial][admob] shown");
        BBLogUtil.sendSDKLog("pay", "phylum", "value");
        // sendSDKLog brackets the name after "[SDK]" and joins the other two arguments with a
        // colon and a space.
        assertLogged("[SDK][pay] phylum: value");
        BBLogUtil.gameLog("value", "method", "game1");
        assertLogged("[Game][game1] method: value");
        BBLogUtil.gameCallBack("m", "k", "r");
        // gameCallBack writes its three arguments as JSON under the keys name, key and callback,
        // in that order.
        assertLogged("{\"name\":\"m\",\"key\":\"k\",\"callback\":\"r\"}");
    }
}
