/*
 * Base activity that shows events under action bar tabs: a list tab, an optional day tab and a
 * month tab, configured from calendar and category extras on the launching intent. safeOnCreate
 * reads those extras and, on recreation, restores the saved tab position and the day-tab flag.
 * populateView builds the tabs once, when data arrives, and reselects the restored tab.
 * safeOnSaveInstanceState writes the current tab position back for that restore. The "Today" menu
 * item moves whichever fragment fills the content frame to the current date, and safeOnResume
 * locks the month fragment to portrait on lower screen densities.
 */
package com.melnofen.android.events.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.TaskStackBuilder;
import android.util.DisplayMetrics;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.fragment.PopulatableListFragment;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.UiUtils;
import com.melnofen.android.events.R;
import com.melnofen.android.events.data.EventsEventObject;
import com.melnofen.android.events.fragment.EventsBaseDayFragment;
import com.melnofen.android.events.fragment.EventsBaseListFragment;
import com.melnofen.android.events.fragment.EventsBaseMonthFragment;
import com.melnofen.android.events.response.EventsEventResponse;
import com.melnofen.android.events.util.EventsAnalytics;
import com.melnofen.android.mosaic_shared.activity.MosaicDataFragmentActivity;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Calendar;
import java.util.Set;

/**
 * Abstract activity for events that contain tabs
 */
public abstract class EventsBaseTabActivity extends MosaicDataFragmentActivity implements ActionBar.TabListener {
	public static final String REMOVE_DAY_TAB = "REMOVE_DAY_TAB";
	public static final String SELECTED_TAB = "SELECTED_TAB";
    protected static final int ACTION_SEARCH = 9958608;
    private static final int MENU_TODAY = 13672;
    /**
     * showDayView returns false as soon as one date has more limited day events than this, so 23
     * events on a single date hides the day view.
     */
    private static final int MAX_EVENTS_FOR_DAY_VIEW = 22;

	protected int LIST_TAB = 0;
	protected int DAY_TAB = 1;
	protected int MONTH_TAB = 2;
	/**
	 * populateView clears this after reselecting the restored tab, so the restore happens at most
	 * once.
	 */
	boolean _tabsLoading = false; // set when the tabs are rebuilt from a saved instance state

	protected String _calendarName;
    protected String _mc2CategoryId;
    protected String _categoryId;
	protected String _parentCategoryId;
	protected String _categoryName;
	protected int _colorCode;
	protected boolean _displayAllEvents;
	/**
	 * Holds a tab position as returned by getPosition, so its meaning depends on whether the day
	 * tab was present; for example, 1 means the day tab when it is shown and the month tab when it
	 * is removed.
	 */
	protected int _selectedTab;
	protected boolean _removeDayTab = false; // used to determine if the day tab should not show up because there are too many events


