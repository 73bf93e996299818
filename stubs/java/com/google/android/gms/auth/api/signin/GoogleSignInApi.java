// Stand-in for Google Play services' sign-in API, which can't run here: the sign-in intent
// reaches no sign-in screen, every result is "not signed in" (none without data), and sign-out
// ends with a SERVICE_MISSING status.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Starts, reads and ends a Google sign-in.
 */
public final class GoogleSignInApi {

    /**
     * The intent that would open Google's sign-in screen.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    /**
     * The result a sign-in screen returned: null when it returned no data, else here always
     * "not signed in".
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return data == null ? null : new GoogleSignInResult();
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(ConnectionResult.SERVICE_MISSING));
    }
}
