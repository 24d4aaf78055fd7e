/*
 * Keeps the registered modules by key and hands out their implementation objects. Each lookup
 * calls getModuleImpl again. release runs only for modules taken out through releaseModule or
 * releaseAllModule.
 */
package com.ralbetec.jalnoren.base;

import com.ralbetec.android.base.IModule;
import com.ralbetec.android.base.ModuleExistException;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Thread-safe map from key to module, behind ModuleManager.
 */
public class ModuleManagerImpl {
    private static final ModuleManagerImpl INSTANCE = new ModuleManagerImpl();
    private final Map<String, BBModule> modules = new ConcurrentHashMap<>();

    public static ModuleManagerImpl get() {
        return INSTANCE;
    }

    public void addModule(String key, BBModule module) throws ModuleExistException {
        // A null key or module is ignored silently instead of throwing.
        if (key == null || module == null) {
            return;
        }
        // putIfAbsent makes the check and the insert one atomic step, so two threads adding the
        // same key cannot both succeed.
        if (modules.putIfAbsent(key, module) != null) {
            throw new ModuleExistException("module " + key + " already exists");
        }
    }

    public void replaceModule(String key, BBModule module) {
        if (key == null || module == null) {
            return;
        }
        modules.put(key, module);
    }

    public IModule getBaseModule(String key) {
        return key == null ? null : modules.get(key);
    }

    public Object getModule(String key) {
        BBModule module = key == null ? null : modules.get(key);
        return module == null ? null : module.getModuleImpl();
    }

    public <T> T getModule(String key, Class<T> clazz) {
        Object impl = getModule(key);
        // A missing module, a null impl or a wrong class all give null. For example, asking for
        // String.class when the impl is an IAnalysis returns null rather than throwing.
        if (clazz == null || !clazz.isInstance(impl)) {
            return null;
        }
        return clazz.cast(impl);
    }

    public boolean isModuleExist(String key) {
        return key != null && modules.containsKey(key);
    }

    public String[] listModules() {
        // Returns a snapshot copy, so callers may release modules while walking the array.
        return new ArrayList<>(modules.keySet()).toArray(new String[0]);
    }

    public void releaseModule(String key) {
        // The remove comes before release, so a module is released at most once even when two
        // threads release the same key.
        BBModule module = key == null ? null : modules.remove(key);
        if (module != null) {
            module.release();
        }
    }

    public void releaseAllModule() {
        for (String key : listModules()) {
            releaseModule(key);
        }
    }
}
