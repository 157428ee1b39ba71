package com.melnofen.android.core.util;

import android.content.Intent;
import android.net.Uri;

/**
 * Utility class to create an intent that dials a phone number
 *
 */
public class DialIntents {
	private static String phoneNumber = null;
	public static Intent createDialIntent(String phoneNum)
	{
		if (phoneNum == null)
		{
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
		return intent;
	}
}
