/*
 * Stand-in for Google Play services' GoogleApiClient (play-services-basement), which connects only
 * through the Google Play services app. Here connect() signs the player in at once, reporting
 * onConnected on the main looper; disconnect() signs them out; isConnected() tells which.
 * Written from its callers: the builder and callbacks that BaseGameActivity uses.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    /**
     * Told when the client has connected.
     */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    /**
     * Told when a connection fails, with the error in a ConnectionResult.
     */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final ConnectionCallbacks connectionCallbacks;

        /**
         * Taken as the real builder takes them. This stand-in has no use for the context, and no
         * service here fails a connection, so the failure listener is never told.
         */
        public Builder(Context context, ConnectionCallbacks connectionCallbacks,
                       OnConnectionFailedListener connectionFailedListener) {
            this.connectionCallbacks = connectionCallbacks;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(connectionCallbacks);
        }
    }

    private final ConnectionCallbacks connectionCallbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;

    GoogleApiClient(ConnectionCallbacks connectionCallbacks) {
        this.connectionCallbacks = connectionCallbacks;
    }

    /**
     * Signs in on the main looper; does nothing while connected or connecting.
     */
    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A disconnect() made meanwhile cancels the sign-in.
                if (connecting) {
                    connecting = false;
                    connected = true;
                    connectionCallbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
