/*
 * Gives news results their own AthleticsInfoResponse type, so subscribers can receive them by
 * type.
 */
package com.melnofen.android.athletics.response;

import com.melnofen.android.core.data.ObjectVector;

public class AthleticsNewsInfoResponse extends AthleticsInfoResponse 
{
	
	public AthleticsNewsInfoResponse(ObjectVector result) 
	{
		super(result);
	}
	
}
