/*
 * Tests AppModuleManager loading module classes and running their initSDK hooks in list order,
 * plus the PluginUtil lookups over them. The static calls list records each hook as it runs. The
 * tests check that a throwing hook doesn't stop the later ones, that a module which opts out of
 * registration can't be looked up, and that checked and unchecked lookups treat a failing module
 * differently.
 */
package com.ralbetec.jalnoren.baseservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;

import com.jalnoren.utils.PluginUtil;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppModuleManagerTest {
    /**
     * Static because the test passes classes, not instances, so the modules report their hooks
     * here.
     */
    static final List<String> calls = new ArrayList<>();

    /**
     * Throws from both its hook and its implementation getter, to test how the loader and both
     * lookups handle failure.
     */
    public static class Failing extends BaseAppModule<Object> {
        public Failing(Context context) {
            super(context);
        }

        @Override
        protected Object getModuleImpl() {
            throw new IllegalStateException("no impl");
        }

        @Override
        public String getModuleName() {
            return "Failing";
        }

        @Override
        public void initSDK() {
            calls.add("Failing.initSDK");
            throw new IllegalStateException("broken");
        }
    }

    public static class Next extends BaseAppModule<String> {
        public Next(Context context) {
            super(context);
        }

        @Override
        protected String getModuleImpl() {
            return "next impl";
        }

        @Override
        public String getModuleName() {
            return "Next";
        }

        @Override
        public void initSDK() {
            calls.add("Next.initSDK");
        }
    }

    /**
     * Inherits Next's initSDK, so if its hook ran the list would hold "Next.initSDK" twice; the
     * expected list holds it once.
     */
    public static class Unregistered extends Next {
        public Unregistered(Context context) {
            super(context);
        }

        @Override
        protected boolean autoRegister() {
            return false;
        }

        @Override
        public String getModuleName() {
            return "Unregistered";
        }
    }

    @Test
    public void loaderKeepsRegisteredModulesAndRunsPastAFailingHook() {
        AppModuleManager.get().init(RuntimeEnvironment.getApplication(),
                Arrays.asList(Failing.class, Unregistered.class, Next.class));
        // Cleared after init, so the list holds only what initSDK runs.
        calls.clear();
        AppModuleManager.get().initSDK();
        // Failing's exception is caught and Next's hook still runs after it.
        assertEquals(Arrays.asList("Failing.initSDK", "Next.initSDK"), calls);

        assertSame("next impl", PluginUtil.INSTANCE.getPlugin("Next"));
        assertNull(PluginUtil.INSTANCE.getPlugin("Unregistered"));
        // An empty name finds nothing and gives null.
        assertNull(PluginUtil.INSTANCE.getPlugin(""));
        // The checked lookup swallows the module's failure; the unchecked one passes it on.
        assertNull(PluginUtil.INSTANCE.getPlugin("Failing"));
        // getPluginWithoutCheck lets the implementation getter's IllegalStateException reach the
        // caller.
        try {
            PluginUtil.INSTANCE.getPluginWithoutCheck("Failing");
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
