package com.melnofen.android.mosaic_shared.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.R;

/**
 * Adds search and spinner navigation support to the activity's action bar
 */
public abstract class SpinnerNavigationActivity extends MosaicFragmentActivity implements ActionBar.OnNavigationListener {
    /**
     * Intent extra key for saving the search query
     */
    public static final String SEARCH_QUERY = "query";
    /**
     * Intent extra key to saving the search display
     */
    public static final String SEARCH_DISPLAY = "search_display";
    /**
    *Key save navigation list index
    */
    public static final String NAVIGATION_INDEX = "NAVIGATION_INDEX";
    /**
     * Key to save the navigation title text
     */
    public static final String NAVIGATION_TITLE = "NAVIGATION_TITLE";
    protected int SEARCH_STRING = R.string.search_all_items;
    /**
     * Menu item id for the search action in the actionbar
     */
    protected static final int ACTION_SEARCH = 9958608;
    /**
     * Current navigation list index
     */
    protected int _navigationIndex = 0;
    /**
     * Title text for the actionbar.
     */
    public String _navigationTitle = null;
    public static final int CONTENT_FRAGMENT = -1;

    public String _searchQuery, _searchDisplay;
    /**
     * Used only programmatically to set navigation list index, to ensure item selected callback is ignored
     */
    private int _updatingCalls = 0;


    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        getSupportFragmentManager().addOnBackStackChangedListener(getBackStackListener());
        if (savedInstanceState != null) {
            _searchQuery = savedInstanceState.getString(SEARCH_QUERY);
            _searchDisplay = savedInstanceState.getString(SEARCH_DISPLAY);
            _navigationIndex = savedInstanceState.getInt(NAVIGATION_INDEX);
            _navigationTitle = savedInstanceState.getString(NAVIGATION_TITLE);
        } else {
            //are we searching?
            handleIntent(getIntent());
        }
    }

    @Override
    public void safeOnSaveInstanceState(Bundle outState) {
        super.safeOnSaveInstanceState(outState);
        outState.putString(SEARCH_QUERY, _searchQuery);
        outState.putString(SEARCH_DISPLAY, _searchDisplay);
        outState.putInt(NAVIGATION_INDEX, _navigationIndex);
        outState.putString(NAVIGATION_TITLE, _navigationTitle);
    }


    protected abstract FragmentManager.OnBackStackChangedListener getBackStackListener();

    /**
     * Called when a search query has been received.
     */
    public abstract void onSearch();

    /**
     * Called internally to update the actionbar title / navigation mode accordingly
     *
     * @param position if < 0, the navigation title is shown in standard mode,
     *                 else list navigation is used.
     */
    public boolean updateNavigation(int position, boolean notHandled) {
        this._navigationIndex = position;
        ActionBar ab = getSupportActionBar();
        if (position < 0) {
            ab.setDisplayShowTitleEnabled(true);
            ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            ab.setTitle(_navigationTitle);
            return true;
        } else {
            ab.setDisplayShowTitleEnabled(false);
            ab.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            if (notHandled)
                _updatingCalls++;
            return false;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Reads a search query from the intent and calls onSearch if one is present
     */
    protected boolean handleIntent(Intent intent) {
        boolean performedSearch = true;
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            _searchQuery = intent.getStringExtra(SEARCH_QUERY);
            _searchDisplay = intent.getStringExtra(SEARCH_DISPLAY);
            if (StringUtils.isBlank(_searchDisplay)) {
                _searchDisplay = _searchQuery;
            }
            onSearch();
        } else {
            _searchQuery = intent.getStringExtra(SEARCH_QUERY);
            if (!StringUtils.isBlank(_searchQuery)) {
                _searchDisplay = intent.getStringExtra(SEARCH_DISPLAY);
                if (StringUtils.isBlank(_searchDisplay)) {
                    _searchDisplay = _searchQuery;
                }
                onSearch();
            } else {
                performedSearch = false;
            }
        }
        return performedSearch;
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        boolean notHandled = false;
        if (_updatingCalls > 0) {
            _updatingCalls--;
            notHandled = true;
        }
        return notHandled;
    }

    @Override
    public boolean safeOnCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        menu.add(Menu.NONE, ACTION_SEARCH, Menu.NONE, getString(SEARCH_STRING)).setIcon(R.drawable.menu_search).setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean safeOnOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            case ACTION_SEARCH:
                onSearchRequested();
                break;
            default:
                consumed = super.safeOnOptionsItemSelected(item);
                break;
        }
        return consumed;
    }
}
