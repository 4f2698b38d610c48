// Stand-in for a signed-in Google account; it carries no personal details here.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
}
