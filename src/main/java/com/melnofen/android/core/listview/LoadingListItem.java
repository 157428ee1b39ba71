/*
 * A list row that shows a title in a given text color and, when the title matches the loading
 * string, a loading drawable. ListItemViewHolder spins that drawable with the animation from
 * createLoadingAnimation, and its bindImageResource hides the view when the second image resource
 * is 0.
 */
package com.melnofen.android.core.listview;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.melnofen.android.core.R;
import com.melnofen.android.core.data.DateObject;

public class LoadingListItem implements ListItem
{
	private Activity activity;
	private String title;
	private int textColor;
	
	public LoadingListItem(Activity activity, String title, int textColor)
	{
		this.activity = activity;
		this.title = title;
		this.textColor = textColor;
	}

	@Override
	public String getBody()
	{
		return null;
	}

	@Override
	public DateObject getDate()
	{
		return null;
	}

	@Override
	public int getImageResource()
	{
		int returnValue = 0;
		// textColor is compared with color resource IDs, not resolved colors. A loading title with
		// R.color.white gives the light drawable, black or mid_gray give the dark one, and
		// anything else returns 0.
		if(title.equals(activity.getResources().getString(R.string.loading)) && R.color.white == textColor)
		{
			returnValue = R.drawable.loading_actionbar_light;
		}
		else if (title.equals(activity.getResources().getString(R.string.loading)) && R.color.black == textColor)
		{
			returnValue = R.drawable.loading_actionbar_dark;
		}
		else if(title.equals(activity.getResources().getString(R.string.loading)) && R.color.mid_gray == textColor)
		{
			returnValue = R.drawable.loading_actionbar_dark;
		}
		return returnValue;
	}

	@Override
	public String getTitle()
	{
		return title;
	}

	@Override
	public String getSubtitle()
	{
		return null;
	}

	@Override
	public int getImageResourceTwo()
	{
		return 0;
	}

	@Override
	public int getBackgroundResourceID()
	{
		return 0;
	}

	@Override
	public int getTextColor()
	{
		return this.textColor;
	}
	
	/**
	 * A new rotate animation is loaded on each call.
	 */
	public Animation createLoadingAnimation(Context con)
	{
		Animation loadIcon = AnimationUtils.loadAnimation(con, R.anim.rotate);
		return loadIcon;
	}
}
