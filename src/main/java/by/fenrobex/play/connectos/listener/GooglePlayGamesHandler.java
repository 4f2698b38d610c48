/*
 * Connects the game to Google Play Games through Google Sign-In, then submits scores, updates
 * achievements and opens the leaderboard and achievement screens. Sign-in is either silent through
 * signInSilently or interactive through signIn. The interactive result comes back with request
 * code 9001 through onActivityResult, which the Activity must forward. Both paths end in
 * onSignedIn or onSignedOut, which set or clear the leaderboards and achievements clients and
 * notify the stored DialogCallback. Score and achievement writes need both a last signed-in
 * account and those clients. The two screens need only the account. Every failure is passed to
 * CrashReporter.
 */
package by.fenrobex.play.connectos.listener;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.c_2;
import com.google.android.gms.common.api.b_2;
import com.google.android.gms.games.d_2;

public class GooglePlayGamesHandler implements GameViewListener {

    /**
     * Used only as the log tag.
     */
    private static final String TAG = "ContentValues";

    private final Activity activity;
    /**
     * Set in onSignedIn and cleared in onSignedOut. It stays null until a sign-in succeeds on this
     * handler, even if an account already exists from earlier.
     */
    private com.google.android.gms.games.i leaderboards;
    private GoogleSignInAccount account;
    /**
     * Built once in the constructor and used by both the silent and the interactive sign-in.
     */
    private c_2 signInClient;
    private com.google.android.gms.games.a_2 achievements;
    /**
     * Gets onConfirm after every sign-in and onCancel after every failed one, silent attempts from
     * signInSilently included.
     */
    private DialogCallback callback;

    public GooglePlayGamesHandler(Activity activity) {
        this.activity = activity;
        signInClient = com.google.android.gms.auth.api.signin.a_2.a(activity, new GoogleSignInOptions.a_2(GoogleSignInOptions.f).a());
    }

    private void onSignedIn(GoogleSignInAccount account) {
        Log.d(TAG, "onConnected(): connected to Google APIs");
        this.account = account;

        // Both clients are bound to the new account and replace any from an earlier sign-in.
        leaderboards = d_2.b(activity, account);
        achievements = d_2.a(activity, account);

        // Without a callback the sign-in is still recorded; only the notification is skipped.
        if (callback != null) {
            callback.onConfirm();
        }
    }

