/*
 * Wraps a given IAgreement so ModuleManager can hold it as a BBModule, reporting this library's
 * BuildConfig version, no dependencies and an empty release.
 */
package com.ralbetec.jalnoren.agreement.core;

import com.ralbetec.jalnoren.base.BBModule;
import com.ralbetec.jalnoren.baseservice.module.IAgreement;

/**
 * DESC: 协议管理模块
 */
/*package*/ class AgreementModule extends BBModule<IAgreement> {

    private final IAgreement agreement;

    public AgreementModule(IAgreement agreement) {
        this.agreement = agreement;
    }

    @Override
    public String desc() {
        return "协议管理组件";
    }

    @Override
    protected IAgreement getModuleImpl() {
        // Returns the instance given to the constructor; AgreementManagerImpl.init passes a newly
        // created AgreementManagerImpl.
        return agreement;
    }

    @Override
    public String getModuleName() {
        return "协议管理组件";
    }

    @Override
    public int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    @Override
    public String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public String[] listDependencies() {
        return new String[0];
    }

    @Override
    public void release() {

    }
}
