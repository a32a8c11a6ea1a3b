// Stand-in for Play Billing's PurchaseHistoryRecord: a past purchase; a() is its product id.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String productId;

    PurchaseHistoryRecord(String productId) {
        this.productId = productId;
    }

    public String a() {
        return productId;
    }
}
