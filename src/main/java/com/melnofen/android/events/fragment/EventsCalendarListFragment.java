/*
 * Shows either the list of calendars or the categories of one calendar, depending on the
 * CALENDAR_INDEX argument. Each resume enqueues the calendars request; the response arrives on the
 * Otto bus handler and reaches populateView through doPopulateView. With index -1 it lists the
 * calendars, or selects the only one at once through the host activity's
 * OnCalendarSelectedListener. With an index it lists that calendar's categories plus an added
 * "All" row, or only the children of PARENT_CATEGORY_ID. A click either asks the host to open a
 * deeper list or starts the events activity for a leaf category or for the All row.
 */
package com.melnofen.android.events.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.core.listview.ViewObjectListAdapter;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.events.R;
import com.melnofen.android.events.response.EventsCalendarResponse;
import com.melnofen.android.events.uiwrapper.EventsCalendarViewObject;
import com.melnofen.android.events.uiwrapper.EventsCategoryViewObject;
import com.melnofen.android.events.util.EventsAnalytics;
import com.melnofen.android.events.util.EventsCallBuilderUtil;
import com.melnofen.android.events.util.EventsCategoriesAdapter;
import com.melnofen.android.events.util.KickOffActivityUtil;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.fragment.CategoryListFragment;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;

public class EventsCalendarListFragment extends CategoryListFragment
{
	/** @member Fragment argument and saved state keys */
	public static final String CALENDAR_INDEX = "CALENDAR_INDEX";
	public static final String PARENT_CATEGORY_ID = "PARENT_CATEGORY_ID";
	public static final String PARENT_CATEGORY_NAME = "PARENT_CATEGORY_NAME";
	public static final String NUM_CALENDARS = "NUM_CALENDARS";

	/**
	 * One row layout serves both the calendar list and the category list.
	 */
	private static final int LIST_ITEM = R.layout.events_calendar_list_item;

	/** @member Values read from the fragment arguments and saved state */
	public int _calendarIndex = -1;
	public String _parentCategoryId = "";
	public String _parentCategoryName = "";
	/**
	 * Saved in instance state and recounted from every response.
	 */
	public int _numCalendars;

	/** @member Listener for calendar or category selection */
	OnCalendarSelectedListener _calendarSelectedListener;

	/** @member Date string for initial date selected from API */
	private String _initialDateString;

