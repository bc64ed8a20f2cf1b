// Stand-in for Google Play Billing (not available here): only the members this library calls.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener { void onPurchasesUpdated(BillingResult result, List<Purchase> purchases); }
