/*
 * Gives event results their own AthleticsInfoResponse type, so subscribers can receive them by
 * type.
 */
package com.melnofen.android.athletics.response;

import com.melnofen.android.core.data.ObjectVector;

public class AthleticsEventInfoResponse extends AthleticsInfoResponse 
{
	
	public AthleticsEventInfoResponse(ObjectVector result) 
	{
		super(result);
	}
	
}
