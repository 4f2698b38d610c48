// Stand-in for the Play Billing client and its builder, under their shrunk names. No store is here:
// every purchase flow ends unpaid, and only products marked owned with markOwned (kept in the app's
// preferences) are reported as purchased.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class a_2 {
    private final Context context;
    private final n updates;
    private boolean ready;

    private a_2(Context context, n updates) {
        this.context = context;
        this.updates = updates;
    }

    public static a c(Context context) {
        return new a(context);
    }

    /** For tests only: records productId as owned, as if it had been bought elsewhere. */
    public static void markOwned(Context context, String productId) {
        Set<String> owned = new HashSet<>(owned(context));
        owned.add(productId);
        prefs(context).edit().putStringSet("owned", owned).commit();
    }

    /** Whether the client is connected. */
    public boolean a() {
        return ready;
    }

    /** Connect. */
    public void g(c_2 listener) {
        ready = true;
        listener.a(new e(0));
    }

    /** Query owned purchases. */
    public void f(m params, o listener) {
        List<Purchase> purchases = new ArrayList<>();
        for (String id : owned(context)) {
            purchases.add(new Purchase(id));
        }
        listener.a(new e(0), purchases);
    }

    /** Query purchase history. */
    public void e(l params, q listener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (String id : owned(context)) {
            records.add(new PurchaseHistoryRecord(id));
        }
        listener.a(new e(0), records);
    }

    /** Query product details: each product asked for is described. */
    public void d(k params, p listener) {
        List<f> details = new ArrayList<>();
        for (k.b_2 product : params.products) {
            details.add(new f(product.id));
        }
        listener.a(new e(0), details);
    }

    /** Launch the purchase flow: it ends as if the buyer backed out, with code 1 and no purchase. */
    public e b(Activity activity, d_2 params) {
        e result = new e(1);
        updates.a(result, null);
        return result;
    }

    private static Set<String> owned(Context context) {
        return prefs(context).getStringSet("owned", new HashSet<>());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("billing", Context.MODE_PRIVATE);
    }

    public static final class a {
        private final Context context;
        private n updates;

        a(Context context) {
            this.context = context;
        }

        /** Set the purchases-updated listener. */
        public a c(n updates) {
            this.updates = updates;
            return this;
        }

        /** Enable pending purchases; none ever pend here. */
        public a b() {
            return this;
        }

        public a_2 a() {
            return new a_2(context, updates);
        }
    }
}
