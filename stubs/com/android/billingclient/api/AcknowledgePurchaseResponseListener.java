/*
 * Stand-in for the Google Play Billing library, which no registry here serves: a local billing
 * service that answers unpaid (see BillingClient).
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
