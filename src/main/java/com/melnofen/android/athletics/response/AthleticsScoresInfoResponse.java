/*
 * Gives scores results their own AthleticsInfoResponse type, which the scores list fragment
 * subscribes to.
 */
package com.melnofen.android.athletics.response;

import com.melnofen.android.core.data.ObjectVector;

public class AthleticsScoresInfoResponse extends AthleticsInfoResponse 
{
	
	public AthleticsScoresInfoResponse(ObjectVector result) 
	{
		super(result);
	}
	
}
