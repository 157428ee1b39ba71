/*
 * Callback that receives the list of history entries once it has been loaded.
 */
package com.melnofen.android.mosaic_shared.task;

import java.util.List;

public interface LoadHistoryInterface<E> {

	public void onHistoryLoaded(List<E> historyList);
}
