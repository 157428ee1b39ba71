/*
 * Shows the details of one calendar event whose id, title, dates, location and color arrive as
 * intent extras. A time card and header are drawn at once; startDataLoad then enqueues a detail
 * request, and the TCAttributeResponse delivered on the bus adds one card per attribute group. At
 * the same time a background task checks whether the event is already in the device calendar and
 * refreshes the menu. The options menu has two toggles, favorite (stored through EventsDao by
 * event id and start date) and device calendar entry, and both stay disabled or hidden until
 * populateView has run. If another module was current on entry, the activity switches the current
 * module to Events and removes it again in safeOnDestroy.
 */
package com.melnofen.android.events.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.UiUtils;
import com.melnofen.android.core.util.Navigator;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.core.util.TimeZoneUtils;
import com.melnofen.android.events.R;
import com.melnofen.android.events.database.EventsDao;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.events.util.ColorCodeUtil;
import com.melnofen.android.events.util.EventsAnalytics;
import com.melnofen.android.events.util.EventsCallBuilderUtil;
import com.melnofen.android.mosaic_shared.activity.MosaicDataFragmentActivity;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponse;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsCard;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsTCAttribute;
import com.melnofen.android.mosaic_shared.util.CalendarUtil;
import com.melnofen.android.mosaic_shared.util.DetailsUtil;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.TimeZone;

/**
 * Details activity for Calendar Events
 */
public class EventsDetailsActivity extends MosaicDataFragmentActivity
{
	/**
	 * Saved-state key for _isEventInCalendar, so the calendar toggle keeps its state across
	 * recreation.
	 */
	public static final String IS_EVENT_IN_CALENDAR  = "IS_EVENT_IN_CALENDAR";

	/**
	 * Read from the "event_color_code" extra, defaulting to 0; it colors the header strip and is
	 * stored with a new favorite.
	 */
	private int _colorCode;
	private String _eventId;
	private String _eventTitle;
	private String _eventDescription;
	/**
	 * Written by the background calendar check, by the calendar menu toggle and by saved-state
	 * restore; it picks the label and icon of the second menu item.
	 */
	private boolean _isEventInCalendar = false;

	private EventsDao _dao = null;

	/**
	 * Becomes true once populateView has run, even with no groups; until then both menu items are
	 * disabled in create and hidden in prepare.
	 */
	private boolean _isListPopulated = false;
	
	/**
	 * True only when this activity changed the current module itself, so safeOnDestroy knows to
	 * undo that change.
	 */
	private boolean _skippedEventsMainActivity = false;

    /**
     * Menu item ids; safeOnPrepareOptionsMenu finds the items by position 0 and 1, so the add
     * order in safeOnCreateOptionsMenu must stay favorite first, calendar second.
     */
    private static final int MENU_ADD_REMOVE_FAVORITE 		= 11;
    private static final int MENU_ADD_REMOVE_EVENT 			= 12;

	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
		super.safeOnCreate(savedInstanceState);
		
		// If Events is not the current module, it is made current here and the flag records that
		// it must be removed on destroy.
		AppDescriptor descriptor = AppDescriptor.getAppDescriptor(this);
		if (descriptor.getCurrentModule().getID().equals(InterModuleConstants.EVENTS.getModuleID())) {
		    _skippedEventsMainActivity = false;
		}
		else {
		    descriptor.setCurrentModule(InterModuleConstants.EVENTS.getModuleID());
		    _skippedEventsMainActivity = true;
		}

		_dao = EventsDao.getEventDao(this);

		Intent intent = getIntent();
		_colorCode = intent.getIntExtra("event_color_code", 0);
		_eventId = intent.getStringExtra("event_id");
		_eventTitle = intent.getStringExtra("event_title");

		// The restored value can be replaced later, when startDataLoad reruns the calendar check.
		if (savedInstanceState != null)
		{
			_isEventInCalendar = savedInstanceState.getBoolean(IS_EVENT_IN_CALENDAR);
		}

