/*
 * Sends caught exceptions to ACRA as silent reports, with an optional message attached under the
 * key "message". The static report method and the ExceptionHandler path through handle end in the
 * same call. Any failure while reporting is only logged, so reporting never throws back to its
 * caller.
 */
package by.fenrobex.play.connectos.listener;

import android.util.Log;

import org.acra.ACRA;

public class CrashReporter implements ExceptionHandler {

    public static void report(String message, Throwable ex) {
        try {
            ACRA.getErrorReporter().b("message");
            // When the message is null, only the earlier call on the key runs, so nothing new is
            // attached.
            if (message != null) {
                ACRA.getErrorReporter().a("message", message);
            }
            Log.e("CrashReporter", "controlled crash", ex);
            ACRA.getErrorReporter().c(ex, false);
        } catch (Throwable fatalEx) {
            Log.e("CrashReporter", "CrashReporter crash", fatalEx);
        }
    }

    @Override
    public void handle(Throwable ex) {
        reportWithMessage(null, ex);
    }

    public void reportWithMessage(String message, Throwable ex) {
        report(message, ex);
    }

}
