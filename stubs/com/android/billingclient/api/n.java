// Stand-in for the Play Billing purchases updated listener, under a shrunk name.
package com.android.billingclient.api;

import java.util.List;

public interface n {
    void a(e result, List<Purchase> purchases);
}
