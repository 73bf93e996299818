// Stand-in for Google Play services' sign-in options, which can't be had here: it only collects
// the scopes asked for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * What a Google sign-in asks for: a list of scopes.
 */
public final class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(Collections.singletonList("openid"));

    private final List<String> scopes;

    private GoogleSignInOptions(List<String> scopes) {
        this.scopes = Collections.unmodifiableList(new ArrayList<>(scopes));
    }

    @Override
    public String toString() {
        return "GoogleSignInOptions" + scopes;
    }

    /**
     * Adds scopes to a copy of given options.
     */
    public static final class Builder {

        private final List<String> scopes;

        public Builder(GoogleSignInOptions options) {
            scopes = new ArrayList<>(options.scopes);
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            add(scope.toString());
            for (Scope s : Arrays.asList(scopes)) {
                add(s.toString());
            }
            return this;
        }

        public Builder requestProfile() {
            add("profile");
            return this;
        }

        public Builder requestEmail() {
            add("email");
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes);
        }

        private void add(String scope) {
            if (!scopes.contains(scope)) {
                scopes.add(scope);
            }
        }
    }
}
