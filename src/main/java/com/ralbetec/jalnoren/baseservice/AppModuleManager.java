/*
 * A module is kept only when it calls register, which normally happens from its own constructor
 * while init creates it. A class whose constructor never registers is still created, but it is not
 * kept. Every lifecycle method walks a snapshot taken by list, so a register call made during a
 * hook does not disturb the running loop. The map is guarded by synchronizing on the map itself,
 * and hooks run outside that lock.
 */
package com.ralbetec.jalnoren.baseservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The loader of the app's plug-in modules. It creates them through their (Context) constructors,
 * keeps the ones that register by module name, in the order they registered, and passes every
 * lifecycle hook on to them. A module that throws in a hook is logged and does not stop the rest.
 */
public class AppModuleManager {
    private static final AppModuleManager INSTANCE = new AppModuleManager();
    /**
     * A LinkedHashMap keeps insertion order, and put on an existing key keeps that key's first
     * slot. After registering A, B and then a new A, the order is A, B, with the new A in the
     * first slot.
     */
    private final Map<String, BaseAppModule<?>> modules = new LinkedHashMap<>();

    public static AppModuleManager get() {
        return INSTANCE;
    }

    /**
     * Creates the given modules; each registers itself from its constructor. Modules of an earlier
     * start are dropped first.
     */
    public void init(Context context, List<Class<? extends BaseAppModule>> moduleClasses) {
        // The map is cleared first, so only modules registered by the new constructors remain. The
        // lock is released before the loop, so constructors run without holding it.
        synchronized (modules) {
            modules.clear();
        }
        for (Class<? extends BaseAppModule> moduleClass : moduleClasses) {
            try {
                // Needs a public constructor taking exactly one Context. Any failure, including an
                // exception thrown inside the constructor, is logged and the next class is still
                // tried.
                moduleClass.getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                LogUtil.e("AppModuleManager: cannot create " + moduleClass.getName() + ": " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the module under its name; a later module of the same name replaces it.
     */
    public void register(BaseAppModule<?> module) {
        synchronized (modules) {
            modules.put(module.getModuleName(), module);
        }
    }

    public BaseAppModule<?> getModule(String name) {
        synchronized (modules) {
            return modules.get(name);
        }
    }

    /**
     * The implementation of the module registered under the name, or null.
     */
    public Object getModuleImpl(String name) {
        BaseAppModule<?> module = getModule(name);
        return module == null ? null : module.moduleImpl();
    }

    /**
     * The loaded modules in start order.
     */
    public List<BaseAppModule<?>> list() {
        synchronized (modules) {
            // Returns a copy, so callers and each() can iterate without the lock and without
            // seeing later registrations.
            return new ArrayList<>(modules.values());
        }
    }

    private interface Hook {
        void run(BaseAppModule<?> module);
    }

    /**
     * Only Exception is caught; an Error thrown by a module still propagates and skips the modules
     * after it.
     */
    private void each(String hook, Hook call) {
        for (BaseAppModule<?> module : list()) {
            try {
                call.run(module);
            } catch (Exception e) {
                LogUtil.e("AppModuleManager: " + module.getModuleName() + "." + hook + " failed: " + e);
                e.printStackTrace();
            }
        }
    }

    public void onApplicationCreate() {
        each("onApplicationCreate", BaseAppModule::onApplicationCreate);
    }

    public void initSDK() {
        each("initSDK", BaseAppModule::initSDK);
    }

    public void afterSDKInit() {
        each("afterSDKInit", BaseAppModule::afterSDKInit);
    }

    public void onHomePageCreate() {
        each("onHomePageCreate", BaseAppModule::onHomePageCreate);
    }

    public void onHomePageResume() {
        each("onHomePageResume", BaseAppModule::onHomePageResume);
    }

    public void onHomePageDestroy() {
        each("onHomePageDestroy", BaseAppModule::onHomePageDestroy);
    }

    public void onAppForeground() {
        each("onAppForeground", BaseAppModule::onAppForeground);
    }

    public void onAppBackground() {
        each("onAppBackground", BaseAppModule::onAppBackground);
    }

    public void onExit() {
        each("onExit", BaseAppModule::onExit);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The lambda captures the arguments, so every module receives the same array objects; a
        // change made by one module is seen by the next.
        each("onRequestPermissionsResult", m -> m.onRequestPermissionsResult(requestCode, permissions, grantResults));
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        each("onActivityResult", m -> m.onActivityResult(activity, requestCode, resultCode, data));
    }
}
