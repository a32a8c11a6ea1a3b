// Stand-in for Play Billing's PurchaseHistoryRecord: a past purchase and the product it bought.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String productId;

    PurchaseHistoryRecord(String productId) {
        this.productId = productId;
    }

    public String getSku() {
        return productId;
    }
}
