/*
 * Tests ModuleManager's registry and its debug switch. TestModule wraps a StringBuilder as its
 * implementation and records whether it was released. The tests add, look up, replace and release
 * modules under keys, empty the whole registry, and check that setDebug reaches BBHelper and
 * BBModuleManager. tearDown releases the test keys and turns debug off, so the registry keeps only
 * the app's own modules.
 */
package com.ralbetec.jalnoren.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.android.base.ModuleExistException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {

    static class TestModule extends BBModule<StringBuilder> {
        /**
         * The object typed lookups must return, so tests can compare it by identity.
         */
        final StringBuilder impl = new StringBuilder();
        /**
         * Set by release(), so a test can tell whether ModuleManager called it.
         */
        boolean released;

        @Override
        protected StringBuilder getModuleImpl() {
            return impl;
        }

        @Override
        public String getModuleName() {
            return "test";
        }

        @Override
        public int getVersionCode() {
            return 1;
        }

        @Override
        public String getVersionName() {
            return "1";
        }

        @Override
        public String desc() {
            return "test";
        }

        @Override
        public String[] listDependencies() {
            return new String[0];
        }

        @Override
        public void release() {
            released = true;
        }
    }

    @After
    public void tearDown() {
        ModuleManager.releaseModule("t1");
        ModuleManager.releaseModule("t2");
        ModuleManager.setDebug(false);
    }

    @Test
    public void registryAddsGetsReplacesAndReleases() throws Exception {
        TestModule one = new TestModule();
        ModuleManager.addModule("t1", one);
        try {
            // A taken key throws ModuleExistException, and the first module stays registered, as
            // the lookups below show.
            ModuleManager.addModule("t1", new TestModule());
            fail("a key taken twice must throw");
        } catch (ModuleExistException expected) {
        }
        assertSame(one.impl, ModuleManager.getModule("t1"));
        assertSame(one.impl, ModuleManager.getModule("t1", StringBuilder.class));
        // Typed lookup accepts any type the implementation is an instance of, such as the
        // CharSequence interface of StringBuilder.
        assertSame(one.impl, ModuleManager.getModule("t1", CharSequence.class));
        // A type the implementation is not, or a key that is absent, gives null rather than an
        // exception.
        assertNull(ModuleManager.getModule("t1", Integer.class));
        assertNull(ModuleManager.getModule("missing", StringBuilder.class));
        assertSame(one, ModuleManager.getBaseModule("t1"));
        assertTrue(ModuleManager.contain("t1"));

        TestModule two = new TestModule();
        ModuleManager.replaceModule("t1", two);
        ModuleManager.addModule("t2", new TestModule());
        assertSame(two.impl, ModuleManager.getModule("t1"));
        // Other modules are registered too, so the test checks for containment, not equality.
        assertTrue(Arrays.asList(ModuleManager.listModules()).containsAll(Arrays.asList("t1", "t2")));

        // Releasing calls the module's release() and removes its key.
        ModuleManager.releaseModule("t1");
        assertTrue(two.released);
        assertFalse(ModuleManager.contain("t1"));
        assertEquals("2.1.3", ModuleManager.getVersion());
    }

    @Test
    public void releaseAllEmptiesTheRegistry() throws Exception {
        // A snapshot of the modules the app registered, taken before anything is released.
        String[] before = ModuleManager.listModules();
        TestModule one = new TestModule();
        ModuleManager.addModule("t1", one);
        ModuleManager.releaseAllModule();
        assertTrue(one.released);
        assertArrayEquals(new String[0], ModuleManager.listModules());
        // The app's own modules went too; the next test's App start registers them again.
        assertTrue(before.length > 0);
        for (String key : before) {
            assertFalse(ModuleManager.contain(key));
        }
    }

    @Test
    public void debugSwitchAfterInit() {
        // The App has run init, so setDebug reaches BBModuleManager too.
        ModuleManager.setDebug(true);
        // Both flags must follow setDebug, on and then off.
        assertTrue(BBHelper.isDebug());
        assertTrue(BBModuleManager.isDebug());
        ModuleManager.setDebug(false);
        assertFalse(BBHelper.isDebug());
        assertFalse(BBModuleManager.isDebug());
        // A later init(Context) keeps the flag set through setDebug and stores the app context.
        ModuleManager.setDebug(true);
        // A later init does not turn off the debug flag set before it, and it hands the same
        // application context to BBModuleManager.
        ModuleManager.init(RuntimeEnvironment.getApplication());
        assertTrue(BBHelper.isDebug());
        assertSame(BBHelper.getAppContext(), BBModuleManager.getContext());
    }
}
