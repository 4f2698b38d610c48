// Stand-in for the Play services API exception, under its shrunk name.
package com.google.android.gms.common.api;

public class b_2 extends Exception {
    public b_2(String message) {
        super(message);
    }
}
