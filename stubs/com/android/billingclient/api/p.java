// Stand-in for the Play Billing product details listener, under a shrunk name.
package com.android.billingclient.api;

import java.util.List;

public interface p {
    void a(e result, List<f> details);
}
