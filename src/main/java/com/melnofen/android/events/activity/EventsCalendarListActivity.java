/*
 * Shows a drill-down of event calendars, with each level as an EventsCalendarListFragment pushed
 * onto the fragment back stack under a tag built from its calendar index and id.
 * onCalendarSelected pushes a level. The back-stack listener reads the fragment now on top to
 * restore _categoryId, _categoryName and the title, and finishes the activity once the stack drops
 * to its base depth. The current category is shared by search, the around-me action and each new
 * fragment's arguments. The options menu adds favorites and around-me actions, and around-me is
 * shown only when the events module's configuration enables it.
 */
package com.melnofen.android.events.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.fragment.PopulatableListFragment;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.events.R;
import com.melnofen.android.events.fragment.EventsCalendarListFragment;
import com.melnofen.android.events.util.KickOffActivityUtil;
import com.melnofen.android.events.util.KickOffSearchUtil;
import com.melnofen.android.mosaic_shared.activity.CategoryNavigationActivity;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Module;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.TCR;

public class EventsCalendarListActivity extends CategoryNavigationActivity implements EventsCalendarListFragment.OnCalendarSelectedListener
{
    /**
     * Menu item ids, matched in safeOnOptionsItemSelected and looked up in
     * safeOnPrepareOptionsMenu.
     */
    protected static final int ACTION_FAVORITES    = 9951608;
    protected static final int ACTION_AROUNDME     = 9951609;

    /**
     * Saved in safeOnSaveInstanceState and restored in safeOnCreate; the back-stack listener sets
     * it true when a calendar-list fragment comes back on top.
     */
    protected boolean _isCalendarList = false;

    public static final String IS_CALENDAR_LIST = "IS_CALENDAR_LIST";

    /**
     * Taken from the events module configuration in safeOnCreate; it only controls whether the
     * around-me menu item is visible.
     */
    private boolean _isAroundMeEnabled = false;

    @Override
    public void safeOnCreate(Bundle savedInstanceState)
    {
        super.safeOnCreate(savedInstanceState);
        
        // Marks events as the current module; safeOnDestroy removes that module again.
        AppDescriptor.getAppDescriptor(this).setCurrentModule(InterModuleConstants.EVENTS.getModuleID());

        SEARCH_STRING = TCR.getString("searchable_hint_events", R.string.searchable_hint_events);

        Module eventsModule = AppDescriptor.getAppDescriptor(this).getModuleFromCurrentCampus(InterModuleConstants.EVENTS.getModuleID());
        // A missing "eventsAroundMe" key yields false; the cast expects any stored value to be a
        // Boolean.
        _isAroundMeEnabled = (Boolean) (eventsModule.containsConfiguration("eventsAroundMe") ? eventsModule.getModuleConfiguration("eventsAroundMe") : Boolean.valueOf(false));

        // On recreation the fragment manager restores the back stack itself, so only a fresh start
        // pushes the root level; pushing it here too would add a second root.
        if (savedInstanceState != null)
        {
            _isCalendarList = savedInstanceState.getBoolean(IS_CALENDAR_LIST);
        }
        else
        {
            loadInitialCalendarList();

        }
        updateNavigation(-1, false);
    }
    
    @Override
    public void safeOnDestroy()
    {
        super.safeOnDestroy();
        // Drops pending requests on the shared requestor singleton so none outlive this activity.
        MosaicDataRequestor.getInstance().clearRequests();
        AppDescriptor.getAppDescriptor(this).removeModule(InterModuleConstants.EVENTS.getModuleID());
    }

    @Override
    public void safeOnSaveInstanceState(Bundle outState)
    {
        super.safeOnSaveInstanceState(outState);
        outState.putBoolean(IS_CALENDAR_LIST, _isCalendarList);
    }

