// Stand-in for the Play Billing purchase flow parameters and their builders, under shrunk names.
package com.android.billingclient.api;

import java.util.List;

public final class d_2 {
    final List<b_2> products;

    private d_2(List<b_2> products) {
        this.products = products;
    }

    public static a a() {
        return new a();
    }

    public static final class a {
        private List<b_2> products;

        public a b(List<b_2> products) {
            this.products = products;
            return this;
        }

        /**
         * A null or empty product list builds here, where the Play Billing builder throws.
         */
        public d_2 a() {
            return new d_2(products);
        }
    }

    /** One product to buy. */
    public static final class b_2 {
        final f details;

        private b_2(f details) {
            this.details = details;
        }

        public static a a() {
            return new a();
        }

        public static final class a {
            private f details;

            public a b(f details) {
                this.details = details;
                return this;
            }

            /**
             * Null details build here; Play Billing throws.
             */
            public b_2 a() {
                return new b_2(details);
            }
        }
    }
}
