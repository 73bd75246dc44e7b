/*
 * Stand-in for the Google Play Billing library, which no registry here serves: a local billing
 * service that answers unpaid (see BillingClient).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
