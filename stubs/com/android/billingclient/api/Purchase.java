// Stand-in for an owned Play Billing purchase.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    private final List<String> productIds;

    Purchase(String productId) {
        productIds = Collections.singletonList(productId);
    }

    /** The product ids. */
    public List<String> b() {
        return productIds;
    }
}
