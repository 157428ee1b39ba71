/*
 * Base response that holds one parsed ObjectVector of items, which getInfo returns as a raw
 * Vector. Its nested Error is the only failure type the event, news and scores subclasses shown
 * here have.
 */
package com.melnofen.android.athletics.response;

import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.core.parse.SyncableResponse;

import java.util.Vector;

public class AthleticsInfoResponse extends SyncableResponse 
{
	private ObjectVector info;
	
	
	public AthleticsInfoResponse(ObjectVector events) 
	{
		this.info = events;
	}
	
	public Vector getInfo() 
	{
		return info;
	}
	
	/*
	 * Failure Response
	 */
	public static class Error extends RequestFailure 
	{
		public Error(Object request, Throwable throwable)
		{
			super(request, throwable);
		}
	}
	
}