    @Override
    public void startDataLoad() {
    }

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);

		Intent intent = getIntent();
		_calendarName = intent.getStringExtra("calendar_name");
        _mc2CategoryId = intent.getStringExtra("mc2_category_id");
        _categoryId = intent.getStringExtra("CATEGORY_ID");
		_categoryName = intent.getStringExtra("CATEGORY_NAME");
		_parentCategoryId = intent.getStringExtra("parent_category_id");
		// Defaults to white when the intent carries no color.
		_colorCode = intent.getIntExtra("color_code", Color.WHITE);
		_displayAllEvents = intent.getBooleanExtra("display_all_events", false);

		if(savedInstanceState != null) {
			_removeDayTab = savedInstanceState.getBoolean(REMOVE_DAY_TAB);
			_selectedTab = savedInstanceState.getInt(SELECTED_TAB);
			// Tells populateView to reselect the restored tab once the tabs exist.
			_tabsLoading = true;
		} else {
			// A fresh start defaults to the list tab.
			_selectedTab = 0;
		}

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
	protected void buildAncestry() {
        // The synthetic back stack is the main activity followed by the calendar list, which is
        // also the up destination.
        _taskBuilder = TaskStackBuilder.from(this)
                .addNextIntent(UiUtils.createMainActivityIntent((Context) this));

		_upIntent = new Intent(this, EventsCalendarListActivity.class);
		_taskBuilder.addNextIntent(_upIntent);
	}

	@Override
	public void populateView(Object responseObject) {
        ActionBar ab = getSupportActionBar();

		// Tabs are built only when none exist, so later populateView calls do not add duplicate
		// tabs.
		if (ab.getNavigationItemCount() <= 0) {
			ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

			ActionBar.Tab listTab = ab.newTab();
			listTab.setText(getString(TCR.getString("list", R.string.list)));
			listTab.setTabListener(this);
			ab.addTab(listTab);
            // The list tab is the reselect candidate only for saved position 0; for any other
            // position it is cleared so that a later tab can match.
            ActionBar.Tab tab = listTab;
			if (_selectedTab != 0) {
                tab = null;
			}

			// Without the day tab the month tab moves up one place, so the saved position that
			// selects it is 1 instead of 2.
			int monthTabPosition;
			if (!_removeDayTab) {
				// Day tab is not shown if it contains too many events
				ActionBar.Tab dayTab = ab.newTab();
				dayTab.setText(getString(TCR.getString("day", R.string.day)));
				dayTab.setTabListener(this);
				ab.addTab(dayTab);
				if (_selectedTab == 1) {
                    tab = dayTab;
				}
				monthTabPosition = 2;
			} else {
				monthTabPosition = 1;
			}

			ActionBar.Tab monthTab = ab.newTab();
			monthTab.setText(getString(TCR.getString("month", R.string.month)));
			monthTab.setTabListener(this);
			ab.addTab(monthTab);
			if (_selectedTab == monthTabPosition) {
                tab = monthTab;
            }

			// When the saved position matches no tab, for example 2 with the day tab removed, no
			// explicit selection is made.
			if (_tabsLoading && tab != null) {
				_tabsLoading = false;
				ab.selectTab(tab);
			}
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// Unused
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// Unused
	}

	@Override
	public void safeOnSaveInstanceState(Bundle outState) {
		super.safeOnSaveInstanceState(outState);

		// Saves the selected tab and whether the day tab is removed
        ActionBar ab = getSupportActionBar();
        // If no tab is selected, no position is stored, and Bundle.getInt then restores 0, which
        // is the list tab.
        ActionBar.Tab tab = ab.getSelectedTab();
		if (tab != null){
			outState.putInt(SELECTED_TAB, tab.getPosition());
		}
		outState.putBoolean(REMOVE_DAY_TAB, _removeDayTab);
	}

    @Override
    public boolean safeOnCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_TODAY, Menu.NONE, TCR.getString("today", R.string.today))
                .setIcon(R.drawable.menu_go_to_today)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        return true;
    }

	@Override
	public boolean safeOnOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
            case ACTION_SEARCH:
                onSearchRequested();
                return true;
			case MENU_TODAY:
                EventsAnalytics.todayPressed(MosaicAnalyticsUtil.get(this));
				MosaicLocalyticsUtil.tagEvent(this, "Events Today Pressed");
				// The current content fragment decides which refresh runs; the type checks are
				// independent, so a fragment matching several types would get each refresh.
				PopulatableListFragment fragment = (PopulatableListFragment) getSupportFragmentManager().findFragmentById(R.id.content_fragment);
				if(fragment instanceof EventsBaseListFragment) {
					// This takes care of refreshing the tab when the "Today" menu icon is clicked
					((EventsBaseListFragment) fragment).goToToday();
				}
				if(fragment instanceof EventsBaseDayFragment) {
					// This takes care of refreshing the tab when the "Today" menu icon is clicked
					((EventsBaseDayFragment) fragment).displayEvents(Calendar.getInstance());
				}
				// The month view needs three steps: show the current date, reload its events, then
				// run its post-change update.
				if(fragment instanceof EventsBaseMonthFragment) {
					// This takes care of refreshing the tab when the "Today" menu icon is clicked
					((EventsBaseMonthFragment) fragment).displayDate(Calendar.getInstance());
					((EventsBaseMonthFragment) fragment).doLoadEvents();
					((EventsBaseMonthFragment) fragment).postMonthChange();
				}
				return true;
		}
		return super.safeOnOptionsItemSelected(item);
	}

	@Override
	public void safeOnResume() {
		super.safeOnResume();

		// The month view is kept in portrait on lower densities
		PopulatableListFragment fragment = (PopulatableListFragment) getSupportFragmentManager().findFragmentById(R.id.content_fragment);
		if(fragment instanceof EventsBaseMonthFragment) {
			// Densities not listed here keep whatever orientation was last requested.
			switch (getResources().getDisplayMetrics().densityDpi) {
				case DisplayMetrics.DENSITY_LOW:
				case DisplayMetrics.DENSITY_MEDIUM:
				case DisplayMetrics.DENSITY_HIGH:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				case DisplayMetrics.DENSITY_XHIGH:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
					break;
			}
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
	}


	/**
	 * Determines if the details response contains more than the alloted max events for day view. If more then
	 * the day view will not be shown
	 *
	 * @param response The events response
	 * @param displayAll true if should display all events
	 * @return False if the day view will not be shown
	 */
	protected boolean showDayView(EventsEventResponse response, boolean displayAll) {
		// Each date is looked up either across all events or within this activity's category. Null
		// event objects are skipped, and an empty date set returns true.
		@SuppressWarnings({"unchecked"})
		Set<String> datesList = displayAll ? response.getDates() : response.getDatesByCategory(_categoryId);
		EventsEventObject eventsObj;
		for(String date : datesList) {
			if(displayAll) {
				eventsObj = response.getEventsByDate(date);
			} else {
				eventsObj = response.getEventsByDate(_categoryId, date);
			}

			// CollectionUtils.sizeOf measures the limited day-event collection; the check fails
			// only when that size is strictly greater than the cap.
			if(eventsObj != null && CollectionUtils.sizeOf(eventsObj.getLimitedDayEvents()) > MAX_EVENTS_FOR_DAY_VIEW) {
				return false;
			}
		}

		return true;
	}
}
