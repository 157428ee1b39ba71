/*
 * Pairs a SyncableResponse with the time it was stored and a time-to-live, so callers can tell
 * when it is stale and replace it only when a newer response's checksum differs.
 */
package com.melnofen.android.core.network;

import com.melnofen.android.core.parse.SyncableResponse;

/**
 * Holds a SyncableResponse together with its time-to-live, so that out of date entries can be detected.
 */
public class CacheEntry {

    private SyncableResponse response;
    private long ttlMillis;
    private long timestampMillis;

    public CacheEntry(SyncableResponse response, long ttlMillis) {
        this.response = response;
        this.ttlMillis = ttlMillis;
        this.timestampMillis = System.currentTimeMillis();
    }

    public boolean isExpired() {
        long now = System.currentTimeMillis();
        long ageMillis = now - timestampMillis;
        // Age equal to the TTL already counts as expired, so a TTL of zero or less expires at
        // once; with ttlMillis 60000 and storage at time t, the entry is expired from t+60000 on.
        return (ageMillis >= ttlMillis);
    }

    public SyncableResponse getResponse() {
        return response;
    }

    public boolean update(SyncableResponse newResponse) {
        // The timestamp restarts even when the checksum matches, so an unchanged refresh still
        // renews freshness; ttlMillis keeps its first value, and true means the content was
        // replaced.
        timestampMillis = System.currentTimeMillis();
        boolean result = false;
        if (response.getChecksum() != newResponse.getChecksum()) {
            response = newResponse;
            result = true;
        }

        return result;
    }
}