	/**
	 * The host activity must implement this. categoryId is null when a calendar, rather than a
	 * category, was chosen, and flowId names the step being opened.
	 */
	public interface OnCalendarSelectedListener
	{
		public void onCalendarSelected(int position, String categoryId, String categoryName, String flowId);
	}

	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
		super.safeOnCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null)
		{
			// A missing CALENDAR_INDEX key reads as 0, so the default of -1 (calendar list)
			// remains only when the fragment has no arguments at all.
			_calendarIndex = args.getInt(CALENDAR_INDEX);
			_parentCategoryId = args.getString(PARENT_CATEGORY_ID);
			_parentCategoryName = args.getString(PARENT_CATEGORY_NAME);
		}
		if (savedInstanceState != null)
		{
			_numCalendars = savedInstanceState.getInt(NUM_CALENDARS);
		}
	}

	@Subscribe
	public void onEventsCalendarResponseError(EventsCalendarResponse.Error error)
	{
		// Hands the failure to the inherited handler together with the response class and the
		// request that failed.
		handleTaskException(error.getThrowable(), EventsCalendarResponse.class, (RequestCallSpec)error.getRequest());
	}

	@Subscribe
	public void onEventsCalendarResponse(EventsCalendarResponse response)
	{
		Logger.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
		// doPopulateView is the route by which the response reaches populateView.
		doPopulateView(response);
	}

	@Override
	public void safeOnAttach(Activity activity)
	{
		try
		{
			// Fails at attach time if the host activity lacks the interface, and names that
			// activity in the message.
			_calendarSelectedListener = (OnCalendarSelectedListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnCalendarSelectedListener");
		}
	}

	@Override
	public void safeOnSaveInstanceState(Bundle outState)
	{
		super.safeOnSaveInstanceState(outState);
		outState.putInt(NUM_CALENDARS, _numCalendars);
	}

	@Override
	public void safeOnResume()
	{
		super.safeOnResume();

		// The calendars are requested on every resume, so the list is rebuilt each time the
		// fragment returns.
		startDataLoad();
	}

	@Override
	public void startDataLoad()
	{
		RequestCallSpec calendarsCall = EventsCallBuilderUtil.getCalendarsCall(getActivity());
		MosaicDataRequestor.getInstance().enqueueRequest(calendarsCall);
		Logger.info("CalendarListFragment: enqueueing request for data");
	}

	@Override
	public void populateView(Object data)
	{
		if (data instanceof EventsCalendarResponse)
		{
			EventsCalendarResponse response = (EventsCalendarResponse) data;
			_initialDateString = response.getInitialDateString();
			List<EventsCalendarViewObject> calendars = response.getCalendars();
			// Kept for instance state; 0 also covers a null calendar list.
			_numCalendars = CollectionUtils.sizeOf(calendars);
			if (_numCalendars > 0)
			{
				// Three cases: index -1 shows calendars, an index inside 0.._numCalendars-1 shows
				// that calendar's categories, and any other index leaves the list unchanged.
				if (_calendarIndex <= -1)
				{
					// With a single calendar the list is skipped and the host opens it straight
					// away.
					if (_numCalendars == 1)
					{
						EventsCalendarViewObject calendar = calendars.get(0);
						// Position 0, no category and an empty flowId mark the automatic choice.
						_calendarSelectedListener.onCalendarSelected(0, null, calendar.getName(), "");
					}
					else
					{
						ViewObjectListAdapter adapter = new ViewObjectListAdapter(getActivity(), calendars, LIST_ITEM);
						setListAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				}
				else if (_calendarIndex >= 0 && _calendarIndex < _numCalendars)
				{
					List<EventsCategoryViewObject> categories = calendars.get(_calendarIndex).getCategories();
					if (CollectionUtils.sizeOf(categories) > 0)
					{
						List<EventsCategoryViewObject> items = CollectionUtils.newList();
						// A nested level shows only the children of the parent category; the All
						// row is added only at the top level.
						if (!StringUtils.isBlank(_parentCategoryId))
						{
							categories = getChildrenForSelectedCategory(categories, _parentCategoryId);
						}
						else
						{
							EventsCategoryViewObject all = (EventsCategoryViewObject) EventsCategoryViewObject.getFactory().newBean();
							all.setName(getString(TCR.getString("all", R.string.all)));
							all.setIsAll(true);
							// This color code denotes this is the "All" category, for background color purposes
							all.setColorCode(-1);
							items.add(all);
						}
						// The All row, when present, stays first, ahead of the categories.
						items.addAll(categories);
						EventsCategoriesAdapter adapter = new EventsCategoriesAdapter(getActivity(), items, LIST_ITEM);
						setListAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
					else
					{
						displayText(TCR.getString("no_categories", R.string.no_categories), R.color.black);
						Logger.info("CalendarCategoryListFragment: received response with NO items");
					}
				}
			}
			else
			{
				displayText(TCR.getString("no_calendars", R.string.no_calendars), R.color.black);
				Logger.info("CalendarListFragment: received response with NO items");
			}
		}
	}

	@Override
	public void safeOnListItemClick(ListView l, View v, int position, long id)
	{
		// The same index test as in populateView tells whether the clicked row is a calendar or a
		// category.
		if (_calendarIndex <= -1)
		{
			EventsCalendarViewObject calendar = (EventsCalendarViewObject) l.getItemAtPosition(position);
			// The index is always -1 here, so the flowId is the class name followed by "-1".
			String flowId = EventsCalendarListFragment.class.getName() + _calendarIndex;
			_calendarSelectedListener.onCalendarSelected(position, null, calendar.getName(), flowId);
		}
		else
		{
			EventsCategoryViewObject category = (EventsCategoryViewObject) l.getItemAtPosition(position);

			// The All row opens the events activity for the whole calendar, with the localized All
			// label and color code -1.
			if (category.isAll())
			{
				String allName = getString(TCR.getString("all", R.string.all));
				KickOffActivityUtil.kickOffEventsEventActivity(getActivity(), true, category.getName(),
					category.getCategoryId(), category.getId(), allName, _categoryId, -1, _initialDateString);
				EventsAnalytics.allSelected(MosaicAnalyticsUtil.get(getActivity()));
				MosaicLocalyticsUtil.tagEvent(getActivity(), "Events All Selected");
			}
			else if (CollectionUtils.isNotEmpty(category.getChildren()))
			{
				// Without this, a null id would add the text "null" to the flowId; with index 2
				// and an empty id the flowId is the class name followed by "2".
				if (_categoryId == null)
				{
					_categoryId = "";
				}
				String flowId = EventsCalendarListFragment.class.getName() + _calendarIndex + _categoryId;
				// Passes this calendar's index so the host opens a deeper list of the same
				// calendar, with the clicked category as the parent.
				_calendarSelectedListener.onCalendarSelected(_calendarIndex, category.getId(), category.getName(),
					flowId);
			}
			else
			{
				// A category with no children opens the events activity filtered to that category
				// and its color.
				KickOffActivityUtil.kickOffEventsEventActivity(getActivity(), false, category.getName(),
					category.getCategoryId(), category.getId(), category.getName(), _categoryId,
					category.getColorCode(), _initialDateString);
				EventsAnalytics.categorySelected(MosaicAnalyticsUtil.get(getActivity()), category.getName());
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Category", category.getName());
				MosaicLocalyticsUtil.tagEvent(getActivity(), "Events Category Selected", map);
			}
		}
	}

	/**
	 * Depth-first search that returns the children of the first category whose id equals
	 * selectedId. A match deeper in the tree with no children gives an empty result, so the search
	 * goes on with the next sibling. Returns null when no category matches or selectedId is blank.
	 */
	private List<EventsCategoryViewObject> getChildrenForSelectedCategory(List<EventsCategoryViewObject> categories,
		String selectedId)
	{
		if(!StringUtils.isBlank(selectedId))
		{
			for(EventsCategoryViewObject category : categories)
			{
				List<EventsCategoryViewObject> child = category.getChildren();
				if(selectedId.equals(category.getId()))
				{
					return child;
				}
				if(CollectionUtils.isNotEmpty(child))
				{
					child = getChildrenForSelectedCategory(child, selectedId);

					if(CollectionUtils.isNotEmpty(child))
					{
						return child;
					}
				}
			}
		}
		return null;
	}
}
