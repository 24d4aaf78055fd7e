/*
 * Cross-process BaseSp that routes every operation to an IPCSpImpl built for the given name.
 */
package com.ralbetec.jalnoren.persist.core.sp;

class IPCSp extends BaseSp {
    IPCSpImpl spImpl;

    public IPCSp(String spName) {
        spImpl = new IPCSpImpl(spName);
    }


    @Override
    protected IBaseSharePreference getSpImpl() {
        return spImpl;
    }
}
