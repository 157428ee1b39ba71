/*
 * Finishes the activity it was built with when it receives the athletics kill broadcast.
 * AthleticsListActivity sends that broadcast when the saved hash of the sports list changes.
 */
package com.melnofen.android.athletics.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melnofen.android.core.log.Logger;

/**
 * Closes the athletics screen it belongs to when the athletics data changed (the kill action).
 */
public class AthleticsKillReceiver extends BroadcastReceiver
{
	public static final String ATHLETICS_KILL_ACTION = "com.melnofen.android.athletics.activity.athleticskillaction";

	private final Activity _activity;

	public AthleticsKillReceiver(Activity activity)
	{
		_activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The action is checked so that any other intent reaching this receiver leaves the
		// activity open.
		if (ATHLETICS_KILL_ACTION.equals(intent.getAction()))
		{
			Logger.warn("Got a kill action for athletics");
			_activity.finish();
		}
	}
}
