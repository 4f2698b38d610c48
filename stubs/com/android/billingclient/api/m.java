// Stand-in for the Play Billing owned purchases query parameters and their builder, under shrunk names.
package com.android.billingclient.api;

public final class m {
    final String type;

    private m(String type) {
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

        public m a() {
            return new m(type);
        }
    }
}
