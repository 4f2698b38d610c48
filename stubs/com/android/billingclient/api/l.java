// Stand-in for the Play Billing purchase history query parameters and their builder, under shrunk names.
package com.android.billingclient.api;

public final class l {
    final String type;

    private l(String type) {
        this.type = type;
    }

    public static a a() {
        return new a();
    }

    public static final class a {
        private String type;

        /** Set the product type. */
        public a b(String type) {
            this.type = type;
            return this;
        }

        public l a() {
            return new l(type);
        }
    }
}
