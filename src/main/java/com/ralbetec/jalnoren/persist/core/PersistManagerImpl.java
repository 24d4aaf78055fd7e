/*
 * Serves the IPersistManager interface for the module by handing out cached key/value stores from
 * BBSpManager. One shared instance is created when the class loads, and its constructor calls
 * BBSpManager.init first. Both object-persist lookups return null.
 */
package com.ralbetec.jalnoren.persist.core;

import com.ralbetec.jalnoren.base.interfaces.IObjectPersist;
import com.ralbetec.jalnoren.base.interfaces.ISharePreference;
import com.ralbetec.jalnoren.base.modules.IPersistManager;
import com.ralbetec.jalnoren.persist.core.sp.BBSpManager;

/**
 * 数据持久化实现类
 */
class PersistManagerImpl implements IPersistManager {
    private static PersistManagerImpl persistManager = new PersistManagerImpl();

    public PersistManagerImpl() {
        BBSpManager.init();
    }

    public static PersistManagerImpl get(){
        return persistManager;
    }

    /**
     * sp实际上都做了缓存，不用担心内存问题
     */
    @Override
    public ISharePreference getSharePreference(String name,boolean isIpcSp) {
        // The two-argument form fixes the storage type to 1, which BBSpManager backs with a
        // BBMMKVImpl.
        return BBSpManager.getSp(name,isIpcSp,1);
    }

    @Override
    public ISharePreference getSharePreference(String name, boolean isIpcSp, int interProcessType) {
        return BBSpManager.getSp(name,isIpcSp,interProcessType);
    }

    /**
     * TODO 数据持久化对象存储方案
     */
    @Override
    public IObjectPersist getObjectPersist(String path) {
        return null;
    }

    /**
     * TODO 按路径获取对象存储
     */
    @Override
    public IObjectPersist getObjectPersistFromPath(String path) {
        return null;
    }
}
