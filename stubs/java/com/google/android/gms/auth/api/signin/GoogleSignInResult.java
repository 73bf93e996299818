// Stand-in for Google Play services' sign-in result, which can't be had here: Google sign-in
// can't run, so a result is never a success.
package com.google.android.gms.auth.api.signin;

/**
 * The outcome of a Google sign-in: here always "not signed in".
 */
public final class GoogleSignInResult {

    public boolean isSuccess() {
        return false;
    }
}
