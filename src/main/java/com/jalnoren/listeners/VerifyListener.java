/*
 * Two outcomes; the failure call says whether the user cancelled.
 */
package com.jalnoren.listeners;

/**
 * Result of the parental-verification gate.
 */
public interface VerifyListener {
    void verifySuccessful();

    void verifyFailure(boolean isCancel);
}
