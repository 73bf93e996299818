// Stand-in for Google Play services' OAuth scope, which can't be had here: it only holds the scope URI.
package com.google.android.gms.common.api;

/**
 * An OAuth scope that a sign-in can ask for.
 */
public final class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    @Override
    public String toString() {
        return scopeUri;
    }
}
