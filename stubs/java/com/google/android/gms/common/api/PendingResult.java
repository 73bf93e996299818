// Stand-in for Google Play services' pending result, which can't be had here: the stand-in
// calls only finish at once, so the result is already known and is handed over straight away.
package com.google.android.gms.common.api;

/**
 * The result of a Play services call, delivered to a callback.
 */
public final class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
