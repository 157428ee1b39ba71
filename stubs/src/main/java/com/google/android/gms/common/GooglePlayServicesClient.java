package com.google.android.gms.common;

import android.os.Bundle;

/** Stand-in for Google Play Services' GooglePlayServicesClient (not available here): a client that connects. */
public interface GooglePlayServicesClient {

    void connect();

    void disconnect();

    boolean isConnected();

    /** Told when the client has connected or disconnected. */
    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    /** Told when the client could not connect. */
    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
