package com.melnofen.android.mosaic_shared.util;

import com.melnofen.android.mosaic_shared.data.AggregatedHistoryEntry;

import java.util.Iterator;
import java.util.List;

/**
 * Utility class to hold methods for aggregating history.
 * 
 * @param <E>
 *            Takes any sub class of {@link AggregatedHistoryEntry}
 */
public class HistoryAggregationUtil<E extends AggregatedHistoryEntry> {

	/**
	 * Removes consecutive duplicates and increments the count of the kept entry where applicable.
	 * 
	 * @param timeStampedHistoryEntries
	 *            List which will be checked for Duplicate entries.
	 * @return The duplicatates removed entries in a list.
	 */
	public List<E> removeDuplicates(List<E> timeStampedHistoryEntries) {
		AggregatedHistoryEntry previousToCheck = null;
		Iterator<E> historyEntries = timeStampedHistoryEntries.iterator();

		while (historyEntries.hasNext()) {
			AggregatedHistoryEntry currentToCheck = historyEntries.next();

			// Previous toCheck exists, compare
			if (currentToCheck.equals(previousToCheck)) {
				historyEntries.remove();
				previousToCheck.incrementCount();
				currentToCheck = previousToCheck;
			}

			previousToCheck = currentToCheck;
		}

		return timeStampedHistoryEntries;
	}

}
