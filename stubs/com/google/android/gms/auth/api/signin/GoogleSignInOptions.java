// Stand-in for the Google sign-in options and their builder, under their shrunk names.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
    /** The options for signing in to games. */
    public static final GoogleSignInOptions f = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class a_2 {
        public a_2(GoogleSignInOptions options) {
        }

        /** Build. */
        public GoogleSignInOptions a() {
            return new GoogleSignInOptions();
        }
    }
}
