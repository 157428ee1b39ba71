/*
 * Adds a calendar toggle to a schedule event detail screen. safeOnCreate reads the raw server date
 * and the all-day and TBA flags from the arguments, and safeOnSaveInstanceState writes the same
 * three values back out; the visible date label is filled from the separate "date" argument. Each
 * safeOnResume enables the options menu and invalidates it. safeOnCreateOptionsMenu then asks
 * CalendarUtil whether the event is already in the calendar and offers an add or a remove action.
 * Selecting that action adds or deletes the event and invalidates the menu again, so the label
 * flips.
 */
package com.melnofen.android.athletics.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.athletics.R;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.util.CalendarUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

/**
 * Class for Athletics schedule that implement {@link AthleticsBaseFragment}.
 */
public class AthleticsScheduleDetailFragment extends AthleticsBaseFragment
{
	/**
	 * Keys shared by the arguments and the saved state. DATE_TIME_FORMAT_NO_TZ holds the raw
	 * server date that is passed to CalendarUtil; the label's display text comes from the "date"
	 * key instead.
	 */
	public static final String DATE_TIME_FORMAT_NO_TZ = "date_from_server";
	public static final String IS_ALL_DAY = "isAllDay";
	public static final String IS_DATE_TBA = "isDateTBA";

	
	private String _date_time_format_no_tz = "";
	private boolean _is_all_day;
	private boolean _is_date_tba;
	/**
	 * Because this field is static, its value is shared by every instance of this fragment. It is
	 * overwritten each time the menu is created and after each toggle.
	 */
	private static boolean _isEventInCalendar = false;
	
	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
		super.safeOnCreate(savedInstanceState);
		
		Bundle arguments = getArguments();
		if (arguments != null)
		{
			_date_time_format_no_tz = arguments.getString(DATE_TIME_FORMAT_NO_TZ);
			_is_all_day = arguments.getBoolean(IS_ALL_DAY);
			_is_date_tba = arguments.getBoolean(IS_DATE_TBA);
		}
	}
	
	@Override
	public View safeOnCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = super.safeOnCreateView(inflater, container, savedInstanceState);
		if (rootView != null)
		{
			TextView date_text = (TextView) rootView.findViewById(R.id.date);
			// The label shows the "date" argument as given; the raw server date stored in the
			// fields is never displayed.
			safeSetText(getArguments().getString("date"), date_text);
		}
		return rootView;
	}

	@Override
	public void safeOnSaveInstanceState(Bundle outState)
	{
		super.safeOnSaveInstanceState(outState);
		
		outState.putString(DATE_TIME_FORMAT_NO_TZ, _date_time_format_no_tz);
		outState.putBoolean(IS_ALL_DAY, _is_all_day);
		outState.putBoolean(IS_DATE_TBA, _is_date_tba);
	}
	
	
	@Override
	public void safeOnResume()
	{
		super.safeOnResume();
		
		// Invalidating the menu on every resume forces it to be rebuilt, so the calendar state is
		// queried again each time the screen returns.
		setHasOptionsMenu(true);
		getSherlockActivity().supportInvalidateOptionsMenu();
		
		
	}

	/**
	 * Create the menu option button and chose the 
	 * correct icon/text based on current calendar state. 
	 * Show it in the Action Bar if there is room. 
	 */
	@Override
	public void safeOnCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		int title;
		int icon;
		
		// Boolean.toString gives "true" or "false", and that string is the form in which
		// CalendarUtil receives the all-day flag.
		String allDayFlag = Boolean.toString(_is_all_day);
		// The lookup uses the event title, the raw date and the all-day flag, and its result
		// decides which action the single menu item offers.
		_isEventInCalendar = CalendarUtil.isEventInCalendar(getActivity(), _title, _date_time_format_no_tz, allDayFlag);
		
		if (_isEventInCalendar)
		{
			title = TCR.getString("menu_remove_event", R.string.menu_remove_event);
			icon = R.drawable.menu_remove_from_calendar;
		}
		else 
		{
			title = TCR.getString("menu_add_event", R.string.menu_add_event);
			icon = R.drawable.menu_add_to_calendar;
		}
		// Item id 0 is the id that safeOnOptionsItemSelected handles. The item is disabled when
		// the date is TBA.
		menu.add(0, 0, 0, title).setIcon(icon).setEnabled(!_is_date_tba).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
	}
	
	
	@Override
	public void safeOnPrepareOptionsMenu(Menu menu)
	{
		// Assumes the calendar item is the first item in the menu. It stays hidden unless a raw
		// date is present and the date is not TBA; for example, a blank date string or
		// isDateTBA=true hides it.
		if (_isEventInCalendar)
		{
			menu.getItem(0).setTitle(TCR.getString("menu_remove_event", R.string.menu_remove_event))
					.setIcon(R.drawable.menu_remove_from_calendar)
					.setVisible((StringUtils.isNotBlank(_date_time_format_no_tz)) && !(_is_date_tba));
		}
		else 
		{
			menu.getItem(0).setTitle(TCR.getString("menu_add_event", R.string.menu_add_event))
			.setIcon(R.drawable.menu_add_to_calendar)
			.setVisible((StringUtils.isNotBlank(_date_time_format_no_tz)) && !(_is_date_tba));
		}
	}

	/**
	 * When the menu item is selected, change its title/icon
	 * depending on its current state.  Make the appropriate
	 * call to the CalendarUtil for either adding or deleting 
	 * the event. 
	 */
	@Override
	public boolean safeOnOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case 0:
			// The current state tells CalendarUtil whether to add or to delete, and the returned
			// value becomes the new state. The raw date and the title are each passed twice.
			_isEventInCalendar = CalendarUtil.addOrDeleteCalendarEvent(_isEventInCalendar, getActivity(), _title, 
					_date_time_format_no_tz, Boolean.toString(_is_all_day), _date_time_format_no_tz, _title, _location);

			getSherlockActivity().supportInvalidateOptionsMenu();

			return true;
		}
		// Any other item id returns false, leaving the item for other handlers.
		return false;
	}
}
