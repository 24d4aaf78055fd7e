/*
 * Tests AnalysisHelper over ModuleManager. Starting the app already registered the analysis
 * manager, so the tests read the registry and check that a second init leaves it alone. They also
 * check that each typed getter returns the registered back-end or null. One test installs a
 * back-end under "hwAnalysis" with replaceModule, and tearDown releases that key so later tests
 * see none.
 */
package com.ralbetec.jalnoren.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ralbetec.android.analysis.BBAnalysis;
import com.ralbetec.jalnoren.analysis.core.AnalysisManagerImpl;
import com.ralbetec.jalnoren.analysis.interfaces.IHwAnalysis;
import com.ralbetec.jalnoren.base.BBModule;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.base.interfaces.IAnalysis;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalysisHelperTest {

    /**
     * Implements both interfaces so it can be what the module's getModuleImpl returns, as an
     * IAnalysis, and still be what getHwAnalysis returns.
     */
    private static class HwBackEnd implements IHwAnalysis, IAnalysis {
    }

    @After
    public void tearDown() {
        ModuleManager.releaseModule("hwAnalysis");
    }

    @Test
    public void startRegistersTheAnalysisModule() {
        // getModule gives the implementation, getBaseModule the module that wraps it.
        assertSame(AnalysisManagerImpl.getInstance(), ModuleManager.getModule("SDK_AnalysisManager"));
        BBModule module = (BBModule) ModuleManager.getBaseModule("SDK_AnalysisManager");
        assertEquals("2.1.1", module.getVersionName());
        assertEquals(20101, module.getVersionCode());
        // A second init keeps the first registration.
        AnalysisHelper.init();
        // assertSame shows the second init kept the existing module rather than replacing it.
        assertSame(module, ModuleManager.getBaseModule("SDK_AnalysisManager"));
    }

    @Test
    public void gettersReturnTheRegisteredBackEndOrNull() {
        // This getter returns the very object BBAnalysis holds under that key.
        assertSame(BBAnalysis.getInstance().getModuleInfo("analysis_umeng"), AnalysisHelper.getUmengAnalysis());
        assertNull(AnalysisHelper.getFirebaseAnalysis());
        assertNull(AnalysisHelper.getGrowingIOAnalysis());
        assertNull(AnalysisHelper.getHwAnalysis());

        final HwBackEnd hw = new HwBackEnd();
        // replaceModule works whether or not the key is already taken.
        ModuleManager.replaceModule("hwAnalysis", new AnalysisModule() {
            @Override
            protected IAnalysis getModuleImpl() {
                return hw;
            }
        });
        assertSame(hw, AnalysisHelper.getHwAnalysis());
    }
}
