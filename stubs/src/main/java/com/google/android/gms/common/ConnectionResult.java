package com.google.android.gms.common;

/** Stand-in for Google Play Services' ConnectionResult (not available here): the result code of a connection. */
public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + "}";
    }
}
