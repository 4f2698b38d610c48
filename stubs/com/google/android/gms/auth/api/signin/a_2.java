// Stand-in for the Google sign-in entry point, under its shrunk name. An app is signed in once the
// result of its latest sign-in intent has come back through d(Intent).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import c.b.a.b.g.h;
import com.google.android.gms.common.api.b_2;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class a_2 {
    static final String TOKEN = "sign_in_token";

    /** Tokens of sign-in intents whose result came back. */
    private static final Set<String> completed = Collections.synchronizedSet(new HashSet<>());

    private a_2() {
    }

    /** The sign-in client. */
    public static c_2 a(Activity activity, GoogleSignInOptions options) {
        return new c_2(activity);
    }

    /** The signed-in account, or null. */
    public static GoogleSignInAccount c(Context context) {
        String token = prefs(context).getString(TOKEN, null);
        return token != null && completed.contains(token) ? new GoogleSignInAccount() : null;
    }

    /** The sign-in result carried by the intent that came back from the sign-in activity. */
    public static h<GoogleSignInAccount> d(Intent data) {
        String token = data == null ? null : data.getStringExtra(TOKEN);
        if (token == null) {
            return new h<>(null, new b_2("sign-in did not complete"));
        }
        completed.add(token);
        return new h<>(new GoogleSignInAccount(), null);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
