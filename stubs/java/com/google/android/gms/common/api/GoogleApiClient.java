// Stand-in for Google Play services' API client, which can't run here: Play services are missing,
// so an auto-managed client reports a SERVICE_MISSING connection failure to its listener, soon
// after it is built, on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

/**
 * A client for Play services APIs. It never connects here.
 */
public final class GoogleApiClient {

    private GoogleApiClient() {
    }

    /**
     * Told when a connection to Play services fails.
     */
    public interface OnConnectionFailedListener {

        void onConnectionFailed(@NonNull ConnectionResult connectionResult);
    }

    /**
     * Builds a client. Only the auto-managed failure listener has an effect here.
     */
    public static final class Builder {

        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            failedListener = listener;
            return this;
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            final OnConnectionFailedListener listener = failedListener;
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                    }
                });
            }
            return new GoogleApiClient();
        }
    }
}
