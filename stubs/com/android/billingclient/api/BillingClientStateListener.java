package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's BillingClientStateListener (see BillingClient).
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