    @Override
    protected FragmentManager.OnBackStackChangedListener getBackStackListener()
    {
        return  new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged()
            {
                FragmentManager fm = getSupportFragmentManager();
                if(fm != null)
                {
                    // When back navigation leaves no more entries than _baseBackStack (with a base
                    // of 0, popping the root level leaves 0 entries), the activity finishes
                    // instead of showing empty content.
                    if (_baseBackStack >= fm.getBackStackEntryCount())
                    {
                        EventsCalendarListActivity.this.finish();
                    }
                    else
                    {
                        _navigationTitle = getString(R.string.events_calendar_list_title);
                        PopulatableListFragment fragment = (PopulatableListFragment)fm.findFragmentById(R.id.content_fragment);

                        if(fragment instanceof EventsCalendarListFragment)
                        {
                            int numCalendars = ((EventsCalendarListFragment)fragment)._numCalendars;
                            int calendarIndex = ((EventsCalendarListFragment)fragment)._calendarIndex;
                            
                            // The root level has index -1; if it holds exactly one calendar,
                            // returning to it finishes the activity instead of showing it.
                            if(numCalendars == 1 && calendarIndex < 0)
                            {
                                EventsCalendarListActivity.this.finish();
                                return;
                            }

                            // Restores the category of the level now on screen, so search and
                            // around-me act on what the user sees.
                            _categoryId = ((EventsCalendarListFragment)fragment)._parentCategoryId;
                            _categoryName = ((EventsCalendarListFragment)fragment)._parentCategoryName;
                            
                            _isCalendarList  = true;

                            // Falls back to the category name when the localized title is blank.
                            if (StringUtils.isBlank(_navigationTitle))
                            {
                                _navigationTitle = _categoryName;
                            }
                        }
                        updateNavigation(-1, false);
                    }
                }
            }
        };
    }
    /**
     * The root level uses index -1 and an empty id, so its tag is the fragment class name followed
     * by "-1".
     */
    private void loadInitialCalendarList()
    {
        //kick off first fragment on main thread
        onCalendarSelected(-1, "", getString(TCR.getString("calendars", R.string.calendars)), "");
    }

    @Override
    public void onCalendarSelected(int calendarIndex, String calendarId, String calendarName, String flowId)
    {
        // A null id becomes "" so the tag and the fragment argument never contain "null".
        _categoryId = (calendarId == null) ? "" : calendarId;
        _categoryName = calendarName;
        
        FragmentManager manager = getSupportFragmentManager();
        // For index 2 and id "abc" the tag is the class name plus "2abc"; a fragment already held
        // under that tag is reused rather than rebuilt.
        String tag = EventsCalendarListFragment.class.getName() + calendarIndex + _categoryId;
        PopulatableListFragment fragment = (EventsCalendarListFragment)manager.findFragmentByTag(tag);

        if(fragment == null)
        {
            fragment = new EventsCalendarListFragment();

            Bundle args = new Bundle();
            args.putString("PARENT_CATEGORY_ID", _categoryId);
            args.putString("PARENT_CATEGORY_NAME", _categoryName);
            args.putInt("CALENDAR_INDEX", calendarIndex);
            // Records the id of the back-stack entry currently on top as the new level's up
            // target; the root level, pushed onto an empty stack, gets none.
            if(manager.getBackStackEntryCount() > 0)
            {
                args.putInt("UP_TARGET_ID", manager.getBackStackEntryAt(manager.getBackStackEntryCount()-1).getId());
            }
            fragment.setArguments(args);
        }

        FragmentTransaction ft = manager.beginTransaction();
        
        // Animate only if we're not at the top level
        if (calendarIndex >= 0) {
        	ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
        			android.R.anim.fade_in, android.R.anim.fade_out);        
        }

        ft.replace(R.id.content_fragment, fragment, tag);

        // Every level, the root included, goes onto the back stack; this is why the listener above
        // finishes the activity when the count falls to the base.
        ft.addToBackStack(tag);

        ft.commit();

    }

    @Override
    public void onCategoryListSelected(Object selectedCategory, String parentId)
    {
        // We don't care about this
    }

    @Override
    public void onSearch()
    {
        // Search is scoped to the category of the level currently shown.
        KickOffSearchUtil.kickOffSearch(this, _searchQuery, _categoryName, _categoryId);
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId)
    {
        // Navigation list selections are consumed and ignored.
        return true;
    }
    
    @Override
    public boolean safeOnCreateOptionsMenu(Menu menu)
    {
        super.safeOnCreateOptionsMenu(menu);
        menu.add(Menu.NONE, ACTION_FAVORITES, Menu.NONE, getString(TCR.getString("favorites", R.string.favorites)))
            .setIcon(R.drawable.menu_view_favorites)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        menu.add(Menu.NONE, ACTION_AROUNDME, Menu.NONE, getString(TCR.getString("around_me", R.string.around_me)))
            .setIcon(R.drawable.menu_events_around_me)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        
        return true;
    }
    
    @Override
    public boolean safeOnPrepareOptionsMenu(Menu menu)
    {
        // Runs before the menu is shown; the null check covers a menu that lacks the around-me
        // item.
        MenuItem item = menu.findItem(ACTION_AROUNDME);

        if (item != null)
        {
            item.setVisible(_isAroundMeEnabled);
        }
        
        return true;
    }

    @Override
    public boolean safeOnOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
    {
        // Stays true for the two actions added here; every other id gets the superclass's result.
        boolean result = true;

        switch (item.getItemId())
        {
            case ACTION_AROUNDME:
            {
                // The around-me list is opened for the category currently shown.
                KickOffActivityUtil.kickOffEventsAroundMeListActivity(this, _categoryId);
                break;
            }
            case ACTION_FAVORITES:
            {
                Intent intent = new Intent(this, EventsFavoritesActivity.class);
                startActivity(intent);
                break;
            }
            default:
            {
                result = super.safeOnOptionsItemSelected(item);
                break;
            }
        }
        return result;
    }
}
