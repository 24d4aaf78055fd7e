/*
 * Checks the persistence module as callers reach it through ModuleManager: that it is registered
 * at app start, that its named stores work, that old SharedPreferences can be imported into MMKV,
 * and that the platform persist module is registered under "persist_avatars". The module registry,
 * the store files and the import flag live for the whole process. Each test therefore uses its own
 * "p02_" store names. tearDown turns the import flag off and puts the platform module back, so one
 * test's settings never carry into the next.
 */
package com.ralbetec.jalnoren.persist.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;

import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.android.base.BaseModule;
import com.ralbetec.android.base.module.IPersistAvatars;
import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.base.interfaces.ISharePreference;
import com.ralbetec.jalnoren.base.modules.IPersistManager;
import com.ralbetec.jalnoren.persist.core.sp.BBMMKVImpl;
import com.ralbetec.jalnoren.persist.core.sp.IBBMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PersistConfigTest {

    /**
     * Looks the module up on every call instead of caching it, so each assertion sees whatever the
     * registry holds at that moment.
     */
    private static IPersistManager manager() {
        return ModuleManager.getModule("PersistManager", IPersistManager.class);
    }

    @After
    public void tearDown() {
        // Importing happens when a store is first obtained, so the flag must be off again before
        // another test opens a store of the same kind.
        PersistConfig.setImportSPToMMKV(false);
        // Re-registers the platform module in case a test replaced it under "persist_avatars".
        PersistConfig.replacePlatformPersist();
    }

    @Test
    public void appStartRegistersPersistManagerOnce() {
        IPersistManager manager = manager();
        // No test calls init before this point, so a registered PersistManagerImpl shows that app
        // start already did it.
        assertTrue(manager instanceof PersistManagerImpl);
        // a second init lands in the exists branch and keeps the module
        PersistConfig.init();
        assertSame(manager, manager());
        // A name that nothing was registered under gives null rather than a new object.
        assertNull(manager.getObjectPersist("any"));
    }

    @Test
    public void namedStoresRoundTripEveryType() {
        // With type 0 the three-argument form gives a plain store, while the two-argument form
        // gives an IBBMMKV one. Type 1 on the next lines returns that same MMKV instance.
        ISharePreference sp = manager().getSharePreference("p02_sp", false, 0);
        ISharePreference mmkv = manager().getSharePreference("p02_mmkv", false);
        assertFalse(sp instanceof IBBMMKV);
        assertTrue(mmkv instanceof IBBMMKV);
        // Stores are cached by name, so asking again with the same arguments returns the identical
        // instance.
        assertSame(sp, manager().getSharePreference("p02_sp", false, 0));
        assertSame(mmkv, manager().getSharePreference("p02_mmkv", false, 1));
        // type 0 asked for across processes stays a local store in the main process
        assertSame(sp, manager().getSharePreference("p02_sp", true, 0));

        // Both kinds run through the same assertions, so the plain and MMKV stores must behave the
        // same for every type.
        for (ISharePreference store : Arrays.asList(sp, mmkv)) {
            store.putString("s", "text");
            store.putString("e", "secret", true);
            store.putInt("i", 7);
            store.putLong("l", 1L << 40);
            store.putFloat("f", 1.5f);
            store.putBoolean("b", true);
            assertEquals("text", store.getString("s", null));
            // Putting with the extra true flag stores the value in an altered form, so a plain
            // read does not return "secret". Only the matching read with true gives it back.
            assertNotEquals("secret", store.getString("e", null));
            assertEquals("secret", store.getString("e", null, true));
            // a missing key gives the plain default back, not a garbled one
            assertEquals("plain", store.getString("missing", "plain", true));
            assertEquals(7, store.getInt("i", 0));
            assertEquals(1L << 40, store.getLong("l", 0));
            assertEquals(1.5f, store.getFloat("f", 0), 0);
            assertTrue(store.getBoolean("b", false));
            assertEquals(3, store.getInt("none", 3));
            assertTrue(store.contains("i"));
            // remove reports true for a key that was present.
            assertTrue(store.remove("i"));
            assertFalse(store.contains("i"));
            // Six keys were written and "i" was removed, which leaves exactly these five.
            assertEquals(new HashSet<>(Arrays.asList("s", "e", "l", "f", "b")), new HashSet<>(store.allKeys()));
            // useCommit returns the store itself, so clearAll can be chained onto it and its
            // result checked.
            assertTrue(store.useCommit().clearAll());
            assertFalse(store.contains("s"));
        }
    }

    @Test
    public void mmkvStoreIsSharedByItsWrappers() {
        // The same name asked for locally and across processes gives two wrappers over one MMKV
        // file. A value written through one shows up through the other and through a fresh
        // BBMMKVImpl of that name.
        ISharePreference local = manager().getSharePreference("p02_shared", false);
        ISharePreference ipc = manager().getSharePreference("p02_shared", true);
        local.putInt("n", 5);
        assertEquals(5, ipc.getInt("n", 0));
        assertEquals(5, new BBMMKVImpl("p02_shared", false).getInt("n", 0));
    }

    @Test
    public void importSharedPreferencesIntoMmkvOnce() {
        SharedPreferences old = BBHelper.getAppContext().getSharedPreferences("p02_import", Context.MODE_PRIVATE);
        // The preferences are written and the flag is set before the store is first obtained,
        // because the import runs when the store is opened.
        old.edit().putString("name", "kid").putInt("age", 6).commit();
        PersistConfig.setImportSPToMMKV(true);

        ISharePreference store = manager().getSharePreference("p02_import", false);
        assertEquals("kid", store.getString("name", null));
        assertEquals(6, store.getInt("age", 0));
        // Importing moves the entries: the source preferences are left empty.
        assertTrue(old.getAll().isEmpty());

        old.edit().putString("late", "x").commit();
        // Writes to the old preferences after the import are never copied over, so the import
        // happens once per store and not on every read.
        assertFalse(new BBMMKVImpl("p02_import", false).contains("late"));
    }

    @Test
    public void platformPersistKeepsEveryType() {
        // The module under "persist_avatars" must hand out the same persist object as the
        // PersistModuleForPlatform singleton for the same name.
        BaseModule<?> module = BBModuleManager.getModule("persist_avatars");
        IPersistAvatars persist = ((IPersistAvatars) module.getIModuleImpl()).obtainPersist("p02_avatars");
        assertSame(persist, PersistModuleForPlatform.getInstance().obtainPersist("p02_avatars"));

        Set<String> set = new HashSet<>(Arrays.asList("a", "b"));
        assertTrue(persist.set("bytes", new byte[]{1, 2}));
        assertTrue(persist.set("str", "v"));
        assertTrue(persist.set("set", set));
        assertTrue(persist.set("f", 2.5f));
        assertTrue(persist.set("d", 0.5d));
        assertTrue(persist.set("l", 9L));
        assertTrue(persist.set("i", 4));
        // A Rect is stored and read back by value, so equality here is Rect.equals on its four
        // sides.
        assertTrue(persist.set("p", new Rect(1, 2, 3, 4)));
        assertTrue(persist.set("b", true));

        assertArrayEquals(new byte[]{1, 2}, persist.get("bytes", (byte[]) null));
        assertEquals("v", persist.get("str", (String) null));
        assertEquals(set, persist.get("set", Collections.<String>emptySet()));
        assertEquals(2.5f, persist.get("f", 0f), 0);
        assertEquals(0.5d, persist.get("d", 0d), 0);
        assertEquals(9L, persist.get("l", 0L));
        assertEquals(4, persist.get("i", 0));
        assertEquals(new Rect(1, 2, 3, 4), persist.get("p", new Rect()));
        assertTrue(persist.get("b", false));

        assertTrue(persist.has("i"));
        persist.delete("i");
        assertFalse(persist.has("i"));
        // Nine keys were set and one was deleted, which leaves 8.
        assertEquals(8, persist.allKeys().length);
        persist.clear();
        assertEquals(0, persist.allKeys().length);
        // After clear, a read gives the caller's default back.
        assertEquals("def", persist.get("str", "def"));
    }

    @Test
    public void replacePlatformPersistTakesTheNameBack() {
        BaseModule<IPersistAvatars> other = new PersistModuleForPlatform();
        // Puts a different PersistModuleForPlatform instance under the name, so
        // replacePlatformPersist has something to undo.
        BBModuleManager.replaceModule("persist_avatars", other);
        PersistConfig.replacePlatformPersist();
        assertSame(PersistModuleForPlatform.getInstance(), BBModuleManager.getModule("persist_avatars"));
    }
}
