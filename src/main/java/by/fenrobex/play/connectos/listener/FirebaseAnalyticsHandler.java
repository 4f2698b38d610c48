/*
 * Reports share, level start and level end events to Firebase Analytics, storing every parameter
 * in a Bundle as a string. Each method builds its own bundle, so calls share no state beyond the
 * analytics instance. Any failure goes to CrashReporter instead of being thrown.
 */
package by.fenrobex.play.connectos.listener;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsHandler implements AnalyticsHandler {

    private FirebaseAnalytics analytics;

    public FirebaseAnalyticsHandler(Context context) {
        // Fetched once per handler and reused by every log method.
        analytics = FirebaseAnalytics.getInstance(context);
    }


    @Override
    public void logShare(String medium) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("medium", medium);
            analytics.a("share", bundle);
        } catch (Throwable ex) {
            CrashReporter.report("AndroidFirebaseAnalyticsHandler logEvent", ex);
        }
    }

    @Override
    public void logLevelEnd(String difficulty, int level, int score, int steps) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("difficulty", difficulty);
            // Numbers are stored as strings, not numeric parameters, so analytics sees them as
            // text.
            bundle.putString("level", String.valueOf(level));
            // Combines both values into one label: difficulty "easy" and level 3 give "easy-3".
            bundle.putString("level_name", difficulty + "-" + level);
            bundle.putString("score", String.valueOf(score));
            // Score and steps are sent only with the level end event, not with the start event.
            bundle.putString("steps", String.valueOf(steps));
            analytics.a("level_end", bundle);
        } catch (Throwable ex) {
            CrashReporter.report("AndroidFirebaseAnalyticsHandler logEvent", ex);
        }
    }

    @Override
    public void logLevelStart(String difficulty, int level) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("difficulty", difficulty);
            bundle.putString("level", String.valueOf(level));
            bundle.putString("level_name", difficulty + "-" + level);
            analytics.a("level_start", bundle);
        } catch (Throwable ex) {
            CrashReporter.report("AndroidFirebaseAnalyticsHandler logEvent", ex);
        }
    }


}
