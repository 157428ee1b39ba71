/*
 * Shows the user's favorite events on a tabbed screen, swapping list, day and month fragments into
 * one content area. safeOnCreate sets the title and populates the view, and startDataLoad is
 * overridden to do nothing. onTabSelected ignores selections while _tabsLoading is set. Otherwise
 * it pops the back stack to _baseBackStack and shows the fragment for the chosen tab, reusing one
 * already registered under that tab's tag.
 */
package com.melnofen.android.events.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.melnofen.android.events.R;
import com.melnofen.android.events.fragment.EventsFavoritesDayFragment;
import com.melnofen.android.events.fragment.EventsFavoritesListFragment;
import com.melnofen.android.events.fragment.EventsFavoritesMonthFragment;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataListFragment;
import com.melnofen.android.mosaic_shared.util.TCR;

public class EventsFavoritesActivity extends EventsBaseTabActivity implements ActionBar.TabListener
{
   @Override
   public void safeOnCreate(Bundle savedInstanceState) {
      super.safeOnCreate(savedInstanceState);

      getSupportActionBar().setTitle(getString(TCR.getString("favorites", R.string.favorites)));
      doPopulateView(null);
   }

   @Override
   public void startDataLoad() {
   }

   @Override
   public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
      // While _tabsLoading is set, no back stack pop or fragment transaction runs for the
      // selection.
      if (_tabsLoading){
         return;
      }

      String fragmentKey = "";
      FragmentManager fm = getSupportFragmentManager();

      // Reset data list to use latest changes
      fm.popBackStack(_baseBackStack, FragmentManager.POP_BACK_STACK_INCLUSIVE);

      MosaicDataListFragment fragment = null;
      switch (tab.getPosition()) {
         case 0: // List View
            // The class name serves as both the lookup key and the tag given in replace, so
            // reselecting a tab finds the instance added earlier.
            fragmentKey = EventsFavoritesListFragment.class.getName();
            fragment = (EventsFavoritesListFragment) fm.findFragmentByTag(fragmentKey);
            if (fragment == null) {
               fragment = new EventsFavoritesListFragment();
            }
            break;
         case 1: // Day view
            fragmentKey = EventsFavoritesDayFragment.class.getName();
            fragment = (EventsFavoritesDayFragment) fm.findFragmentByTag(fragmentKey);
            if (fragment == null) {
               fragment = new EventsFavoritesDayFragment();
            }
            break;
         case 2: // Month view
            fragmentKey = EventsFavoritesMonthFragment.class.getName();
            fragment = (EventsFavoritesMonthFragment) fm.findFragmentByTag(fragmentKey);
            if (fragment == null) {
               fragment = new EventsFavoritesMonthFragment();
            }
            break;
      }

      // The transaction passed in is not used; a new one is started and committed here.
      ft = fm.beginTransaction();
      // Fade covers entering, exiting and both back stack pop directions.
      ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
      ft.replace(R.id.content_fragment, fragment, fragmentKey);
      ft.commit();
   }
}
