/*
 * Holds one analytics event: session, key, time, sequence number, metadata, type code, and a
 * database id set after construction. Equality and hashing cover every field except the database
 * id, so a stored copy and an unsaved copy with the same content compare equal.
 */
package com.melnofen.android.mosaic_shared.analytics;

import com.melnofen.android.core.data.OrderedMap;

public class AnalyticsEvent {

    private String _sessionId;
    private String _key;
    private long _eventTime;
    private int _sequenceNumber;

    private OrderedMap _metadata;
    private int _eventType;

    /**
     * The constructor does not set this, so it stays 0 until setDatabaseId is called.
     */
    private long _databaseId;

    public AnalyticsEvent(String session, String key, long now, int sequenceNumber,
              OrderedMap md, int eventType) {

        _sessionId = session;
        _key = key;
        _eventTime = now;
        _sequenceNumber = sequenceNumber;
        _metadata = md;
        _eventType = eventType;
    }

    public String getSessionId() {

        return _sessionId;
    }

    public String getKey() {

        return _key;
    }

    public long getEventTime() {

        return _eventTime;
    }

    public int getSequenceNumber() {

        return _sequenceNumber;
    }

    /**
     * Replacing the metadata changes the results of equals and hashCode, so an event should not be
     * altered while it is a key in a hash-based collection.
     */
    public void setMetadata(OrderedMap md) {

        _metadata = md;
    }

    public OrderedMap getMetadata() {

        return _metadata;
    }

    public int getEventType() {

        return _eventType;
    }

    public long getDatabaseId() {

        return _databaseId;
    }

    public void setDatabaseId(long id) {

        _databaseId = id;
    }

    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }
        if (!(o instanceof AnalyticsEvent)) {
            return false;
        }

        AnalyticsEvent that = (AnalyticsEvent) o;

        if (_eventTime != that._eventTime) {
            return false;
        }
        if (_eventType != that._eventType) {
            return false;
        }
        if (_sequenceNumber != that._sequenceNumber) {
            return false;
        }
        // Null-safe comparison: two null keys are equal, while a null key and a non-null key are
        // not. The same pattern applies to metadata and session id below.
        if (_key != null ? !_key.equals(that._key) : that._key != null) {
            return false;
        }
        if (_metadata != null ? !_metadata.equals(that._metadata) : that._metadata != null) {
            return false;
        }
        if (_sessionId != null ? !_sessionId.equals(that._sessionId) : that._sessionId != null) {
            return false;
        }

        return true;
    }

    public int hashCode() {

        int result = _sessionId != null ? _sessionId.hashCode() : 0;
        result = 31 * result + (_key != null ? _key.hashCode() : 0);
        // Folds the 64-bit time into an int by XORing its high and low halves. For example, a time
        // of 2^32+1 has low half 1 and high half 1, and 1 ^ 1 gives 0.
        result = 31 * result + (int) (_eventTime ^ (_eventTime >>> 32));
        result = 31 * result + _sequenceNumber;
        result = 31 * result + (_metadata != null ? _metadata.hashCode() : 0);
        result = 31 * result + _eventType;
        return result;
    }

    public String toString() {

        final StringBuffer sb = new StringBuffer();
        sb.append("AnalyticsEvent");
        // The database id appears in the text even though it takes no part in equality.
        sb.append("{_databaseId=").append(_databaseId);
        sb.append(", _sessionId='").append(_sessionId).append('\'');
        sb.append(", _key='").append(_key).append('\'');
        sb.append(", _eventTime=").append(_eventTime);
        sb.append(", _sequenceNumber=").append(_sequenceNumber);
        sb.append(", _metadata=").append(_metadata);
        sb.append(", _eventType=").append(_eventType);
        sb.append('}');
        return sb.toString();
    }
}
