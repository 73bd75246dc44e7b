/*
 * Stand-in for the Google Play Billing library, which no registry here serves: a local billing
 * service that answers unpaid (see BillingClient).
 */
package com.android.billingclient.api;

/**
 * A product offered for sale, kept as the JSON that describes it.
 */
public class SkuDetails {

    private final String originalJson;

    public SkuDetails(String jsonSkuDetails) {
        this.originalJson = jsonSkuDetails;
    }
}
