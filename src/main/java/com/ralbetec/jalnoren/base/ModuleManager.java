/*
 * Static entry point that initialises the module framework and forwards module registration,
 * lookup and release calls. init stores the application context in BBHelper, which caches the
 * process and package names and reads the debug properties, then initialises BBModuleManager with
 * the debug flag and registers the base modules only on the first call. Every module method
 * delegates to the single object returned by ModuleManagerImpl.get().
 */
package com.ralbetec.jalnoren.base;

import android.app.Application;
import android.content.Context;

import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.android.base.IModule;
import com.ralbetec.android.base.ModuleExistException;
import com.ralbetec.jalnoren.base.baseproxy.BaseModuleManager;
import com.ralbetec.jalnoren.base.manager.ForegroundProcessHelper;

/**
 * Function 所有的模块的管理类，负责模块的注册，获取，替换等任务
 */
public class ModuleManager {
    /**
     * Set after the first init with a non-null context; it keeps BaseModuleManager.register from
     * running twice and lets setDebug re-initialise BBModuleManager only once a context has been
     * stored.
     */
    private static boolean hasInit;

    /**
     * init基础模块，此方法务必添加在application的onCreate()中，以保证SDK初始化的稳定性
     *
     * @param context
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // Uses whatever flag setDebug last stored, or false if it was never called.
        init(context, BBHelper.isDebugApp());
    }

    /**
     * init基础模块，此方法务必添加在application的onCreate()中，以保证SDK初始化的稳定性
     *
     * @param context
     */
    public static void init(Context context, boolean isDebug) {
        if (context == null) {
            return;
        }
        // Stores the application context rather than the passed one, and runs BBHelper's caching
        // of names and debug properties before BBModuleManager receives the context.
        BBHelper.setAppContext(context.getApplicationContext());
        BBModuleManager.init(context, isDebug);
        BBHelper.setDebug(isDebug);
        if (!hasInit) {
            BaseModuleManager.register();
        }
        hasInit = true;
    }

    /**
     * 此方法务必添加在application的 attachBaseContext()方法中或者 BaseActivity中的 attachBaseContext()方法中
     * 以保证SDK初始化的稳定性
     *
     * @param context
     */
    public static void initAttachBaseContext(Context context) {
        if (null == context) {
            return;
        }
        // Stores the given context as is, unlike init, and triggers BBHelper's caching early; a
        // later init replaces the context but keeps the names already cached.
        BBHelper.setAppContext(context);
        BBModuleManager.initAttachBaseContext(context);
    }

    public static void registerLifecycle(Application application) {
        // Without this call ForegroundProcessHelper never receives lifecycle events and keeps
        // reporting the process as in the foreground.
        ForegroundProcessHelper.getInstance().init(application);
    }

    /**
     * 修改是否是debug模式
     *
     * @param isDebug
     */
    public static void setDebug(boolean isDebug) {
        BBHelper.setDebug(isDebug);
        // Before init there is no context to pass on, so only the stored flag changes; a later
        // init(Context) picks it up.
        if (hasInit) {
            BBModuleManager.init(BBHelper.getAppContext(), isDebug);
        }
    }

    public static boolean isDebug() {
        return BBHelper.isDebug();
    }

    /**
     * 添加module，如果是第一次添加module，请用addModule方法
     *
     * @param key   模块对应的key
     * @param value 模块对象
     * @throws ModuleExistException
     */
    public static void addModule(String key, BBModule value) throws ModuleExistException {
        ModuleManagerImpl.get().addModule(key, value);
    }

    /**
     * 替换module，如果要用自定义的moudle则用此方法进行替换
     *
     * @param key
     * @param value
     */
    public static void replaceModule(String key, BBModule value) {
        ModuleManagerImpl.get().replaceModule(key, value);
    }

    /**
     * 获取模块对象，此方法返回的是BaseModule模块
     *
     * @param key 要获取的模块对应的key
     * @return 模块对象的接口
     */
    public static IModule getBaseModule(String key) {
        return ModuleManagerImpl.get().getBaseModule(key);
    }

    /**
     * 获取模块对象，请先要把获取的模块对象强转为模块对应的接口对象，然后再进行操作
     *
     * @param key 要获取的模块对应的key
     * @return 模块对象的接口
     */
    public static Object getModule(String key) {

        return ModuleManagerImpl.get().getModule(key);
    }

    /**
     * 获取模块对象
     *
     * @param key   要获取的模块对应的key
     * @param clazz 模块对象的接口
     * @param <T>   泛型
     * @return 模块对象的接口
     */
    public static <T> T getModule(String key, Class<T>
            clazz) {

        // The class argument lets the result come back typed as T, instead of the plain Object
        // that the one-argument getModule leaves the caller to cast.
        return ModuleManagerImpl.get().getModule(key, clazz);
    }

    /**
     * 判断模块是否存在
     *
     * @param key 要判断的模块对应的key
     * @return 模块是否存在
     */
    public static boolean contain(String key) {
        return ModuleManagerImpl.get().isModuleExist(key);
    }

    /**
     * 列出所有模块对应的key
     *
     * @return 所有模块对应的key
     */
    public static String[] listModules() {
        return ModuleManagerImpl.get().listModules();
    }

    /**
     * 释放某个对应key的模块
     *
     * @param key 模块对应的key
     */
    public static void releaseModule(String key) {
        ModuleManagerImpl.get().releaseModule(key);
    }

    /**
     * 释放全部模块
     */
    public static void releaseAllModule() {
        ModuleManagerImpl.get().releaseAllModule();
    }

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    public static String getVersion() {
        return "2.1.3";
    }

}
