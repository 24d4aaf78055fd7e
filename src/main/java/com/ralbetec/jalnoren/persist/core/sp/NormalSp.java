/*
 * Backs BaseSp with an in-process SpImpl for the given store name and never forces commit.
 */
package com.ralbetec.jalnoren.persist.core.sp;

class NormalSp extends BaseSp {
    SpImpl spImpl = null;

    public NormalSp(String spName) {
        spImpl = new SpImpl(spName);
    }

    @Override
    protected IBaseSharePreference getSpImpl() {
        return spImpl;
    }

    @Override
    protected boolean forceCommit() {
        return false;
    }
}
