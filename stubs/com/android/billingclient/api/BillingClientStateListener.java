// Stand-in for Google Play Billing (not available here): only the members this library calls.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingServiceDisconnected();
    void onBillingSetupFinished(BillingResult result);
}
