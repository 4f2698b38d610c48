// Stand-in for the Google Mobile Ads banner size, under its shrunk name.
package com.google.android.gms.ads;

import android.content.Context;

public final class g {
    /** The standard banner, 320 by 50 dp. */
    public static final g g = new g(320, 50);

    private final int width;
    private final int height;

    private g(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The height in pixels on the given context's display. */
    public int b(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
