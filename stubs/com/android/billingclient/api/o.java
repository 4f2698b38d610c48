// Stand-in for the Play Billing owned purchases listener, under a shrunk name.
package com.android.billingclient.api;

import java.util.List;

public interface o {
    void a(e result, List<Purchase> purchases);
}
