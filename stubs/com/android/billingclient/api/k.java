// Stand-in for the Play Billing product details query and its builders, under shrunk names.
package com.android.billingclient.api;

import java.util.List;

public final class k {
    final List<b_2> products;

    private k(List<b_2> products) {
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
         * A null or empty product list builds here, where Play Billing throws.
         */
        public k a() {
            return new k(products);
        }
    }

    /** One product asked for. */
    public static final class b_2 {
        final String id;
        final String type;

        private b_2(String id, String type) {
            this.id = id;
            this.type = type;
        }

        public static a a() {
            return new a();
        }

        public static final class a {
            private String id;
            private String type;

            public a b(String id) {
                this.id = id;
                return this;
            }

            public a c(String type) {
                this.type = type;
                return this;
            }

            /**
             * An unset id or type stays null here; Play Billing throws.
             */
            public b_2 a() {
                return new b_2(id, type);
            }
        }
    }
}
