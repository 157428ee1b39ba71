/*
 * Carries the result of a custom map request: the parsed maps in document order, a table from map
 * name to map, and a nested failure type for errors.
 */
package com.melnofen.android.mosaic_shared.maps;

import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.core.parse.SyncableResponse;

import java.util.Hashtable;

public class MapCustomMapResponse extends SyncableResponse
{
	/////////
	///////// Error
	////////
	public static class Error extends RequestFailure
	{
		public Error(Object source, Throwable exception)
		{
			super(source, exception);
		}
	}

	// Data
	private ObjectVector _mpMaps = null;
	private Hashtable<String,MapConfig> _campusMap = null;

	public MapCustomMapResponse(ObjectVector vect, Hashtable<String,MapConfig> map)
	{
		_mpMaps = vect;
		_campusMap = map;
	}

	public MapConfig getMapConfig(String campusName)
	{
		// Yields null when no table was given. When a table is present, a null campusName throws,
		// because Hashtable rejects null keys.
		return _campusMap != null ? _campusMap.get(campusName):null;
	}
	
	public ObjectVector getPllistResult()
	{
		return _mpMaps;
	}
}
