// Stand-in for a Play Billing purchase history record.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class PurchaseHistoryRecord {
    private final List<String> productIds;

    PurchaseHistoryRecord(String productId) {
        productIds = Collections.singletonList(productId);
    }

    /** The product ids. */
    public List<String> b() {
        return productIds;
    }
}
