/*
 * Checks that AiolosAssistHelper's static methods forward to whatever back end BBAnalysis holds
 * under "analysis_aiolos". When the key is empty, or holds an object that is not an
 * IBBAiolosAnalysis, each getter must fall back to a fixed default. The registered back end is
 * saved before each test and put back afterwards, or the key is unregistered if there was none.
 * This matters because BBAnalysis is shared by every test in the sandbox.
 */
package com.ralbetec.android.analysis.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ralbetec.android.analysis.BBAnalysis;
import com.ralbetec.android.analysis.interfaces.IBBAiolosAnalysis;
import com.ralbetec.android.analysis.interfaces.IBBAnalysis;
import com.ralbetec.android.analysis.interfaces.IEasyExitCallBack;
import com.ralbetec.android.analysis.mode.AnalysisModuleTypeMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AiolosAssistHelperTest {
    /**
     * The back end the App registered under the key, or null; tearDown restores exactly this.
     */
    private IBBAnalysis registered;
    /**
     * One entry per proxied call: the method name followed by its arguments.
     */
    private final List<Object[]> calls = new ArrayList<>();

    @Before
    public void setUp() {
        registered = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
    }

    @After
    public void tearDown() {
        if (registered != null) {
            BBAnalysis.getInstance().register("analysis_aiolos", registered);
        } else {
            BBAnalysis.getInstance().unregister("analysis_aiolos");
        }
    }

    /** A back end that records each call and answers "<method>" for Strings and 7 for ints. */
    private void registerRecordingBackEnd() {
        // A dynamic proxy implements IBBAiolosAnalysis; the cast to IBBAnalysis holds only because
        // IBBAiolosAnalysis is a subtype of it.
        BBAnalysis.getInstance().register("analysis_aiolos", (IBBAnalysis) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IBBAiolosAnalysis.class}, (proxy, method, args) -> {
                    List<Object> call = new ArrayList<>();
                    call.add(method.getName());
                    // Methods without parameters receive a null args array, so only the name is
                    // recorded for them.
                    if (args != null) {
                        call.addAll(Arrays.asList(args));
                    }
                    calls.add(call.toArray());
                    Class<?> type = method.getReturnType();
                    // String methods answer their own name, int methods 7, and everything else
                    // null; these values are what the getter assertions below expect.
                    return type == String.class ? method.getName() : type == int.class ? 7 : null;
                }));
    }

    @Test
    public void callsForwardToTheRegisteredAiolosBackEnd() {
        registerRecordingBackEnd();
        // An empty array is enough to check that the same array object reaches the back end.
        AnalysisModuleTypeMode[] modes = new AnalysisModuleTypeMode[0];
        IEasyExitCallBack exit = () -> { };
        AiolosAssistHelper.eventPot("e1", "cat", "label", modes);
        AiolosAssistHelper.submitPushToken("token", 2);
        AiolosAssistHelper.exitAiolos(exit);
        assertEquals("getCurrentSessionId", AiolosAssistHelper.getCurrentSessionId());
        assertEquals("getImei", AiolosAssistHelper.getImei());
        assertEquals(7, AiolosAssistHelper.getEventCodeNumber("cat", "label", "1"));

        assertArrayEquals(new Object[]{"eventPot", "e1", "cat", "label", modes}, calls.get(0));
        // assertArrayEquals compares elements with equals; assertSame also proves that the helper
        // passes the caller's array and not a copy.
        assertSame(modes, calls.get(0)[4]);
        assertArrayEquals(new Object[]{"submitPushToken", "token", 2}, calls.get(1));
        assertArrayEquals(new Object[]{"exitAiolos", exit}, calls.get(2));
        // Index 5, because getCurrentSessionId and getImei took entries 3 and 4.
        assertArrayEquals(new Object[]{"getEventCodeNumber", "cat", "label", "1"}, calls.get(5));
    }

    @Test
    public void withoutAnAiolosBackEndGettersGiveTheirDefaults() {
        // Missing, or registered under the key but not an Aiolos back end: the same defaults.
        for (IBBAnalysis other : new IBBAnalysis[]{null, new IBBAnalysis() { }}) {
            if (other == null) {
                BBAnalysis.getInstance().unregister("analysis_aiolos");
            } else {
                BBAnalysis.getInstance().register("analysis_aiolos", other);
            }
            // Void calls must not throw when no Aiolos back end is there.
            AiolosAssistHelper.eventPot("e1");
            AiolosAssistHelper.onResume(null);
            assertEquals("", AiolosAssistHelper.getCurrentSessionId());
            assertEquals("", AiolosAssistHelper.getDeviceID());
            assertEquals("", AiolosAssistHelper.getCurServerTime());
            // getOaid alone defaults to null; the String getters give "" and the int getters give
            // -1.
            assertNull(AiolosAssistHelper.getOaid());
            assertEquals(-1, AiolosAssistHelper.getPushTokenPlatform());
            assertEquals(-1, AiolosAssistHelper.getBaseCodeNumber("code"));
        }
    }
}
