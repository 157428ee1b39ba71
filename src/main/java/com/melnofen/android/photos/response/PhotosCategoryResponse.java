/*
 * Wraps a list of parsed categories as a sync response. The constructor copies the list's elements
 * into a new Vector, so later changes to the caller's list do not reach the result. The nested
 * Error carries a failed request.
 */
package com.melnofen.android.photos.response;

import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.core.parse.SyncableResponse;

import java.util.List;
import java.util.Vector;

public class PhotosCategoryResponse extends SyncableResponse
{

	public static class Error extends RequestFailure
	{
		public Error(Object source, Throwable cause)
		{
			super(source, cause);
		}
	}

	private Vector result = null;

	public PhotosCategoryResponse(List list)
	{
		result = new Vector(list);
	}

	public Vector getResult()
	{
		return result;
	}
}
