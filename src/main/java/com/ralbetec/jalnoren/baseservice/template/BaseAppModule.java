/*
 * Defines what a plug-in module supplies: a name, an implementation object of type T and optional
 * lifecycle hooks. Registration with AppModuleManager happens only in the constructor, so each
 * instance is registered once at creation unless autoRegister returns false.
 */
package com.ralbetec.jalnoren.baseservice.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralbetec.jalnoren.baseservice.AppModuleManager;

/**
 * Base of the app's plug-in modules. A module registers itself with AppModuleManager when it is
 * created (unless autoRegister says no); the loader then passes every lifecycle hook on. The hooks
 * do nothing here, so subclasses override only what they need and may call super.
 */
public abstract class BaseAppModule<T> {

    public BaseAppModule(Context context) {
        // autoRegister is called from this constructor, so a subclass override runs before that
        // subclass's own field initializers and must not rely on them.
        if (autoRegister()) {
            AppModuleManager.get().register(this);
        }
    }

    /**
     * Whether the module registers itself with the loader when created.
     */
    protected boolean autoRegister() {
        return true;
    }

    protected abstract T getModuleImpl();

    public abstract String getModuleName();

    public String desc() {
        // Without an override, the description is the module name itself.
        return getModuleName();
    }

    /**
     * The implementation callers get through PluginUtil; getModuleImpl itself is protected.
     */
    public final T moduleImpl() {
        return getModuleImpl();
    }

    public void onApplicationCreate() {
    }

    public void initSDK() {
    }

    public void afterSDKInit() {
    }

    public void onHomePageCreate() {
    }

    public void onHomePageResume() {
    }

    public void onHomePageDestroy() {
    }

    public void onAppForeground() {
    }

    public void onAppBackground() {
    }

    public void onExit() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
