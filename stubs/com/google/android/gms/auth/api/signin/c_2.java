// Stand-in for the Google sign-in client, under its shrunk name.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import c.b.a.b.g.h;
import com.google.android.gms.common.api.b_2;

import java.util.UUID;

public final class c_2 {
    private final Activity activity;

    c_2(Activity activity) {
        this.activity = activity;
    }

    /** The interactive sign-in intent; a new one replaces any sign-in still pending. */
    public Intent y() {
        String token = UUID.randomUUID().toString();
        a_2.prefs(activity).edit().putString(a_2.TOKEN, token).commit();
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra(a_2.TOKEN, token);
    }

    /** Silent sign-in: succeeds only for an app that is already signed in. */
    public h<GoogleSignInAccount> B() {
        GoogleSignInAccount account = a_2.c(activity);
        return account != null ? new h<>(account, null) : new h<>(null, new b_2("sign-in required"));
    }
}
