/*
 * Asks target for its backend on each call, so proxy and target use the same backend, while the
 * commit flag is fixed at construction.
 */
package com.ralbetec.jalnoren.persist.core.sp;

/**
 * A view of target on the same backend whose writes commit when forceCommit is true; handed out by
 * BaseSp.useCommit().
 */
class SpProxy extends BaseSp {
    private final BaseSp target;
    private final boolean forceCommit;

    SpProxy(BaseSp target, boolean forceCommit) {
        this.target = target;
        this.forceCommit = forceCommit;
    }

    @Override
    protected IBaseSharePreference getSpImpl() {
        return target.getSpImpl();
    }

    @Override
    protected boolean forceCommit() {
        return forceCommit;
    }
}
