// Stand-in for the Play Billing connection listener, under its shrunk name.
package com.android.billingclient.api;

public interface c_2 {
    /** Setup finished. */
    void a(e result);

    /** Disconnected. */
    void b();
}
