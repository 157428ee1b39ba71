/*
 * Declares one no-argument mutator, incrementCount, that implementing classes supply.
 */
package com.melnofen.android.mosaic_shared.data;

public interface AggregatedHistoryEntry
{
    void incrementCount();
}
