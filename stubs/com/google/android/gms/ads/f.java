// Stand-in for the Google Mobile Ads request and its builder, under their shrunk names.
package com.google.android.gms.ads;

public final class f {
    private f() {
    }

    public static final class a_2 {
        /** Build. */
        public f c() {
            return new f();
        }
    }
}
