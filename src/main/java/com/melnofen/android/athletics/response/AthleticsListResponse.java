/*
 * Holds the result of parsing the sports list: the sports vector built by
 * AthleticsListResponseHandler and the hash text read from the same document.
 */
package com.melnofen.android.athletics.response;

import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.core.parse.SyncableResponse;

import java.util.Vector;

public class AthleticsListResponse extends SyncableResponse 
{
	/**
	 * The constructor always replaces this empty vector with its argument, so result is null if
	 * null is passed in.
	 */
	private ObjectVector result = new ObjectVector();
	private String hashValue;
	
	
	public AthleticsListResponse(ObjectVector result, String hashValue) 
	{
		this.result = result;
		this.hashValue = hashValue;
	}
	
	public Vector getResult() 
	{
		return result;
	}
	
	public String getHashValue()
	{
		return this.hashValue;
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
