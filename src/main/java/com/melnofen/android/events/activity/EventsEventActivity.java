/*
 * Shows a calendar's events in list, day or month tabs and hands search requests off to a separate
 * search activity. safeOnCreate sets the date range from an optional "initial_date_string" extra
 * and, on a fresh start only, handles the launching intent. safeOnResume starts the load. Results
 * and errors arrive through the Otto @Subscribe handlers, which pass them to doPopulateView or
 * handleTaskException. populateView decides whether the day tab is dropped, and onTabSelected then
 * maps the tab position to a fragment. The _searchStarted flag links onSearch and safeOnResume so
 * that starting a search suppresses the next load.
 */
package com.melnofen.android.events.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.fragment.PopulatableListFragment;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.events.R;
import com.melnofen.android.events.fragment.EventsEventDayFragment;
import com.melnofen.android.events.fragment.EventsEventListFragment;
import com.melnofen.android.events.fragment.EventsEventMonthFragment;
import com.melnofen.android.events.response.EventsEventResponse;
import com.melnofen.android.events.util.DateUtil;
import com.melnofen.android.events.util.EventsCallBuilderUtil;
import com.melnofen.android.events.util.KickOffActivityUtil;
import com.melnofen.android.events.util.LoadEventsHelper;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EventsEventActivity extends EventsBaseTabActivity implements ActionBar.TabListener
{
   /**
    * Read only in safeOnCreateOptionsMenu; when false, no search item is added to the menu.
    */
   protected boolean _searchEnabled = true;

   /**
    * Set by onSearch and cleared by the next safeOnResume, so that one resume skips the data load.
    */
   protected boolean _searchStarted = false;

   @Override
   public void safeOnCreate(Bundle savedInstanceState) {
      super.safeOnCreate(savedInstanceState);

      // Dates are set up before the intent is handled; a missing or unparsable extra falls back to
      // the current time through getStartDate.
      DateUtil.initializeDates(this, getStartDate(getIntent().getStringExtra("initial_date_string")));

      getSupportActionBar().setTitle(_calendarName);

      // Only on a fresh creation; when recreated from saved state the intent is not handled again,
      // so a search it carried is not relaunched.
      if (savedInstanceState == null){
         handleIntent(getIntent());
      }
   }

   @Override
   public void safeOnResume() {
      super.safeOnResume();

      // Example: a search intent handled in safeOnCreate sets the flag, the first resume clears it
      // without loading, and the next resume loads.
      if (!_searchStarted){
         startDataLoad();
      }
      else {
         _searchStarted = false;
      }
   }

   @Override
   public void startDataLoad(){
      Calendar start = DateUtil._startDateEarliest;
      Calendar end = DateUtil._endDateLatest;
      // A refresh is requested only when no call info has been recorded yet.
      boolean refresh = EventsCallBuilderUtil._eventsCallInfoSet.isEmpty();
      // The request spans DateUtil's earliest start to its latest end.
      LoadEventsHelper.makeDataCallAndStoreInfo(this, start, end, _calendarName, _mc2CategoryId, refresh);
   }

   @SuppressWarnings("unused")
   @Subscribe
   public void onEventsEventResponseError(EventsEventResponse.Error errorResponse) {
      // Passes the failure and its originating request, cast to RequestCallSpec, to the shared
      // error handling.
      handleTaskException(errorResponse.getThrowable(), EventsEventResponse.class,
            (RequestCallSpec) errorResponse.getRequest());
   }

   @SuppressWarnings("unused")
   @Subscribe
   public void onEventsEventResponse(EventsEventResponse response){
      Logger.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
      doPopulateView(response);
   }

   @Override
   public void populateView(Object response){
      // The flag is the negation of showDayView and is set before the superclass populates, so
      // later tab selections see the updated value.
      _removeDayTab = !showDayView((EventsEventResponse)response, _displayAllEvents);
      super.populateView(response);
   }

   @Override
   protected void onNewIntent(Intent intent) {
      // Replaces the stored intent so later getIntent calls return this one rather than the one
      // that created the activity.
      setIntent(intent);
      handleIntent(intent);
   }

   /**
    * Returns true when a search was started: ACTION_SEARCH uses SearchManager.QUERY as both query
    * and display text, otherwise a non-blank "query" extra is used with "search_display" falling
    * back to the query; a blank query returns false.
    */
   protected boolean handleIntent(Intent intent){
      if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
         String query = intent.getStringExtra(SearchManager.QUERY);
         onSearch(query, query); // display query
         return true;
      }
      else {
         final String query = intent.getStringExtra("query");
         if (!StringUtils.isBlank(query)){
            String displayQuery = intent.getStringExtra("search_display");
            if (StringUtils.isBlank(displayQuery)) {
               displayQuery = query;
            }

            onSearch(query, displayQuery);
            return true;
         }
      }

      return false;
   }

   private void onSearch(String query, String displayQuery) {
      // Set before launching so the resume that follows does not reload this screen's data.
      _searchStarted = true;
      KickOffActivityUtil.kickOffEventsSearchActivity(this, query, displayQuery, _calendarName, _categoryId);
   }



   @Override
   public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
      // Selections fired while the tabs are still being built are ignored.
      if (_tabsLoading){
         return;
      }

      String fragmentKey = "";
      FragmentManager fm = getSupportFragmentManager();

      // reset data lists to use latest changes
      fm.popBackStack(_baseBackStack, FragmentManager.POP_BACK_STACK_INCLUSIVE);
      PopulatableListFragment fragment = null;

      Bundle args = new Bundle();
      args.putString("calendar_name", _calendarName);
      args.putString("CATEGORY_ID", _categoryId);
      args.putString("mc2_category_id", _mc2CategoryId);
      args.putInt("color_code", _colorCode);

      int position = tab.getPosition();
      // Records the visible tab position, before it is adjusted for a removed day tab.
      _selectedTab = position;
      // Example: with the day tab removed the tabs are List (0) and Month (1), so position 1
      // becomes 2 and the month fragment is chosen.
      if (_removeDayTab && position > 0){
         position++;
      }

      switch (position) {
         case 0: // List view
            fragmentKey = EventsEventListFragment.class.getName();
            // An existing fragment is found by its class-name tag and reused with the arguments it
            // was first given; only new fragments receive the current args.
            fragment = (EventsEventListFragment) fm.findFragmentByTag(fragmentKey);
            if (fragment == null) {
               fragment = new EventsEventListFragment();
               fragment.setArguments(args);
            }
            break;
         case 1: // Day view
            fragmentKey = EventsEventDayFragment.class.getName();
            fragment = (EventsEventDayFragment) fm.findFragmentByTag(fragmentKey);
            if (fragment == null) {
               fragment = new EventsEventDayFragment();
               fragment.setArguments(args);
            }
            break;
         case 2: // Month view
            fragmentKey = EventsEventMonthFragment.class.getName();
            fragment = (EventsEventMonthFragment) fm.findFragmentByTag(fragmentKey);
            if (fragment == null) {
               fragment = new EventsEventMonthFragment();
               fragment.setArguments(args);
            }
            break;
      }

      // The transaction passed in is not used; a new one is begun and committed here.
      ft = fm.beginTransaction();
      ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
      // Tagging with the class name lets findFragmentByTag find this fragment on a later
      // selection.
      ft.replace(R.id.content_fragment, fragment, fragmentKey);
      ft.commit();
   }

   @Override
   public boolean safeOnCreateOptionsMenu(Menu menu) {
      if (_searchEnabled){
         int resId = TCR.getString("searchable_hint_events", R.string.searchable_hint_events);
         MenuItem search = menu.add(0, ACTION_SEARCH, 0, getString(resId));
         search.setIcon(R.drawable.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      }

      return super.safeOnCreateOptionsMenu(menu);
   }

   @Override
   public boolean safeOnOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
         case ACTION_SEARCH:
            // Starts the platform search UI instead of passing the item to the superclass.
            onSearchRequested();
            return true;
      }

      return super.safeOnOptionsItemSelected(item);
   }

   /*** Static Methods ***/

   public static Calendar getStartDate(String dateString){
      // Defaults to the current time when the string is null or fails to parse.
      Calendar startDate = Calendar.getInstance();
      if (dateString != null){
         try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dateString);
            startDate.setTime(date);
         }
         catch (Exception e){
            Logger.warn("Unable to parse initial date", e);
         }
      }
      return startDate;
   }
}
