/*
 * Callback that receives the list of favorites once it has been loaded.
 */
package com.melnofen.android.mosaic_shared.task;

import java.util.List;

public interface LoadFavoritesInterface<E> {

	public void onFavoritesLoaded(List<E> favoritesList);
}
