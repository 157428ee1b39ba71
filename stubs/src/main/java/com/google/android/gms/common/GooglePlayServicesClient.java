package com.google.android.gms.common;

import android.os.Bundle;

/** Stand-in for Google Play Services' GooglePlayServicesClient (not available here): a client that connects to the services. */
public interface GooglePlayServicesClient {

    void connect();

    void disconnect();

    boolean isConnected();

    /** Told when the client has connected, and when the connection is lost. */
    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    /** Told when a connection attempt fails. */
    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
