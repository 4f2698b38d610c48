// Stand-in for the Google Mobile Ads entry point, under its shrunk name; ads are not served here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class o {
    private o() {
    }

    /** Initialise: there is no ad service to start, so this only logs. */
    public static void a(Context context) {
        Log.i("MobileAds", "initialised for " + context.getPackageName() + "; no ads are served");
    }
}
