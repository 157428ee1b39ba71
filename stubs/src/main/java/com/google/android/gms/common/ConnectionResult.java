package com.google.android.gms.common;

/** Stand-in for Google Play Services' ConnectionResult (not available here): the outcome of a connection attempt. */
public class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + statusCode + "}";
    }
}
