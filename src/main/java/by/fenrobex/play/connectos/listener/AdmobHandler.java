/*
 * Drives a single banner ad view for the game through the AdsHandler contract, and posts every
 * view operation to the Android UI thread. initAds must run first: it creates the banner, gives it
 * a size and an ad unit id, adds it to the given RelativeLayout pinned to the bottom centre, and
 * records its size. The first showBanner sends the initial ad request. Later calls toggle
 * visibility, and bannerShown tracks which path to take. Every failure inside a posted runnable is
 * passed to CrashReporter rather than thrown.
 */
package by.fenrobex.play.connectos.listener;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.f;

import by.fenrobex.play.connectos.achievements.Base64Util;

public class AdmobHandler implements AdsHandler {
    private final Activity activity;
    private final RelativeLayout layout;
    /**
     * Null until the initAds runnable has run. Calls that reach it before then throw inside their
     * try blocks and end up in CrashReporter.
     */
    private com.google.android.gms.ads.i banner;
    /**
     * Becomes true only after the first ad request has been handed to the banner. It selects the
     * show and hide paths and decides whether destroyAds posts anything.
     */
    private boolean bannerShown = false;
    /**
     * Filled in by the initAds runnable from the banner's ad size. It stays 0 until that runnable
     * has run.
     */
    private int adSize;

    public AdmobHandler(Activity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void showBanner() {
        Log.d("AndroidAdmobHandler", "showBanner");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Later shows only call banner.d() and make the view visible again. No new
                    // request is sent.
                    if (bannerShown) {
                        banner.d();
                        banner.setVisibility(View.VISIBLE);
                    } else {
                        // A request is built only on the first show. The flag set next ensures it
                        // is not sent again.
                        f adRequest = new f.a_2().c();
                        banner.b(adRequest);
                        bannerShown = true;
                    }
                } catch (Throwable ex) {
                    CrashReporter.report("AndroidAdmobHandler show banner", ex);
                }
            }
        });
    }

    @Override
    public void destroyAds() {
        // Read on the calling thread before posting, unlike showBanner and hideBanner, which read
        // the flag inside the UI runnable.
        if (bannerShown) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        banner.a();
                    } catch (Throwable ex) {
                        CrashReporter.report("AndroidAdmobHandler destroy Ads", ex);
                    }
                }
            });
        }
    }

    @Override
    public void hideBanner() {
        Log.d("AndroidAdmobHandler", "hideBanner");
        // Checked on the UI thread, after any show posted before this hide has run.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bannerShown) {
                        banner.c();
                        banner.setVisibility(View.GONE);
                    }
                } catch (Throwable ex) {
                    CrashReporter.report("AndroidAdmobHandler hide banner", ex);
                }
            }
        });
    }

    @Override
    public void initAds() {

        Log.d("AndroidAdmobHandler", "initializeAds");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The order matters: size and unit id are set before the view is added, and
                    // before showBanner can send the first request.
                    com.google.android.gms.ads.o.a(activity);
                    banner = new com.google.android.gms.ads.i(activity);
                    banner.setAdSize(com.google.android.gms.ads.g.g);
                    banner.setAdUnitId(Base64Util.decodeReversed(" ITM2MzN4czNwUzLwEjM3UTOxUTNzgzN0IzNz0iY1BXLwBXYtE2Y"));

                    // The banner fills the width, takes its own height, and is pinned to the
                    // bottom centre of the layout.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layout.addView(banner, params);

                    adSize = banner.getAdSize().b(activity);

                    Log.d("AndroidAdmobHandler", "adSize = " + adSize);
                } catch (Throwable ex) {
                    CrashReporter.report("AndroidAdmobHandler initialize Ads", ex);
                }
            }
        });
    }

    @Override
    public int getAdSize() {
        return adSize;
    }
}
