/*
 * Checks that UmengAssistHelper forwards each event and lifecycle call, argument for argument, to
 * the back end BBAnalysis holds under "analysis_umeng". The helper must do nothing when that key
 * is unregistered. The tests read the calls list of the UmengAnalysisStandIn the App registered
 * there, which holds one array per call: the method name and then its arguments. tearDown
 * registers it again, since one test unregisters it.
 */
package com.ralbetec.android.analysis.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ralbetec.android.analysis.BBAnalysis;
import com.ralbetec.android.analysis.interfaces.IBBAnalysis;
import com.ralbetec.android.analysis.mode.AnalysisModuleTypeMode;
import com.ralbetec.android.analysis.umeng.UmengAnalysisStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UmengAssistHelperTest {
    /**
     * The back end the App registered, cast in the tests to read its recorded calls.
     */
    private IBBAnalysis registered;

    @Before
    public void setUp() {
        registered = BBAnalysis.getInstance().getModuleInfo("analysis_umeng");
    }

    @After
    public void tearDown() {
        BBAnalysis.getInstance().register("analysis_umeng", registered);
    }

    @Test
    public void callsReachTheRegisteredUmengBackEnd() {
        List<Object[]> calls = ((UmengAnalysisStandIn) registered).calls;
        // Without what the App's start sent (the base service's app facts).
        calls.clear();
        // Any Context works; the same object must come back in the onResume and onPause records.
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> params = Collections.singletonMap("k", "v");
        UmengAssistHelper.eventPot("e1");
        UmengAssistHelper.eventPot("e2", "label");
        UmengAssistHelper.eventPot("e3", "cat", "label");
        UmengAssistHelper.eventPot("e4", params);
        UmengAssistHelper.eventPot("e5", "cat", "label", 30);
        UmengAssistHelper.onResume(context);
        UmengAssistHelper.onPause(context);
        UmengAssistHelper.onPageStart("page");
        UmengAssistHelper.onPageEnd("page");

        // Nine calls give exactly nine records, so no overload is recorded twice by going through
        // another overload.
        assertEquals(9, calls.size());
        assertArrayEquals(new Object[]{"eventPot", "e1"}, calls.get(0));
        assertArrayEquals(new Object[]{"eventPot", "e2", "label"}, calls.get(1));
        assertArrayEquals(new Object[]{"eventPot", "e3", "cat", "label"}, calls.get(2));
        assertArrayEquals(new Object[]{"eventPot", "e4", params}, calls.get(3));
        // The duration overload hands over an empty module list, never null.
        assertArrayEquals(new Object[]{"eventPot", "e5", "cat", "label", 30, new AnalysisModuleTypeMode[0]}, calls.get(4));
        // The lifecycle and page calls pass their argument through unchanged.
        assertArrayEquals(new Object[]{"onResume", context}, calls.get(5));
        assertArrayEquals(new Object[]{"onPause", context}, calls.get(6));
        assertArrayEquals(new Object[]{"onPageStart", "page"}, calls.get(7));
        assertArrayEquals(new Object[]{"onPageEnd", "page"}, calls.get(8));
    }

    @Test
    public void withoutAnUmengBackEndCallsDoNothing() {
        ((UmengAnalysisStandIn) registered).calls.clear();
        // The key is emptied only after the list is cleared, so the zero count below shows that
        // none of these calls reached the back end.
        BBAnalysis.getInstance().unregister("analysis_umeng");
        UmengAssistHelper.eventPot("e1");
        UmengAssistHelper.eventPot("e5", "cat", "label", 30);
        UmengAssistHelper.onResume(RuntimeEnvironment.getApplication());
        UmengAssistHelper.onPageStart("page");
        // generateCustomLog must also leave the record empty and must not throw without a back
        // end.
        UmengAssistHelper.generateCustomLog(new RuntimeException(), "ad");
        assertEquals(0, ((UmengAnalysisStandIn) registered).calls.size());
    }
}
