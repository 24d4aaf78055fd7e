/*
 * Looks up a module implementation by name in ModuleManager on first use and caches it; if the
 * lookup throws or yields null, calls fall back to the subclass's default module.
 */
package com.ralbetec.jalnoren.account.base;

import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.base.proxy.LogUtil;

public abstract class BaseManagerTemplate<T> {

    private T impl;
    /**
     * Set after the first lookup attempt, so a failed or null lookup is never retried and later
     * calls go straight to the default.
     */
    private boolean hasInit = false;

    protected abstract String getModuleName();

    protected abstract T getDefaultModule();

    protected T getImpl() {
        if (impl == null && !hasInit) {
            synchronized (this) {
                if (impl != null) {
                    return impl;
                }
                try {
                    impl = (T) ModuleManager.getModule(getModuleName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hasInit = true;
            }
        }
        return impl == null ? _default() : impl;
    }

    private T _default() {
        if (BBHelper.isDebug()) LogUtil.e("AccountDefault", new Throwable());
        return getDefaultModule();
    }
}
