/*
 * Shows events matching a search query in list, day or month tabs. safeOnCreate reads the query,
 * the "mc2_category_id" value and the display text from the launching intent and puts the display
 * text in the action bar title. Each resume builds a search call and enqueues it with
 * MosaicDataRequestor. Results and errors come back through the Otto @Subscribe handlers. As in
 * the event screen, populateView decides whether the day tab is dropped before onTabSelected maps
 * positions to the search fragments.
 */
package com.melnofen.android.events.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.melnofen.android.core.fragment.PopulatableListFragment;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.events.R;
import com.melnofen.android.events.fragment.EventsSearchDayFragment;
import com.melnofen.android.events.fragment.EventsSearchListFragment;
import com.melnofen.android.events.fragment.EventsSearchMonthFragment;
import com.melnofen.android.events.response.EventsEventResponse;
import com.melnofen.android.events.util.EventsCallBuilderUtil;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

public class EventsSearchActivity extends EventsBaseTabActivity implements ActionBar.TabListener
{
   /**
    * Taken from the "mc2_category_id" extra; used for the search call and the fragment arguments.
    */
   private String _mc2CategoryId;
   private String _query;
   private String _display;

   @Override
   public void safeOnCreate(Bundle savedInstanceState) {
      super.safeOnCreate(savedInstanceState);

      _query = getIntent().getStringExtra("query");
      _mc2CategoryId = getIntent().getStringExtra("mc2_category_id");
      _display = getIntent().getStringExtra("search_display");
      // A blank display text falls back to the raw query, which is then used in the title and the
      // fragment arguments.
      if (StringUtils.isBlank(_display)){
         _display = _query;
      }

      // The display text is the format argument of the navigation_search string.
      String title = getString(TCR.getString("navigation_search", R.string.navigation_search), _display);
      getSupportActionBar().setTitle(title);
   }

   @Override
   public void safeOnResume() {
      super.safeOnResume();
      // Unlike the event screen, there is no skip flag, so every resume enqueues a new search.
      startDataLoad();
   }

   @Override
   public void startDataLoad(){
      // Builds the search call from the query, calendar and category; its result is delivered to
      // the subscribers below.
      RequestCallSpec requestCallSpec = EventsCallBuilderUtil.getSearchEventsCall(this, _query, _calendarName, _mc2CategoryId);
      MosaicDataRequestor.getInstance().enqueueRequest(requestCallSpec);
   }

   @SuppressWarnings("unused")
   @Subscribe
   public void onEventsEventResponseError(EventsEventResponse.Error errorResponse){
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
      // The second argument is true only when _categoryId is blank, whereas the event screen
      // passes _displayAllEvents.
      _removeDayTab = !showDayView((EventsEventResponse)response, StringUtils.isBlank(_categoryId));
      super.populateView(response);
   }

   @Override
   public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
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
      // The search fragments also receive the query and display text, but no color code.
      args.putString("query", _query);
      args.putString("search_display", _display);

      int position = tab.getPosition();
      // Same shift as the event screen (a removed day tab sends position 1 to Month), but the
      // selected tab is not recorded here.
      if (_removeDayTab && position > 0){
         position++;
      }

      switch (position) {
         case 0: // List view
            fragmentKey = EventsSearchListFragment.class.getName();
            // A fragment found by tag is reused and keeps the arguments from its creation.
            fragment = (EventsSearchListFragment) fm.findFragmentByTag(fragmentKey);
            if (fragment == null) {
               fragment = new EventsSearchListFragment();
               fragment.setArguments(args);
            }
            break;
         case 1: // Day view
            fragmentKey = EventsSearchDayFragment.class.getName();
            fragment = (EventsSearchDayFragment) fm.findFragmentByTag(fragmentKey);
            if (fragment == null) {
               fragment = new EventsSearchDayFragment();
               fragment.setArguments(args);
            }
            break;
         case 2: // Month view
            fragmentKey = EventsSearchMonthFragment.class.getName();
            fragment = (EventsSearchMonthFragment) fm.findFragmentByTag(fragmentKey);
            if (fragment == null) {
               fragment = new EventsSearchMonthFragment();
               fragment.setArguments(args);
            }
            break;
      }

      // A new transaction is begun and committed; the one passed in is not used.
      ft = fm.beginTransaction();
      ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
      ft.replace(R.id.content_fragment, fragment, fragmentKey);
      ft.commit();
   }
}
