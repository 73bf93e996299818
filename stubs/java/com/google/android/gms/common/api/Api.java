// Stand-in for Google Play services' Api token, which can't be had here: a named key that
// GoogleApiClient.Builder.addApi accepts.
package com.google.android.gms.common.api;

/**
 * Names one Play services API that a client can be built with. O is the type of its options.
 */
public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Api{" + name + "}";
    }
}
