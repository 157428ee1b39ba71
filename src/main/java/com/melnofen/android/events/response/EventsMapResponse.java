/*
 * Holds the map points returned by an events map request as a syncable response, with a nested
 * failure type for when that request fails.
 */
package com.melnofen.android.events.response;

import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.core.parse.SyncableResponse;
import com.melnofen.android.mosaic_shared.maps.MapPoint;

import java.util.Vector;

public class EventsMapResponse extends SyncableResponse
{

	private Vector<MapPoint>	_response	= null;

	public EventsMapResponse(Vector<MapPoint> response)
	{
		super();
		// Stores the caller's vector reference itself, so later changes to that vector show
		// through getResponse.
		this._response = response;
	}

	public Vector<MapPoint> getResponse()
	{
		return _response;
	}

	@Override
	public String toString()
	{
		if (_response == null)
			return "MapResponse[null buildings list]";

		StringBuilder sb = new StringBuilder("MapResponse[");

		for (MapPoint point : _response)
		{
			// Each point ends with a newline, so two points give "MapResponse[p1\np2\n]".
			sb.append(point).append("\n");
		}

		sb.append("]");
		return (sb.toString());
	}

	public static class Error extends RequestFailure
	{
		public Error(Object object, Throwable e)
		{
			super(object, e);
		}
	}

}
