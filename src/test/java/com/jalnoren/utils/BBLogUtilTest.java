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

import java.util.ArrayList;
import java.util.List;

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

    private static String lastMessage() {
        // The App's start requests log on their own threads ("[bb-network]"): not ours.
        List<ShadowLog.LogItem> logs = new ArrayList<>(ShadowLog.getLogs());
        logs.removeIf(item -> "[bb-network]".equals(item.tag));
        return logs.get(logs.size() - 1).msg;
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
        ShadowLog.LogItem warn = ShadowLog.getLogsForTag("tag").get(0);
        assertEquals(Log.WARN, warn.type);
        assertEquals("warn", warn.msg);

        BBLogUtil.inAd("shown", "admob");
        assertEquals("[AD][Interstitial][admob] shown", lastMessage());
        BBLogUtil.sendSDKLog("pay", "phylum", "value");
        assertEquals("[SDK][pay] phylum: value", lastMessage());
        BBLogUtil.gameLog("value", "method", "game1");
        assertEquals("[Game][game1] method: value", lastMessage());
        BBLogUtil.gameCallBack("m", "k", "r");
        assertEquals("{\"name\":\"m\",\"key\":\"k\",\"callback\":\"r\"}", lastMessage());
    }
}
