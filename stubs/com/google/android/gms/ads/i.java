// Stand-in for the Google Mobile Ads banner view, under its shrunk name; ads are not served here.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class i extends View {
    private g adSize;
    private String adUnitId;
    private f request;
    private boolean paused;

    public i(Context context) {
        super(context);
    }

    public void setAdSize(g adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public g getAdSize() {
        return adSize;
    }

    /** Load: the request is kept, but no ad ever arrives, so the banner stays empty. */
    public void b(f request) {
        this.request = request;
    }

    /** Pause. */
    public void c() {
        paused = true;
    }

    /** Resume. */
    public void d() {
        paused = false;
    }

    /** Destroy: the pending request is dropped. */
    public void a() {
        request = null;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int height = adSize == null ? 0 : adSize.b(getContext());
        setMeasuredDimension(getDefaultSize(0, widthSpec), height);
    }
}
