/*
 * Process-wide, lazily created store of CacheEntry objects keyed by request target URI; every
 * method synchronizes on the single instance, so lookups and updates from request threads and bus
 * handlers are serialized.
 */
package com.melnofen.android.core.network;

import com.melnofen.android.core.parse.SyncableResponse;

import java.util.HashMap;

public class ResponseCache {

    private static ResponseCache instance = null;

    private HashMap<String, CacheEntry> entries = new HashMap<String, CacheEntry>();

    private ResponseCache() {
    }

    public static synchronized ResponseCache getInstance() {
        if (instance == null) {
            instance = new ResponseCache();
        }

        return instance;

    }

    public synchronized CacheEntry getEntry(String key) {
        return entries.get(key);
    }

    /**
     * A key seen for the first time gets a new entry with this TTL and returns true; otherwise
     * CacheEntry.update decides, ignoring ttlMillis.
     */
    public synchronized boolean updateEntry(String key, SyncableResponse response, long ttlMillis) {

        boolean updated = false;

        CacheEntry entry = entries.get(key);
        if (entry != null) {
            updated = entry.update(response);
        } else {
            entry = new CacheEntry(response, ttlMillis);
            entries.put(key, entry);
            updated = true;
        }

        return updated;
    }

    public synchronized void removeEntry(String key) {
        entries.remove(key);
    }

    public synchronized void clearEntries() {
        entries.clear();
    }
}
