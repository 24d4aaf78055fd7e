/*
 * Module descriptor registered by PersistHelper.init. It exposes the shared PersistManagerImpl as
 * its implementation, reports the SDK version code from BuildConfig and a fixed version name, and
 * declares no dependencies.
 */
package com.ralbetec.jalnoren.persist.core;

import com.ralbetec.jalnoren.base.BBModule;
import com.ralbetec.jalnoren.base.modules.IPersistManager;

/**
 *
 * 模块定义类
 *
 */
class PersistModule extends BBModule<IPersistManager> {

    @Override
    protected IPersistManager getModuleImpl() {
        // Returns the same instance each call; it is created when PersistManagerImpl loads.
        return PersistManagerImpl.get();
    }
    
    @Override
    public int getVersionCode() {
        return BuildConfig.sdkVersionCode;
    }

    @Override
    public String desc() {
        return null;
    }

    @Override
    public String getModuleName() {
        return "数据持久化插件";
    }

    @Override
    public String getVersionName() {
        return "2.1.3";
    }

    @Override
    public void release() {

    }

    @Override
    public String[] listDependencies() {
        return new String[0];
    }
}