		setResult(Activity.RESULT_OK);

		ActionBar actionBar = getSupportActionBar();
        
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(TCR.getString("details", R.string.details));
		
		setupInitialView();
	}

	@Override
	protected void buildAncestry()
	{
		// The up and back stack is rebuilt as main activity, then EventsCalendarListActivity, with
		// an optional third entry added below.
		_taskBuilder = TaskStackBuilder.from(this)
				.addNextIntent(UiUtils.createMainActivityIntent((Context) this));
		_upIntent = new Intent(this, EventsCalendarListActivity.class);
		_taskBuilder.addNextIntent(_upIntent);
		
		// The launching list puts its class name and its state in a "PARENT_EXTRAS" bundle; when
		// the name is not blank, an intent for that class is pushed carrying the date, query,
		// calendar, category, color and all-events values so the list reopens as it was.
		Bundle extras = getIntent().getBundleExtra("PARENT_EXTRAS");
		String className = extras.getString("PARENT_CLASS");
		if(!StringUtils.isBlank(className))
		{
		    Class parent = Navigator.loadClass(className);
		    
    		_upIntent = new Intent(this, parent);
    		_upIntent.putExtra("initial_date_string", extras.getString("initial_date_string"));
    		_upIntent.putExtra("query", extras.getString("query"));
    		_upIntent.putExtra("search_display", extras.getString("search_display"));
    		_upIntent.putExtra("calendar_name", extras.getString("calendar_name"));
    		_upIntent.putExtra("CATEGORY_ID", extras.getString("CATEGORY_ID"));
    		_upIntent.putExtra("CATEGORY_NAME", extras.getString("CATEGORY_NAME"));
    		_upIntent.putExtra("parent_category_id", extras.getString("parent_category_id"));
    		_upIntent.putExtra("color_code", extras.getInt("color_code"));
    		_upIntent.putExtra("display_all_events", extras.getBoolean("display_all_events"));
    		_taskBuilder.addNextIntent(_upIntent);
		}
	}

	@Override
	public void safeOnResume()
	{
		super.safeOnResume();
		// The load is skipped when hasBeenPopulated() reports true, so returning to the screen
		// does not request the details again.
		if (!hasBeenPopulated())
		{
			startDataLoad();	
		}

	}

	@Override
	public void startDataLoad()
	{
        // Two independent async steps start here: the detail request goes to the shared requestor
        // and its answer comes back through the bus subscribers below, while the calendar lookup
        // runs in an AsyncTask with title, start date and all-day string in that order.
        RequestCallSpec eventDetailCall = EventsCallBuilderUtil.getEventDetailCall(this, _eventId);
        MosaicDataRequestor.getInstance().enqueueRequest(eventDetailCall);
        
        Intent intent = getIntent();
        new IsEventInCalendarTask(this).execute(_eventTitle, intent.getStringExtra("event_start_date"), intent.getStringExtra("event_is_all_day_string"));
	}

	/**
	 * Whenever we get a TCAttributeResponse Error, we go through this method
	 * when the response arrives through the bus
	 */
	@Subscribe
    public void onTCAttributeResponseError(TCAttributeResponse.Error response)
    {
		// Failures go to the base handler along with the expected response class and the request
		// that failed.
		handleTaskException(response.getThrowable(),
		                    TCAttributeResponse.class,
		                    (RequestCallSpec) response.getRequest());
    }

	/**
	 * Whenever we get a TCAttributeResponse, we go through this method when the
	 * response arrives through the bus
	 */
	@Subscribe
	public void onTCAttributeResponse(TCAttributeResponse response)
	{
		Logger.info(this.getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
		// Successful responses are handed to the base class's doPopulateView.
		doPopulateView(response);
	}

	@Override
	public void safeOnPause()
	{
		super.safeOnPause();
		// The database handle is released on every pause.
		if (_dao != null)
		{
			_dao.releaseDb();
		}
	}

	@Override
	public void safeOnSaveInstanceState(Bundle outState)
	{
		super.safeOnSaveInstanceState(outState);

		outState.putBoolean(IS_EVENT_IN_CALENDAR, _isEventInCalendar);
	}
	
	@Override
	public void safeOnDestroy()
	{
		super.safeOnDestroy();

		// Undoes the module switch made in safeOnCreate, only when this activity made it.
		if (_skippedEventsMainActivity) {
    		AppDescriptor descriptor = AppDescriptor.getAppDescriptor(this);
    		descriptor.removeModule(InterModuleConstants.EVENTS.getModuleID());
		}
		_isEventInCalendar = false;
	}

	@Override
	public int getLayout()
	{
		return R.layout.events_details_view;
	}

	private void setupInitialView()
	{
		// Add the initial view of the attributes (they will come in later)
		LinearLayout detailsView = (LinearLayout) findViewById(R.id.details_view);
		// The first card holds only the time, taken from the "event_date_for_display" extra; it is
		// inserted at index 0 so it stays above the group cards that populateView appends later.
		DetailsCard card = new DetailsCard();

		DetailsTCAttribute attribute = new DetailsTCAttribute();
		attribute.setLabel(getString(TCR.getString("details_attribute_time", R.string.details_attribute_time)));
		attribute.setValue(getIntent().getStringExtra("event_date_for_display"));
		card.addAttribute(attribute);
		detailsView.addView(card.getLayout(this), 0);

		// Set the title
		TextView txtHeaderText1 = (TextView) findViewById(R.id.txtHeaderText1);
		txtHeaderText1.setText(_eventTitle);

		ImageView imageView = (ImageView) findViewById(R.id.imgEventDetailColor);

		// Set the color
		imageView.setBackgroundColor(ColorCodeUtil.getEventCalendarColor(this, _colorCode));

		// Set the tab icon
        final int tabIconId = TCR.getDrawable("sb_events", R.drawable.sb_events);

		// Both icon arguments get the events tab icon, and the other image argument is null.
		DetailsUtil.loadHeaderImages(findViewById(android.R.id.content), null, tabIconId, tabIconId);

		// Header image isn't necessary for Events, so get rid of the placeholder
		FrameLayout headerImage = (FrameLayout) findViewById(R.id.frmHeaderImage);
		headerImage.setVisibility(View.GONE);
	}

	@Override
	public void populateView(Object response)
	{
		TCAttributeResponse tcAttributeResponse = (TCAttributeResponse) response;
		List<TCAttributeGroup> attributeGroups = tcAttributeResponse.getAttributeGroups();

		LinearLayout detailsView = (LinearLayout) findViewById(R.id.details_view);

		// With a null or empty group list no cards are added, but the list is still marked
		// populated, so the menu items become usable.
		if (attributeGroups != null && attributeGroups.size() > 0)
		{
			for (TCAttributeGroup group : attributeGroups)
			{
				ObjectVector attributes = group.getAttributes();

				DetailsCard card = new DetailsCard();
				card.setName(group.getName());
				card.addAttributes(attributes);

				detailsView.addView(card.getLayout(this));
			}
		}
		
		_isListPopulated = true;
		// Rebuilds the menu so both items pick up the new _isListPopulated value.
		supportInvalidateOptionsMenu();
	}

	@Override
	public boolean safeOnCreateOptionsMenu(Menu menu)
	{
		int textId;
		int drawableId;
		// The favorite state is looked up through the DAO each time the menu is built, so it
		// follows changes made by addRemoveBookmark.
		if (!isBookmarked())
		{
			textId = TCR.getString("add_to_favorites", R.string.add_to_favorites);
			drawableId = R.drawable.menu_favorites_add;
		}
		else
		{
			textId = TCR.getString("remove_from_favorites", R.string.remove_from_favorites);
			drawableId = R.drawable.menu_favorites_remove;
		}

		menu.add(Menu.NONE, MENU_ADD_REMOVE_FAVORITE, Menu.NONE, textId)
			.setIcon(drawableId)
    		.setEnabled(_isListPopulated)
    		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);;

    	if (_isEventInCalendar)
    	{
    		textId = TCR.getString("menu_remove_event", R.string.menu_remove_event);
    		drawableId = R.drawable.menu_remove_from_calendar;
    	}
    	else
    	{
    		textId = TCR.getString("menu_add_event", R.string.menu_add_event);
    		drawableId = R.drawable.menu_add_to_calendar;
    	}

    	menu.add(Menu.NONE, MENU_ADD_REMOVE_EVENT, Menu.NONE, textId)
    	    .setIcon(drawableId)
    		.setEnabled(_isListPopulated)
    		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);;

		return true;
	}
  
    @Override
	public boolean safeOnPrepareOptionsMenu(Menu menu)
	{
		// Refreshes the two items by position, repeating the choices made in
		// safeOnCreateOptionsMenu with visibility instead of enablement.
		if (!isBookmarked())
		{
			menu.getItem(0).setTitle(TCR.getString("add_to_favorites", R.string.add_to_favorites))
				.setIcon(R.drawable.menu_favorites_add)
				.setVisible(_isListPopulated);
		}
		else
		{
			menu.getItem(0).setTitle(TCR.getString("remove_from_favorites", R.string.remove_from_favorites))
				.setIcon(R.drawable.menu_favorites_remove)
	            .setVisible(_isListPopulated);
		}

		if (_isEventInCalendar)
		{
			menu.getItem(1).setTitle(TCR.getString("menu_remove_event", R.string.menu_remove_event))
    		    .setIcon(R.drawable.menu_remove_from_calendar)
    		    .setVisible(_isListPopulated);
		}
		else
		{
			menu.getItem(1).setTitle(TCR.getString("menu_add_event", R.string.menu_add_event))
    		    .setIcon(R.drawable.menu_add_to_calendar)
    		    .setVisible(_isListPopulated);
		}
		return true;
	}

	@Override
	public boolean safeOnOptionsItemSelected(MenuItem item)
	{
        switch (item.getItemId())
        {
            case MENU_ADD_REMOVE_FAVORITE:
            {
                addRemoveBookmark();
                break;
            }
            case MENU_ADD_REMOVE_EVENT:
            {
        		Intent intent = getIntent();
        		String eventStartDate = intent.getStringExtra("event_start_date");
        		String eventIsAllDayString = intent.getStringExtra("event_is_all_day_string");
        		String eventEndDate = intent.getStringExtra("event_end_date");
        		String eventLocation = intent.getStringExtra("event_location");
        		// CalendarUtil receives the current state and returns the new one; adding or
        		// deleting is decided from the value passed in, and the result replaces the field.
        		_isEventInCalendar = CalendarUtil.addOrDeleteCalendarEvent(_isEventInCalendar, this, _eventTitle, eventStartDate, eventIsAllDayString, eventEndDate, _eventDescription, eventLocation);
        		
        		// The selected item is updated directly here instead of invalidating the whole
        		// menu.
        		if (_isEventInCalendar)
             	{
             		item.setTitle(TCR.getString("menu_remove_event", R.string.menu_remove_event))
             		    .setIcon(R.drawable.menu_remove_from_calendar)
         	            .setVisible(_isListPopulated);
             	}
             	else
             	{
             		item.setTitle(TCR.getString("menu_add_event", R.string.menu_add_event))
             		    .setIcon(R.drawable.menu_add_to_calendar)
             		    .setVisible(_isListPopulated);
             	}
                break;
            }
            default:
            {
                return super.safeOnOptionsItemSelected(item);
            }
        }
        return true;
	}
	
	private boolean isBookmarked()
	{
		// Favorites are keyed by event id plus the date part of the start date in the default time
		// zone; removeFromBookmarks builds the same key, so the two must stay in step.
		String eventStartDate = getIntent().getStringExtra("event_start_date");
		TimeZone dateTimeZone = TimeZoneUtils.getDefaultTimeZone();
		String dateString = new DateObject(eventStartDate, dateTimeZone).date;
		return _dao.isAlreadyAFavorite(_eventId, dateString);
	}
	
	private void addRemoveBookmark()
    {
		if (!isBookmarked())
		{
			addToBookmarks();
		}
		else
		{
			removeFromBookmarks();
		}
		
		// Rebuilds the menu so the favorite item flips its label and icon.
		supportInvalidateOptionsMenu();
    }

	private void removeFromBookmarks()
	{
		// Same id and date key as isBookmarked, so the row found there is the one deleted.
		String eventStartDate = getIntent().getStringExtra("event_start_date");
		TimeZone dateTimeZone = TimeZoneUtils.getDefaultTimeZone();
		String dateString = new DateObject(eventStartDate, dateTimeZone).date;
		_dao.deleteFavorite(_eventId, dateString);
		// The user is told by toast, and the removal is then reported to analytics and Localytics
		// under the event title.
		Toast.makeText(this, getString(TCR.getString("favorite_removed", R.string.favorite_removed)), Toast.LENGTH_LONG)
			 .show();

		EventsAnalytics.bookmarkRemoved(MosaicAnalyticsUtil.get(this), _eventTitle);
		MosaicLocalyticsUtil.tagEvent(this, "Events Bookmark Removed");
	}

	private void addToBookmarks()
	{
		Intent intent = getIntent();
		String eventLocation = intent.getStringExtra("event_location");
		String eventStartDate = intent.getStringExtra("event_start_date");
		String eventEndDate = intent.getStringExtra("event_end_date");
		String eventIsAllDayString = intent.getStringExtra("event_is_all_day_string");

		// The stored favorite is assembled from the intent extras, with both dates parsed in the
		// default time zone and the color code attached, so favorites can be shown without a new
		// request.
		EventsEventViewObject eventViewObject = new EventsEventViewObject(this);
		eventViewObject.setId(_eventId);
		eventViewObject.setTitle(_eventTitle);
		eventViewObject.setLocation(eventLocation);
		TimeZone dateTimeZone = TimeZoneUtils.getDefaultTimeZone();
		eventViewObject.setStartDate(new DateObject(eventStartDate, dateTimeZone));
		eventViewObject.setEndDate(new DateObject(eventEndDate, dateTimeZone));
		eventViewObject.setAllDayString(eventIsAllDayString);
		eventViewObject.setColorCode(_colorCode);

		// After the insert, isBookmarked finds this row through the same id and start-date key.
		_dao.insertFavorite(eventViewObject);
		Toast.makeText(this, getString(TCR.getString("favorite_added", R.string.favorite_added)), Toast.LENGTH_LONG)
			 .show();

		EventsAnalytics.bookmarkAdded(MosaicAnalyticsUtil.get(this), _eventTitle);
		MosaicLocalyticsUtil.tagEvent(this, "Events Bookmark Added");
	}
	
	/**
	 * Background check of the device calendar; it writes the activity's _isEventInCalendar field
	 * and then asks the activity to rebuild its menu.
	 */
	private class IsEventInCalendarTask extends AsyncTask<String, Void, Void>
	{

		EventsDetailsActivity _activity;
		
		public IsEventInCalendarTask(EventsDetailsActivity activity)
		{
			_activity = activity;
		}
		
		@Override
		protected Void doInBackground(String... args)
		{
			// Runs off the UI thread; arguments are title, start date and all-day string, as
			// passed by startDataLoad.
			_isEventInCalendar = CalendarUtil.isEventInCalendar(EventsDetailsActivity.this, args[0], args[1], args[2]);
			return null;
		}
		
		@Override
        protected void onPostExecute(Void v)
        {
			// Runs on the UI thread after the check, so safeOnPrepareOptionsMenu reads the new
			// _isEventInCalendar value.
			_activity.supportInvalidateOptionsMenu();
        }

		
	}
}
