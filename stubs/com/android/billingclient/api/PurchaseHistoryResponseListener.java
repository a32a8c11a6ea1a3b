// Stand-in for Play Billing's PurchaseHistoryResponseListener: hears the answer to a history query.
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records);
}
