package com.melnofen.android.core.parse;

public abstract class SyncableResponse {
    
    /**
     * Represents possible phases of a sync operation.
     */
    public enum SyncPhase {
        /** No data to return. */
        Latest,
        /** Local collection is current according to remote. */
        NoUpdates,
        /** Indicates local observer collections need to refresh. */
        UpdatesPending;
    }

    private int _checksum;
    private SyncPhase _phase = SyncPhase.Latest;

    /**
     * Where this request is in its workflow. <br>
     * Allows any code to understand where the request is in its cycle.
     */
    public SyncPhase getPhase() {
        return _phase;
    }

    /**
     * Sets the SyncPhase
     */
    public void setPhase(SyncPhase value) {
        _phase = value;
    }

    /**
     * For APIs that return a checksum or cache elements
     */
    public void setChecksum(int checksum) {
        _checksum = checksum;
    }

    /**
     * For APIs that return a checksum or cache elements
     */
    public int getChecksum() {
        return _checksum;
    }

}
