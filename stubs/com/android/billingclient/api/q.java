// Stand-in for the Play Billing purchase history listener, under a shrunk name.
package com.android.billingclient.api;

import java.util.List;

public interface q {
    void a(e result, List<PurchaseHistoryRecord> records);
}
