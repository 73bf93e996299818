// Stand-in for Google Play services' connection result, which can't be had here: Play services
// are missing, so every connection ends with SERVICE_MISSING.
package com.google.android.gms.common;

/**
 * Why a connection to Play services failed.
 */
public final class ConnectionResult {

    public static final int SERVICE_MISSING = 1;

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + (statusCode == SERVICE_MISSING ? "SERVICE_MISSING" : String.valueOf(statusCode)) + "}";
    }
}
