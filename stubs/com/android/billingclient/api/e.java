// Stand-in for the Play Billing result, under its shrunk name.
package com.android.billingclient.api;

public final class e {
    private final int code;

    public e(int code) {
        this.code = code;
    }

    /** The response code; 0 is OK. */
    public int a() {
        return code;
    }
}
