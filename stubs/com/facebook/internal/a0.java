// Stand-in for the Facebook dialog base, under its shrunk name: it shows content by starting an
// activity for a result, and that result reaches the registered callback.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.c0;
import com.facebook.d0;

public abstract class a0<CONTENT, RESULT> {
    private final Activity activity;
    private final int requestCode;

    protected a0(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /** Register the callback: success on RESULT_OK, cancel otherwise. */
    public void h(c0 manager, final d0<RESULT> callback) {
        manager.register(requestCode, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.c(result(data));
            } else {
                callback.a();
            }
        });
    }

    /** Show. */
    public void j(CONTENT content) {
        activity.startActivityForResult(intentFor(content), requestCode);
    }

    protected abstract Intent intentFor(CONTENT content);

    protected abstract RESULT result(Intent data);
}
