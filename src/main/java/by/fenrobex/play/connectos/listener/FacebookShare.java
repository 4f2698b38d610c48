/*
 * Shares a link post through the Facebook share dialog and turns the dialog outcome into a boolean
 * ShareCallback result. share builds the content from quote, comment, URL and hashtag, registers
 * the callback on a callback manager that is created lazily and then reused, and shows the dialog
 * only if the share-content type can be shown. The hosting Activity must forward onActivityResult
 * here, which restores landscape orientation and passes the result to that manager, so the
 * callback can fire.
 */
package by.fenrobex.play.connectos.listener;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.facebook.c0;
import com.facebook.d0;
import com.facebook.f0;
import com.facebook.internal.a0;
import com.facebook.share.c.e;
import com.facebook.share.c.f;

public class FacebookShare implements SocialShare {

    private final Activity activity;
    /**
     * Created on the first share and reused afterwards. Until then onActivityResult does nothing.
     */
    private c0 callbackManager;

    public FacebookShare(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void share(final String quote, final String comment, final String shareUrl, final String tag, final ShareCallback callback) {
        try {
            f.a_2 builder = new com.facebook.share.c.f.a_2();

            // When both are given they are joined with a space and a newline, so quote "Q" and
            // comment "C" give "Q \nC". In the else branch at most one is non-null, so only one of
            // the next two calls runs, and if both are null no text is set.
            if (quote != null && comment != null) {
                builder.p(quote + " \n" + comment);
            } else {
                if (quote != null) {
                    builder.p(quote);
                }

                if (comment != null) {
                    builder.p(comment);
                }
            }
            builder.h(Uri.parse(shareUrl));

            // The hash sign is added here, so callers pass the tag without it: tag "puzzle"
            // becomes "#puzzle".
            e hashTag = new e.a_2()
                    .e("#" + tag)
                    .a();

            builder.m(hashTag);

            final f content = builder.n();
            if (callbackManager == null) {
                callbackManager = c0.a_2.a();
            }

            a0 dialog = new com.facebook.share.d.a_2(activity);
            // A new callback is registered on each share. Of the three methods, only the one that
            // receives a share result reports true; the other two report false.
            dialog.h(callbackManager, new d0<com.facebook.share.a_2>() {


                @Override
                public void a() {
                    callback.onResult(false);
                }

                @Override
                public void c(com.facebook.share.a_2 result) {
                    callback.onResult(true);
                }

                @Override
                public void d(f0 error) {
                    callback.onResult(false);
                }
            });

            // If this check fails, nothing is shown, the orientation stays as it is and the
            // callback is never called.
            if (com.facebook.share.d.a_2.n(com.facebook.share.c.f.class)) {
                // Orientation is unlocked only while the dialog is up. onActivityResult locks it
                // back to sensor landscape.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                dialog.j(content);
            }

        } catch (Throwable ex) {
            CrashReporter.report("AndroidFacebookHandler", ex);
        }
    }

    /**
     * Must be called from the Activity's own onActivityResult, because the callback manager only
     * learns the share outcome through it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            try {
                // Landscape is restored before forwarding, for any request code, once a share has
                // been attempted.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                callbackManager.onActivityResult(requestCode, resultCode, data);
            } catch (Throwable ex) {
                CrashReporter.report("AndroidFacebookHandler", ex);
            }
        }
    }
}
