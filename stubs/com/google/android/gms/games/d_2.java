// Stand-in for the Play Games entry point, under its shrunk name.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class d_2 {
    private d_2() {
    }

    /** The achievements client. */
    public static a_2 a(Activity activity, GoogleSignInAccount account) {
        return new a_2(activity);
    }

    /** The leaderboards client. */
    public static i b(Activity activity, GoogleSignInAccount account) {
        return new i(activity);
    }
}
