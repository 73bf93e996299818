// Stand-in for Google Play services' call status, which can't be had here: it only holds a code.
package com.google.android.gms.common.api;

/**
 * The outcome of a Play services call, as a status code (0 is success).
 */
public final class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
