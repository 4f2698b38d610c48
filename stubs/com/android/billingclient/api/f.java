// Stand-in for Play Billing product details, under its shrunk name.
package com.android.billingclient.api;

public final class f {
    private final String productId;

    f(String productId) {
        this.productId = productId;
    }

    public String b() {
        return productId;
    }
}