    private void onSignedOut() {
        Log.d(TAG, "onDisconnected()");
        // Only the clients are cleared. The account field keeps its last value.
        leaderboards = null;
        achievements = null;

        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void submitScore(String leaderboardId, int score) {
        Log.d(TAG, "leaderboardId IN= " + leaderboardId);
        try {
            // Both guards are needed. isSignedIn reads a_2.c(activity), and the field exists
            // only after onSignedIn. If either fails, the score is dropped silently.
            if (isSignedIn() && leaderboards != null) {
                Log.d(TAG, "leaderboardId OUT= " + leaderboardId);
                leaderboards.b(leaderboardId, score);
            }
        } catch (Throwable ex) {
            CrashReporter.report("AndroidGooglePlayServices", ex);
        }
    }

    @Override
    public void showLeaderboard() {
        Log.d(TAG, "showLeaderboard");
        try {
            if (isSignedIn()) {
                Log.d(TAG, "showLeaderboard");
                // Uses the last signed-in account looked up again, not the leaderboards field, so
                // this works before onSignedIn has run. The resulting intent starts with request
                // code 9004, which onActivityResult here ignores.
                d_2.b(activity, com.google.android.gms.auth.api.signin.a_2.c(activity)).e()
                        .f(new c.b.a.b.g.f<Intent>() {
                            @Override
                            public void c(Intent intent) {
                                try {
                                    activity.startActivityForResult(intent, 9004);
                                } catch (Throwable ex) {
                                    CrashReporter.report("AndroidGooglePlayServices", ex);
                                }
                            }
                        });
            }
        } catch (Throwable ex) {
            CrashReporter.report("AndroidGooglePlayServices", ex);
        }
    }

    @Override
    public void setCallback(DialogCallback callback) {
        // Replaces any earlier callback, so only one receiver is notified.
        this.callback = callback;
    }

    @Override
    public void signInSilently() {
        Log.d(TAG, "signInSilently()");
        try {
            // The listener branches on task.p(): on success it passes task.l() to onSignedIn, and
            // otherwise it calls onSignedOut, so the callback hears about silent attempts too.
            signInClient.B().b(activity, new c.b.a.b.g.d_2<GoogleSignInAccount>() {
                @Override
                public void a(c.b.a.b.g.h<GoogleSignInAccount> task) {
                    try {
                        if (task.p()) {
                            Log.d(TAG, "signInSilently(): success");
                            onSignedIn(task.l());
                        } else {
                            Log.d(TAG, "signInSilently(): failure", task.k());
                            onSignedOut();
                        }
                    } catch (Throwable ex) {
                        CrashReporter.report("AndroidGooglePlayServices", ex);
                    }
                }
            });
        } catch (Throwable ex) {
            CrashReporter.report("AndroidGooglePlayServices", ex);
        }
    }

    @Override
    public void showAchievements() {
        Log.d(TAG, "showAchievments");
        try {
            if (isSignedIn()) {
                Log.d(TAG, "showAchievments");
                d_2.a(activity, com.google.android.gms.auth.api.signin.a_2.c(activity)).c()
                        .f(new c.b.a.b.g.f<Intent>() {
                            @Override
                            public void c(Intent intent) {
                                try {
                                    // Started with request code 9003, which onActivityResult here
                                    // ignores.
                                    activity.startActivityForResult(intent, 9003);
                                } catch (Throwable ex) {
                                    CrashReporter.report("AndroidGooglePlayServices", ex);
                                }
                            }
                        });
            }
        } catch (Throwable ex) {
            CrashReporter.report("AndroidGooglePlayServices", ex);
        }
    }

    @Override
    public boolean isSignedIn() {
        Log.d(TAG, "isSignedIn= " + (com.google.android.gms.auth.api.signin.a_2.c(activity) != null));

        try {
            // True whenever a last signed-in account exists, even one from an earlier session.
            // This does not depend on onSignedIn having run.
            return com.google.android.gms.auth.api.signin.a_2.c(activity) != null;
        } catch (Throwable ex) {
            CrashReporter.report("AndroidGooglePlayServices", ex);
            return false;
        }
    }

    @Override
    public void signIn() {
        try {
            // Starts the interactive sign-in screen. The outcome comes back only through
            // onActivityResult with code 9001.
            activity.startActivityForResult(signInClient.y(), 9001);
        } catch (Throwable ex) {
            CrashReporter.report("AndroidGooglePlayServices", ex);
        }
    }

    @Override
    public void setAchievementSteps(String achievementId, int steps) {
        Log.d(TAG, "achievementId IN= " + achievementId);
        try {
            // Same double guard as submitScore. If either check fails, the steps are dropped
            // without notice.
            if (isSignedIn() && achievements != null) {
                Log.d(TAG, "achievementId OUT= " + achievementId);
                achievements.f(achievementId, steps);
            }
        } catch (Throwable ex) {
            CrashReporter.report("AndroidGooglePlayServices", ex);
        }
    }

    @Override
    public void unlockAchievement(String achievementId) {
        Log.d(TAG, "achievementId IN= " + achievementId);
        try {
            // Same double guard as submitScore. If either check fails, the unlock is dropped
            // without notice.
            if (isSignedIn() && achievements != null) {
                Log.d(TAG, "achievementId OUT= " + achievementId);
                achievements.g(achievementId);
            }
        } catch (Throwable ex) {
            CrashReporter.report("AndroidGooglePlayServices", ex);
        }
    }

    /**
     * The Activity must forward its results here. Only code 9001 is handled; codes 9003 and 9004
     * from the two screens are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // result of the interactive sign-in started in signIn()
        if (requestCode == 9001) {
            try {
                c.b.a.b.g.h<GoogleSignInAccount> task = com.google.android.gms.auth.api.signin.a_2.d(intent);
                try {
                    // task.m either returns the account or throws b_2, which leads to onSignedOut.
                    // Any other throwable goes to CrashReporter, and neither callback method runs.
                    GoogleSignInAccount account = task.m(b_2.class);
                    onSignedIn(account);
                } catch (b_2 apiException) {
                    onSignedOut();
                }
            } catch (Throwable ex) {
                CrashReporter.report("AndroidGooglePlayServices", ex);
            }
        }
    }
}
