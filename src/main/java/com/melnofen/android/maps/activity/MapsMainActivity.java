/*
 * Shows the points of one selected map, either on a Google or custom map fragment or in a list,
 * and lets the user pick what to show from an action-bar spinner (map title, favorites, one entry
 * per top-level place category), search queries and view intents. On create it reads the map type,
 * the selected map and either saved state or a search query into _searchUri. It then checks Google
 * Play Services and starts RetrieveMapDataTask; once loadedMapData(true) is called, the saved
 * _searchUri is replayed through searchMapByUri and the spinner is built. Every search path sets
 * _searchUri, calls loadingPoints(true) and starts a load task whose results arrive in
 * drawMapPoints, which stores them and shows the fragment for _viewType. A location client
 * connected in safeOnStart and disconnected in safeOnStop feeds the user's position to Map and to
 * the static getUserLocation.
 */
package com.melnofen.android.maps.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.listview.ConfirmDialog;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.UiUtils;
import com.melnofen.android.core.util.UnitConverter;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.adapter.MapsSpinnerAdapter;
import com.melnofen.android.maps.adapter.MapsSpinnerAdapterItem;
import com.melnofen.android.maps.data.EventLocation;
import com.melnofen.android.maps.data.MapPointFavoritesDao;
import com.melnofen.android.maps.data.MapRunnableRequestManager;
import com.melnofen.android.maps.data.PlaceCategory;
import com.melnofen.android.maps.dialog.FilterPointsDialogFragment;
import com.melnofen.android.maps.dialog.PlaceSubcategoryDialogFragment;
import com.melnofen.android.maps.fragment.MapsCustomMapFragment;
import com.melnofen.android.maps.fragment.MapsGoogleMapFragment;
import com.melnofen.android.maps.fragment.MapsPointListFragment;
import com.melnofen.android.maps.providers.BuildingListProvider;
import com.melnofen.android.maps.renderer.Map;
import com.melnofen.android.maps.task.LoadMapByKeywordTask;
import com.melnofen.android.maps.task.LoadMapByLinkingTask;
import com.melnofen.android.maps.task.LoadMapByPlaceCategoryTask;
import com.melnofen.android.maps.task.LoadMapByPointNameTask;
import com.melnofen.android.maps.task.RetrieveMapDataTask;
import com.melnofen.android.maps.util.MapState;
import com.melnofen.android.maps.util.MapsAnalytics;
import com.melnofen.android.mosaic_shared.activity.SpinnerNavigationActivity;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.maps.MapViewObject;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.task.LoadFavoritesInterface;
import com.melnofen.android.mosaic_shared.task.LoadFavoritesTask;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Besides hosting the views, the activity receives subcategory picks, favorites load results and
 * location client callbacks, so all of them update the same instance state.
 */
public class MapsMainActivity extends SpinnerNavigationActivity implements MapsMapActivityInterface, PlaceSubcategoryDialogFragment.PlaceSubcategorySelectedListener, LoadFavoritesInterface<MapPoint>, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, LocationListener
{
    /** Broadcast action that closes this activity */
    public static final String MAP_KILL_ACTION = "com.melnofen.android.maps.activity.mapkillaction";

    /**
     * Menu item ids added in safeOnCreateOptionsMenu and matched in safeOnOptionsItemSelected; ids
     * that match none of them fall through to the superclass, so they only need to differ from the
     * ids the superclass uses.
     */
    protected static final int ACTION_LISTVIEW = 9953608;
    protected static final int ACTION_FILTERPOINTS = 9953619;
    protected static final int ACTION_MAPVIEW = 9953618;

    /**
     * Keys used both for launching intent extras and for the saved instance state bundle.
     */
    public static final String MAP_TYPE = "MAP_TYPE";
    public static final String VIEW_TYPE = "VIEW_TYPE";

    /**
     * Values of _mapType. When the launching intent has no MAP_TYPE extra, _mapType keeps its
     * default of 0, which is MAP_TYPE_GOOGLE.
     */
    public static final int MAP_TYPE_GOOGLE = 0;
    public static final int MAP_TYPE_CUSTOM = 1;
    /**
     * Values of _viewType, which decide whether showMapFragment or showListFragment runs after
     * points are drawn.
     */
    public static final int VIEW_TYPE_MAP = 0;
    public static final int VIEW_TYPE_LIST = 1;

    /**
     * SEARCH_URI keys _searchUri in saved state; TYPE_FAVORITES is a URI scheme that
     * searchMapByUri maps to a favorites load.
     */
    public static final String SEARCH_URI = "SEARCH_URI";
    public static final String TYPE_FAVORITES = "TYPE_FAVORITES";

    /**
     * Spinner positions: 0 is the map title, 1 is favorites, and the top-level category at 0-based
     * position k sits at k + 2, so the third category is at spinner index 4.
     */
    public static final int SPINNER_TITLE = 0;
    public static final int SPINNER_FAVORITES = 1;
    public static final int SPINNER_CATEGORIES_START = 2;

    /**
     * Static and rewritten on every create from the device locale, so it is shared by all code
     * reading it, not kept per instance.
     */
    public static int UNITS_DISTANCE = 0;

    /**
     * Request code handed to the Play Services error dialog.
     */
    protected static final int RESULT_GOOGLE_PLAY_SERVICES = 4423;

    /**
     * Static cache of the last known position, so getUserLocation can still answer while the
     * client is disconnected.
     */
    private static Location _lastUserLocation = null;
    /** Google's location services */
    private static LocationClient _locationClient;

    private int _viewType;
    /**
     * Null means no search has been applied yet; an empty vector means a search or clear produced
     * nothing. Both hide the list-view menu option.
     */
    private Vector<MapPoint> _mapPoints;
    /**
     * All categories, including subcategories; top-level ones are picked out by
     * getTopLevelPlaceCategories.
     */
    private Vector<PlaceCategory> _placeCategories;

    private MapPointFavoritesDao _dao = null;
    private LatLng _defaultLatLng;
    private float _defaultZoom;
    private MapKillReceiver _intentReceiver = null;

    /**
     * _loadedMapData and _loadingPoints are combined by checkProgressIndicator: the progress
     * indicator is hidden only when map data is loaded and no points are loading.
     */
    private boolean _loadedMapData = false;
    private boolean _loadingPoints = false;

    /**
     * _currentMap is the map whose id every load task receives; _nextSearchableMap is the map
     * offered when a search here returns nothing.
     */
    public MapViewObject _currentMap = null;
    public MapViewObject _nextSearchableMap = null;

    /**
     * The current search as scheme plus authority; it is replayed after map data loads and saved
     * across recreation so the same view comes back.
     */
    Uri _searchUri = null;
    int _mapType;

    @Override
    public void safePreOnCreate(Bundle savedInstanceState)
    {
        // The indeterminate progress feature has to be requested before window content is set, so
        // it comes before the superclass call; it is what
        // setSupportProgressBarIndeterminateVisibility toggles later.
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
        super.safePreOnCreate(savedInstanceState);
    }

    @Override
    public void safeOnCreate(Bundle savedInstanceState)
    {
        // Marks maps as the current module; safeOnDestroy removes it again.
        AppDescriptor.getAppDescriptor(this).setCurrentModule(InterModuleConstants.MAPS.getModuleID());

        // Registered here and unregistered in safeOnDestroy, so a MAP_KILL_ACTION broadcast
        // finishes this activity at any point in its life.
        _intentReceiver = new MapKillReceiver();
        IntentFilter filter = new IntentFilter(MAP_KILL_ACTION);
        registerReceiver(_intentReceiver, filter);

        // The activity is passed as both the connection callback and the failure listener; the
        // actual connect happens in safeOnStart.
        _locationClient = new LocationClient(this, this, this);

        super.safeOnCreate(savedInstanceState);

        Locale loc = Locale.getDefault();
        String countryCode = loc.getISO3Country();
        // For example a United States locale gives "USA" and distances in miles, while any other
        // ISO3 country such as "DEU" gives kilometres.
        if (countryCode.compareTo("USA") == 0)
            UNITS_DISTANCE = UnitConverter.MILE;
        else
            UNITS_DISTANCE = UnitConverter.KM;

        // Hint text for the inherited search box field.
        SEARCH_STRING = TCR.getString("searchable_hint_maps", R.string.searchable_hint_maps);

        // Typing on the keyboard with no focused input starts a local search.
        setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL);

        Intent startIntent = getIntent();
        if (startIntent.hasExtra(MAP_TYPE))
        {
            _mapType = startIntent.getIntExtra(MAP_TYPE, MAP_TYPE_GOOGLE);
        }

        // Both come from static state in the selector activity. _currentMap has to be non-null,
        // because initiateMap, updateNavigation and the load paths read it without a check.
        _currentMap = MapsMapSelectorActivity.getSelectedMap();
        _nextSearchableMap = MapsMapSelectorActivity.getNextMapToBeSearched();

        _dao = MapPointFavoritesDao.getBuildingDBAdapter(this);

        // On recreation the saved values override the launching intent, including the map type
        // read just above.
        if (savedInstanceState != null)
        {
            _mapType = savedInstanceState.getInt(MAP_TYPE);
            _viewType = savedInstanceState.getInt(VIEW_TYPE);
            _searchUri = savedInstanceState.getParcelable(SEARCH_URI);
        }
        else
        {
            _viewType = VIEW_TYPE_MAP;
            if (startIntent.hasExtra(SearchManager.QUERY) && !StringUtils.isBlank(startIntent.getStringExtra(SearchManager.QUERY)))
            {
                _searchUri = Uri.parse("query://" + Uri.encode(startIntent.getStringExtra(SearchManager.QUERY)));
            }
        }

        Logger.info("Creating MainMapsActivity with _mapType = " + _mapType + ", _viewType = " + _viewType + ", _searchUri = " + _searchUri);

        // Map data loads asynchronously from here; the search held in _searchUri only runs once
        // loadedMapData(true) is called.
        initiateMap(savedInstanceState);
    }

    @Override
    public void safeOnStart()
    {
        super.safeOnStart();
        // Connect the client.
        _locationClient.connect();
    }

    @Override
    public void safeOnResume()
    {
        super.safeOnResume();
        // While the favorites entry is selected, favorites are reloaded on every resume, so the
        // shown points match the DAO's current content.
        if (_navigationIndex == SPINNER_FAVORITES)
        {
            kickOffFavoritesLoad();
        }
    }

    @Override
    public void safeOnSaveInstanceState(Bundle outState)
    {
        super.safeOnSaveInstanceState(outState);

        outState.putInt(MAP_TYPE, _mapType);
        outState.putInt(VIEW_TYPE, _viewType);
        outState.putParcelable(SEARCH_URI, _searchUri);

        Logger.info("Saving instance state for MainMapsActivity: _mapType = " + _mapType + ", _viewType = " + _viewType + ", _searchUri = " + _searchUri);

        // The spinner index is saved only in list navigation mode; before map data loads the bar
        // is in standard mode and has no selection.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST)
        {
            outState.putInt("NAVIGATION_INDEX", actionBar.getSelectedNavigationIndex());
        }
    }

    @Override
    public void safeOnStop()
    {
        super.safeOnStop();
        // Updates are removed before disconnecting, and both are skipped when the client never
        // connected.
        if (_locationClient.isConnected())
        {
            _locationClient.removeLocationUpdates(this);
            _locationClient.disconnect();
        }

        // Pending map requests are dropped once the activity leaves the screen.
        MapRunnableRequestManager.getManager().clearRequests();
    }

    @Override
    public void safeOnDestroy()
    {
        super.safeOnDestroy();

        // Outstanding data requests are dropped when the activity is destroyed.
        MosaicDataRequestor.getInstance().clearRequests();
        Logger.info("Clearing all requests in safeOnDestroy of MainMapsActivity");

        // Pairs with the registerReceiver call in safeOnCreate.
        unregisterReceiver(_intentReceiver);

        AppDescriptor.getAppDescriptor(this).removeModule(InterModuleConstants.MAPS.getModuleID());
    }

    @SuppressWarnings("deprecation")
    final void initiateMap(Bundle savedInstanceState)
    {
        // Camera defaults are only needed for the Google fragment, whose arguments showMapFragment
        // fills from them.
        if (_mapType == MAP_TYPE_GOOGLE)
        {
            initializeGoogleMapDefaults(savedInstanceState);
        }

        // Check to see if Google Play Services is available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Without Play Services no map data is loaded; the error dialog's cancel listener finishes
        // the activity. getErrorDialog can return null for codes it cannot resolve, and then
        // nothing is shown.
        if (resultCode != ConnectionResult.SUCCESS)
        {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, RESULT_GOOGLE_PLAY_SERVICES, new FinishOnCancelListener(this));

            if (dialog != null)
            {
                dialog.show();
            }
        }
        else
        {
            // Records that this map's building list has been requested when it has not been
            // downloaded yet.
            if (MapState.isMapBuildingListDownloaded(_currentMap.getName()) == false)
            {
                MapState.addMapBuildingListRequested(_currentMap.getName());
            }

            // Marking data as not loaded shows progress and makes the updateNavigation call below
            // use the plain title bar.
            loadedMapData(false);

            // The task receives only the map id; the spinner is built later, when
            // loadedMapData(true) runs.
            RetrieveMapDataTask retrieveMapDataTask = new RetrieveMapDataTask(this, _currentMap.getId());
            retrieveMapDataTask.execute();

            // With _loadedMapData false this sets the title and calls searchMapByUri(null), which
            // shows the fragment for _viewType with no points.
            updateNavigation(_navigationIndex, false);
        }
    }

    private void showMapFragment()
    {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = null;
        String tag = "";

        // Custom map fragments are tagged per map id, for example the class name followed by "12",
        // so a fragment left over for a different map is not reused. The Google fragment uses one
        // fixed tag.
        if (_mapType == MAP_TYPE_CUSTOM)
        {
            tag = MapsCustomMapFragment.class.getName() + _currentMap.getId();
            fragment = (MapsCustomMapFragment)fm.findFragmentByTag(tag);
            // A fresh fragment starts from its own state; an existing one is told to repopulate
            // with the current points.
            if (fragment == null)
            {
                fragment = new MapsCustomMapFragment();
            }
            else
            {
                ((MapsCustomMapFragment) fragment).populateMap();
            }
        }

        if (_mapType == MAP_TYPE_GOOGLE)
        {
            tag = MapsGoogleMapFragment.class.getName();
            fragment = (MapsGoogleMapFragment)fm.findFragmentByTag(tag);
            if (fragment == null)
            {
                // Camera defaults from initializeGoogleMapDefaults go in as arguments, so they
                // only apply when the fragment is first created.
                fragment = new MapsGoogleMapFragment();

                Bundle arguments = new Bundle();
                arguments.putDouble("DEFAULT_LAT", _defaultLatLng.latitude);
                arguments.putDouble("DEFAULT_LNG", _defaultLatLng.longitude);
                arguments.putFloat("DEFAULT_ZOOM", _defaultZoom);
                fragment.setArguments(arguments);
            }
            else
            {
                ((MapsGoogleMapFragment) fragment).populateMap();
            }
        }

        // Only a fragment that is not yet added is swapped in; an added one is already on screen
        // and has just been repopulated. The fragment stays null only if _mapType is neither known
        // value.
        if (fragment != null && !fragment.isAdded())
        {
            FragmentTransaction ft = fm.beginTransaction();
            // The four animations cover enter, exit, pop-enter and pop-exit.
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
            ft.replace(R.id.content_fragment, fragment, tag);
            ft.commit();
        }

        Logger.info("Showing map fragment");
    }

    private void showListFragment()
    {
        FragmentManager fm = getSupportFragmentManager();
        MapsPointListFragment fragment = null;
        String tag = MapsPointListFragment.class.getName();
        // A single list fragment is shared for all maps and searches, found by its class-name tag.
        fragment = (MapsPointListFragment)fm.findFragmentByTag(tag);
        if (fragment == null)
        {
            fragment = new MapsPointListFragment();
        }
        else
        {
            fragment.populateList();
        }

        if (fragment != null && !fragment.isAdded())
        {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
            ft.replace(R.id.content_fragment, fragment, tag);
            ft.commit();
        }

        Logger.info("Showing list fragment");
    }

    /**
     * Create the appropriate task stack for moving "up" through the hierarchy.
     */
    @Override
    protected void buildAncestry()
    {
        Intent ancestoryIntent = UiUtils.createMainActivityIntent((Context) this);

        _taskBuilder = UiUtils.buildUpStack(this, ancestoryIntent);

        // Check to see if the user has more than one campus.  If they only have one, then the up button goes
        // directly *into* the app.  If they have more than one, then it goes to the campus selector.
        boolean shouldDisplayCampuses = (MapsMapSelectorActivity.getNumberOfCampuses() != 1);

        if (shouldDisplayCampuses)
        {
            // Note this isn't really an ancestry intent, as it won't take the user up the hierarchy or anything.
            // However, we're trying to overwrite the re-directs from what was set above in case the user doesn't have
            // just one campus.
            _upIntent = new Intent(this, MapsMapSelectorActivity.class);
            _taskBuilder.addNextIntent(_upIntent);
        }
        else
        {
            _upIntent = ancestoryIntent;
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        Logger.debug("MainMapsActivity::onNewIntent: " + intent);
        // Replacing the stored intent lets searchMapByUri's linking check and populateMapWithPins
        // read the new intent rather than the launching one.
        setIntent(intent);
        try
        {
            // VIEW intents carry a search URI in their data; any other action goes to the
            // superclass handler.
            if (Intent.ACTION_VIEW.equalsIgnoreCase(intent.getAction()))
            {
                Uri uri = intent.getData();
                if (intent.hasExtra(VIEW_TYPE))
                {
                    // The view type from the intent is applied before the search, so the results
                    // land in the requested view.
                    _viewType = intent.getIntExtra(VIEW_TYPE, VIEW_TYPE_MAP);
                }
                _searchUri = uri;
                searchMapByUri(_searchUri);
                Logger.info("MainMapsActivity: Calling searchMapByUri from onNewIntent with searchUri = " + _searchUri);

                // The spinner goes to the title (0) unless the URI names a category. For
                // categories [A, B, C] and id B the loop stops at i = 1, giving index 3. If no id
                // matches, i ends equal to the category count.
                int navIndex = 0;
                if (_searchUri.getScheme().compareTo("TYPE_PLACE_CATEGORY") == 0)
                {
                    String catId = _searchUri.getAuthority();
                    Iterator<PlaceCategory> itr = getTopLevelPlaceCategories().iterator();
                    int i = 0;
                    boolean done = false;
                    while (itr.hasNext() && !done)
                    {
                        PlaceCategory placeCategory = itr.next();
                        if (placeCategory.getCategoryId().compareTo(catId) == 0)
                        {
                            done = true;
                        }
                        else
                        {
                            ++i;
                        }
                    }
                    navIndex = i + SPINNER_CATEGORIES_START;
                }
                // The spinner is only moved when the computed position differs from the current
                // one.
                if (navIndex != _navigationIndex)
                {
                    Logger.info("Updating the spinner position in MainMapsActivity::onNewIntent to " + navIndex);
                    updateNavigation(navIndex, true);
                }
            }
            else
            {
                super.handleIntent(intent);
            }
        }
        catch (Exception e)
        {
            // Any failure while handling the intent, for example a URI with no scheme, is logged
            // and swallowed.
            Logger.error("Unable to load handle intent <" + intent + ">", e);
        }
    }

    @Override
    public void onSearch()
    {
        // _searchQuery is the inherited query field, set either by the superclass search handling
        // or by searchMapByUri.
        if (_searchQuery != null)
        {
            HashMap<String, String> eventAttributesMap = new HashMap<String, String>();
            eventAttributesMap.put("Query", _searchQuery);
            MosaicLocalyticsUtil.tagEvent(this, "Maps Search", eventAttributesMap);
            MapsAnalytics.search(MosaicAnalyticsUtil.get(this), _searchQuery);

            if (StringUtils.isBlank(_searchDisplay))
            {
                // When no display text was given, the raw query is shown.
                _searchDisplay = _searchQuery;
            }

            // Without a current map the search is still logged for analytics, but no load starts.
            if (_currentMap != null)
            {
                // The query is kept as a URI so the same search is replayed after recreation or a
                // map data reload.
                _searchUri = Uri.parse("query://" + Uri.encode(_searchQuery));
                loadingPoints(true);
                // The spinner goes back to the title entry, since a keyword search belongs to no
                // category.
                updateNavigation(SPINNER_TITLE, true);
                
                LoadMapByKeywordTask task = new LoadMapByKeywordTask(this, _searchQuery, _currentMap.getId()); 
                task.execute();
            }
        }
    }

    /**
     * Same flow as onSearch, but it runs LoadMapByLinkingTask and leaves the spinner where it is.
     */
    public void onLinking()
    {
        if (_searchQuery != null)
        {
            HashMap<String, String> eventAttributesMap = new HashMap<String, String>();
            eventAttributesMap.put("Query", _searchQuery);
            MosaicLocalyticsUtil.tagEvent(this, "Maps Search", eventAttributesMap);

            MapsAnalytics.search(MosaicAnalyticsUtil.get(this), _searchQuery);

            if (StringUtils.isBlank(_searchDisplay))
            {
                _searchDisplay = _searchQuery;
            }

            if (_currentMap != null)
            {
                _searchUri = Uri.parse("query://" + Uri.encode(_searchQuery));
                loadingPoints(true);

                LoadMapByLinkingTask task = new LoadMapByLinkingTask(this, _searchQuery, _currentMap.getId());
                task.execute();
            }
        }
    }

    @Override
    public boolean onSearchRequested()
    {
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);

        // Opens the search UI with " " as the initial, selected query for this component only,
        // then still returns the superclass result.
        searchManager.startSearch(" ", true, getComponentName(), null, false);
        
        return super.onSearchRequested();
    }

    private void searchMapByUri(Uri uri)
    {

        if (uri == null)
        {
            // Null points hide the list-view option and leave an unfiltered, empty view.
            _mapPoints = null;
            supportInvalidateOptionsMenu();

            if (_viewType == VIEW_TYPE_MAP)
            {
                showMapFragment();
            }
            else
            {
                showListFragment();
            }
        }
        else
        {
            String intentType = uri.getScheme();
            if (intentType.compareTo("TYPE_PLACE_CATEGORY") == 0)
            {
                String value = uri.getAuthority();
                // The authority is decoded before the lookup; onInitialCategorySelection ignores a
                // null category.
                String catId = Uri.decode(value);
                PlaceCategory category = PlaceCategory.findPlaceCategory(_placeCategories, catId);
                onInitialCategorySelection(category, _navigationIndex);
            }
            else if (intentType.compareTo("TYPE_BUILDING") == 0)
            {
                loadingPoints(true);
                String queryString = uri.getAuthority();
                new LoadMapByPointNameTask(this, queryString, "TYPE_BUILDING", _currentMap.getId()).execute();
            }
            else if (intentType.compareTo("TYPE_PLACE") == 0)
            {
                loadingPoints(true);
                String queryString = uri.getAuthority();
                new LoadMapByPointNameTask(this, queryString, "TYPE_PLACE", _currentMap.getId()).execute();
            }
            else if (intentType.compareTo(TYPE_FAVORITES) == 0)
            {
                kickOffFavoritesLoad();
            }
            else
            {
                // The keyword is decoded, for example "art%20hall" becomes "art hall", and stored
                // in the fields that onSearch and onLinking read.
                String queryString = Uri.decode(uri.getAuthority());
                _searchQuery = queryString;
                _searchDisplay = _searchQuery;

                Intent searchIntent = getIntent();
                // Linking is chosen only when the current intent's action is "action_linking";
                // anything else, including a missing intent or action, runs a normal search.
                if (searchIntent != null && searchIntent.getAction() != null && searchIntent.getAction().compareTo("action_linking") == 0)
                {
                    onLinking();
                }
                else
                {
                    onSearch();
                }
            }
        }
    }

    @Override
    public boolean updateNavigation(int index, boolean animate)
    {
        // Before map data loads, the bar shows only the map title and the empty view. After that,
        // unless the superclass handles it, the spinner is rebuilt in the order that the SPINNER_*
        // positions assume: title, favorites, then top-level categories.
        String title = _currentMap.getTitle();
        ActionBar actionBar = getSupportActionBar();
        if (_loadedMapData == false)
        {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setTitle(title);
            searchMapByUri(null);
            Logger.warn("In MainMapsActivity::updateNavigation with _loadedMapData false - this is normal during onCreate but not otherwise");
        }
        else if (!super.updateNavigation(index, animate))
        {
            // Items are added in the order that the SPINNER_* positions and the category index
            // arithmetic depend on.
            List<MapsSpinnerAdapterItem> items = CollectionUtils.newList();

            items.add(new MapsSpinnerAdapterItem(title, R.drawable.menu_blank_map));

            int favLabel = TCR.getString("navigation_favorites", R.string.navigation_favorites);
            String favorites = getString(favLabel);

            items.add(new MapsSpinnerAdapterItem(favorites, R.drawable.menu_view_favorites));

            Vector<PlaceCategory> categories = getTopLevelPlaceCategories();
            if (categories != null)
            {
                for (PlaceCategory placeCategory : categories)
                {
                    if (StringUtils.isBlank(placeCategory.getParentId()))
                    {
                        String catName = placeCategory.getName();
                        items.add(new MapsSpinnerAdapterItem(catName, R.drawable.menu_placecategory));
                    }
                }
            }

            MapsSpinnerAdapter adapter = new MapsSpinnerAdapter(this, R.layout.maps_spinner_item, items);
            // This activity is the navigation callback, so selections arrive in
            // onNavigationItemSelected.
            actionBar.setListNavigationCallbacks(adapter, this);
            actionBar.setSelectedNavigationItem(index);
        }
        // Always reports the update as handled.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(int index, long id)
    {
        Logger.info("In MainMapsActivity::onNavigationItemSelected, changing _navigationIndex from " + _navigationIndex + " to " + index);
        // The previous index is kept so it can be passed to the subcategory dialog.
        int oldNavigationIndex = _navigationIndex;
        // The new index is stored before the superclass call, so the superclass and the handlers
        // below already see it.
        _navigationIndex = index;

        if (!super.onNavigationItemSelected(index, id))
        {
            switch (index)
            {
                // The title entry drops any search and forces map view, showing the map with no
                // points.
                case SPINNER_TITLE:
                    _searchUri = null;
                    _viewType = VIEW_TYPE_MAP;
                    searchMapByUri(_searchUri);
                    Logger.info("Handling onNavigationItemSelected for SPINNER_TITLE");
                    break;
                case SPINNER_FAVORITES:
                    kickOffFavoritesLoad();
                    Logger.info("Handling onNavigationItemSelected for SPINNER_FAVORITES");
                    break;
                default:
                    Vector<PlaceCategory> categories = getTopLevelPlaceCategories();
                    // Spinner index minus the first category slot gives the category position, for
                    // example index 4 gives the third top-level category.
                    int categoryIndex = index - SPINNER_CATEGORIES_START;
                    // Nothing happens when categories have not been loaded.
                    if (categories != null && categoryIndex <= categories.size())
                    {
                        PlaceCategory category = categories.get(categoryIndex);
                        onInitialCategorySelection(category, oldNavigationIndex);
                        Logger.info("Handling onNavigationItemSelected for SPINNER_CATEGORIES_START + " + (index - categoryIndex));
                    }
            }
        }
        return true;
    }

    public void refreshMap()
    {
        // Redraws the current points, which also repeats the empty-result handling in
        // drawMapPoints.
        drawMapPoints(_mapPoints);
    }

    @Override
    public void clearMapPoints()
    {
        // Unlike null, an empty vector makes getMapPoints return an empty list rather than null.
        _mapPoints = new Vector<MapPoint>();
        supportInvalidateOptionsMenu();
        Logger.info("MainMapsActivity: Clearing points");
    }

    @Override
    public Vector<MapPoint> getMapPoints()
    {
        // Returns a fresh copy holding only the points that
        // FilterPointsDialogFragment.filterOutPoint keeps, so changing the filter needs no reload.
        // Null is passed through, so callers can tell "no search yet" from "nothing matched".
        Vector<MapPoint> points;
        if (_mapPoints == null)
        {
            points = null;
        }
        else
        {
            points = new Vector<MapPoint>();
            for(MapPoint point: _mapPoints)
            {
                if (!FilterPointsDialogFragment.filterOutPoint(point))
                {
                    points.add(point);
                }
            }
        }
        return points;
    }

    @Override
    public void drawMapPoints(Vector<MapPoint> mapPoints)
    {
        // Loading is marked finished first, so the progress indicator can hide even on the early
        // return below.
        loadingPoints(false);
        try
        {
            _mapPoints = mapPoints;
            Logger.info("MainMapsActivity: Setting " + (mapPoints == null ? 0 : mapPoints.size()) + " new points");

            // Empty results either offer the next searchable map and return, with the view
            // unchanged, or show a toast and go on to show the empty view.
            if (mapPoints == null || mapPoints.size() == 0)
            {
                // Index 1 is SPINNER_FAVORITES, so an empty favorites list never offers another
                // map.
                if (_nextSearchableMap != null && _nextSearchableMap.isAllowSearch() && _navigationIndex != 1)
                {
                    createSearchNextMapDialog();
                    return;
                }
                else
                {
                    Toast toast = Toast.makeText(this, getString(TCR.getString("no_results_returned", R.string.no_results_returned)), Toast.LENGTH_LONG);
                    toast.show();
                }
            }

            // Resets the selector's list of maps to search, removes the current map from it, and
            // reads the next candidate for a later empty result.
            MapsMapSelectorActivity.resetMapSearchList();
            MapsMapSelectorActivity.removeMapFromSearchList(_currentMap);
            _nextSearchableMap = MapsMapSelectorActivity.getNextMapToBeSearched();
            // _viewType holds one of the two values, so only one of these branches runs.
            if (_viewType == VIEW_TYPE_MAP)
            {
                showMapFragment();
            }
            if (_viewType == VIEW_TYPE_LIST)
            {
                showListFragment();
            }
        }
        catch (Exception e)
        {
            // Errors are logged only; the finally block still refreshes the menu.
            Logger.error("MainMapsActivity: Exception in drawMapPoints: " + e);
        }
        finally
        {
            // Menu visibility depends on the new _mapPoints, so the menu is rebuilt on every path.
            supportInvalidateOptionsMenu();
        }
    }

    private void createSearchNextMapDialog()
    {
        // "Yes" goes to SearchNextMapListener and "no" to StopMapSearchListener; the message is
        // formatted with the next map's name.
        SearchNextMapListener yesAction = new SearchNextMapListener(this);

        StopMapSearchListener noAction = new StopMapSearchListener(this);

        int titleId = TCR.getString("no_map_results_dialog_title", R.string.no_map_results_dialog_title);
        int messageId = TCR.getString("no_map_results_dialog_message", R.string.no_map_results_dialog_message);
        String formattedMessage = String.format(getString(messageId), _nextSearchableMap.getName());
        String yesId = getString(TCR.getString("yes", R.string.yes));
        String noId = getString(TCR.getString("no", R.string.no));
        ConfirmDialog confirmDialog = new ConfirmDialog(this, titleId, formattedMessage, true, yesId, yesAction, noId, noAction);
        confirmDialog.show();
    }

    /**
     * This method will parse the event and building locations passed in the launching intent.
     */
    public void populateMapWithPins()
    {
        // The event lists are parallel and read by the same index; ids drives the loop, so each
        // other list needs at least as many entries, or get throws.
        Bundle extrasBundle = getIntent().getBundleExtra("event_locations_info");
        if (extrasBundle != null)
        {
            List<String> ids = extrasBundle.getStringArrayList("event_ids");
            List<String> titles = extrasBundle.getStringArrayList("event_titles");
            List<Integer> colors = extrasBundle.getIntegerArrayList("event_color_codes");
            List<String> startDates = extrasBundle.getStringArrayList("event_start_dates");
            List<String> endDates = extrasBundle.getStringArrayList("event_end_dates");
            List<String> isAllDays = extrasBundle.getStringArrayList("event_is_all_day_strings");
            List<String> dateDisplays = extrasBundle.getStringArrayList("event_dates_for_display");
            List<String> locations = extrasBundle.getStringArrayList("event_locations");
            List<String> latitudes = extrasBundle.getStringArrayList("event_latitudes");
            List<String> longitudes = extrasBundle.getStringArrayList("event_longitudes");

            Vector<EventLocation> eventLocations = new Vector<EventLocation>(ids.size());
            
            for (int i = 0; i < ids.size(); i++)
            {
                EventLocation eventLocation = new EventLocation();
                eventLocation.setEventId(ids.get(i));
                eventLocation.setEventTitle(titles.get(i));
                eventLocation.setEventColorCode(colors.get(i));
                eventLocation.setEventStartDate(startDates.get(i));
                eventLocation.setEventEndDate(endDates.get(i));
                eventLocation.setEventIsAllDayString(isAllDays.get(i));
                eventLocation.setEventDateForDisplay(dateDisplays.get(i));
                eventLocation.setName(locations.get(i));
                eventLocation.setLat(latitudes.get(i));
                eventLocation.setLon(longitudes.get(i));
                
                eventLocations.add(eventLocation);
            }

            // EventLocation values are copied into a Vector<MapPoint>, which compiles because
            // EventLocation is a MapPoint.
            drawMapPoints(new Vector<MapPoint>(eventLocations));
        }

        // When both bundles are present, the building point replaces the event points, because
        // each drawMapPoints call replaces _mapPoints.
        Bundle buildingLocationBundle = getIntent().getBundleExtra("building_location_info");
        if (buildingLocationBundle != null)
        {
                        
            Vector<MapPoint> buildingPoints = new Vector<MapPoint>();
            MapPoint buildingPoint = new MapPoint();

            buildingPoint.setName(buildingLocationBundle.getString("building_location"));
            // Coordinates arrive as strings; a malformed or missing one makes parseDouble throw.
            buildingPoint.setLat(Double.parseDouble(buildingLocationBundle.getString("building_latitude")));
            buildingPoint.setLon(Double.parseDouble(buildingLocationBundle.getString("building_longitude")));
            buildingPoints.add(buildingPoint);

            drawMapPoints(buildingPoints);
        }
    }

    private void kickOffFavoritesLoad()
    {
        // Setting the favorites URI means a reload or recreation loads favorites again.
        _searchUri = BuildingListProvider.createIntentUri(TYPE_FAVORITES, "");
        loadingPoints(true);
        LoadFavoritesTask<MapPoint> loadFavoritesTask = new LoadFavoritesTask<MapPoint>(this, _dao);
        loadFavoritesTask.execute();
        Logger.info("Kicking off a favorites load");
    }

    @Override
    public void onFavoritesLoaded(List<MapPoint> favorites)
    {
        // The favorites list is copied into the Vector type that drawMapPoints takes.
        drawMapPoints(new Vector<MapPoint>(favorites));
    }

    @Override
    public boolean safeOnCreateOptionsMenu(Menu menu)
    {
        super.safeOnCreateOptionsMenu(menu);

        MenuItem action = menu.add(Menu.NONE, ACTION_LISTVIEW, Menu.NONE, TCR.getString("view_in_list", R.string.view_in_list));
        action.setIcon(R.drawable.menu_listview);
        action.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        action = menu.add(Menu.NONE, ACTION_MAPVIEW, Menu.NONE, TCR.getString("view_in_map", R.string.view_in_map));
        action.setIcon(R.drawable.menu_view_in_map);
        action.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        action = menu.add(Menu.NONE, ACTION_FILTERPOINTS, Menu.NONE, TCR.getString("filter_points", R.string.filter_points));
        action.setIcon(R.drawable.menu_filter);
        action.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }

    @Override
    public boolean safeOnPrepareOptionsMenu(Menu menu)
    {
        MenuItem item = menu.findItem(ACTION_MAPVIEW);
        // The map option appears whenever the list is showing. The list option needs map view and
        // at least one point, so map view with zero points shows neither.
        boolean mapVisible = (_viewType != VIEW_TYPE_MAP);
        item.setVisible(mapVisible);

        item = menu.findItem(ACTION_LISTVIEW);
        boolean listVisible = (_viewType != VIEW_TYPE_LIST) && (_mapPoints != null && _mapPoints.size() > 0);
        item.setVisible(listVisible);

        super.safeOnPrepareOptionsMenu(menu);

        return true;
    }

    @Override
    public boolean safeOnOptionsItemSelected(MenuItem item)
    {
        // Defaults to handled; only unknown ids take the superclass result.
        boolean handled = true;

        switch (item.getItemId())
        {
            case ACTION_LISTVIEW:
                Logger.info("ACTION_LISTVIEW option item selected");
        		MosaicLocalyticsUtil.tagEvent(this, "Places switched view open");
                MapsAnalytics.switchedViewOpen(MosaicAnalyticsUtil.get(this));
                _viewType = VIEW_TYPE_LIST;
                showListFragment();
                supportInvalidateOptionsMenu();
                break;

            case ACTION_MAPVIEW:
                MosaicLocalyticsUtil.tagEvent(this, "Places switched view open");
                MapsAnalytics.switchedViewOpen(MosaicAnalyticsUtil.get(this));
                Logger.info("ACTION_MAPVIEW option item selected");
                _viewType = VIEW_TYPE_MAP;
                // The menu is refreshed after switching, because option visibility depends on
                // _viewType.
                showMapFragment();
                supportInvalidateOptionsMenu();
                break;

            case ACTION_FILTERPOINTS:
                // The filter chosen here is applied whenever getMapPoints is called.
                FilterPointsDialogFragment filterPointsDialog = new FilterPointsDialogFragment();
                filterPointsDialog.show(getSupportFragmentManager(), "FilterPointsDialogFragment");
                break;

            default:
                handled = super.safeOnOptionsItemSelected(item);
        }

        return handled;
    }

    public void setPlaceCategories(Vector<PlaceCategory> placeCategories)
    {
        _placeCategories = placeCategories;
    }

    public void loadingPoints(boolean isLoading)
    {
        // Starting a load shows progress at once; finishing one hides it only if map data has also
        // loaded.
        _loadingPoints = isLoading;
        if (isLoading)
        {
            setSupportProgressBarIndeterminateVisibility(true);
        }
        else
        {
            checkProgressIndicator();
        }
    }

    public void loadedMapData(boolean loaded)
    {
        Logger.info("MainMapsActivity, map data has been loaded = " + loaded);
        // False shows progress. True replays _searchUri, where null means the empty view, and
        // rebuilds the spinner at the current index.
        _loadedMapData = loaded;
        if (!_loadedMapData)
        {
            setSupportProgressBarIndeterminateVisibility(true);
        }
        else
        {
            checkProgressIndicator();
            searchMapByUri(_searchUri);
            updateNavigation(_navigationIndex, true);
        }
    }

    public void checkProgressIndicator()
    {
        if (_loadedMapData && !_loadingPoints)
        {
            setSupportProgressBarIndeterminateVisibility(false);
        }
    }

    private Vector<PlaceCategory> getTopLevelPlaceCategories()
    {
        Vector<PlaceCategory> returnCategories;
        // Returns null, not an empty vector, when categories are missing or empty; callers check
        // for null.
        if (_placeCategories == null || _placeCategories.size() == 0)
        {
            returnCategories = null;
        }
        else
        {
            returnCategories = new Vector<PlaceCategory>();
            for (PlaceCategory placeCategory : _placeCategories)
            {
                if (StringUtils.isBlank(placeCategory.getParentId()))
                {
                    returnCategories.add(placeCategory);
                }
            }
        }
        return returnCategories;
    }

    public void onInitialCategorySelection(PlaceCategory category, int previousNavigationIndex)
    {
        // A category with children opens the subcategory dialog; a leaf category starts a load
        // directly; null does nothing.
        if (category != null && category.getChildren().size() > 0)
        {
            PlaceSubcategoryDialogFragment.showDialog(this, category, previousNavigationIndex);
        }
        else if (category != null)
        {
            _searchUri = BuildingListProvider.createIntentUri("TYPE_PLACE_CATEGORY", category.getCategoryId());
            loadingPoints(true);
            new LoadMapByPlaceCategoryTask(this, category, _currentMap.getId()).execute();
        }
    }

    @Override
    public void onPlaceCategorySelected(PlaceCategory category)
    {
        // The spinner must show a top-level category, so the picked category's ancestors are
        // walked up first. For example, a subcategory whose parent is the second top-level
        // category gives i = 1 and spinner index 3.
        loadingPoints(true);
        _searchUri = BuildingListProvider.createIntentUri("TYPE_PLACE_CATEGORY", category.getCategoryId());

        // find the top most level category in the tree
        // the top level categories are what get put in the drop downs
        PlaceCategory parent = category;
        // Climbs parent ids until reaching a category with a blank parent id, which is a top-level
        // one.
        while (!StringUtils.isBlank(parent.getParentId()))
        {
            parent = PlaceCategory.findPlaceCategory(_placeCategories, parent.getParentId());
        }

        // set the drop down as we search
        Iterator<PlaceCategory> itr = getTopLevelPlaceCategories().iterator();
        int i = 0;
        boolean done = false;
        while (itr.hasNext() && !done)
        {
            PlaceCategory placeCategory = itr.next();
            if (placeCategory.getCategoryId().compareTo(parent.getCategoryId()) == 0)
            {
                done = true;
                // found index
            }
            else
            {
                ++i;
            }
        }

        int index = i + SPINNER_CATEGORIES_START;
        updateNavigation(index, true);
        new LoadMapByPlaceCategoryTask(this, category, _currentMap.getId()).execute();
    }

    public static LatLng getUserLocation()
    {
        // The cache is refreshed only while connected; otherwise the last cached value is used.
        // Null is returned when no location has ever been read.
        if (_locationClient != null && _locationClient.isConnected())
        {
            _lastUserLocation = _locationClient.getLastLocation();
        }

        if (_lastUserLocation != null)
        {
            return new LatLng(_lastUserLocation.getLatitude(), _lastUserLocation.getLongitude());
        }

        return null;
    }

    private void initializeGoogleMapDefaults(Bundle savedInstanceState)
    {
        // Zoom comes from saved state if present, else from the map's own zoom level. Lat/lng come
        // from saved state, then intent extras, then the centre of the map's initial bounds.
        if (savedInstanceState != null && savedInstanceState.containsKey("DEFAULT_ZOOM"))
        {
            _defaultZoom = (float)savedInstanceState.getDouble("DEFAULT_ZOOM");
        }
        else
        {
            // The map's integer zoom level is turned into a float through its string, for example
            // 15 becomes "15" and then 15.0f.
            _defaultZoom = Float.parseFloat(Integer.toString(_currentMap.getGoogle_Map_Zoomlevel()));
        }

        Bundle arguments = getIntent().getExtras();
        if (savedInstanceState != null && savedInstanceState.containsKey("DEFAULT_LAT") &&
            savedInstanceState.containsKey("DEFAULT_LNG"))
        {
            _defaultLatLng = new LatLng(savedInstanceState.getDouble("DEFAULT_LAT"),
                                        savedInstanceState.getDouble("DEFAULT_LNG"));
        }
        else if (arguments != null && arguments.containsKey("DEFAULT_LAT") &&
                 arguments.containsKey("DEFAULT_LNG"))
        {
            _defaultLatLng = new LatLng(arguments.getDouble("DEFAULT_LAT"),
                                        arguments.getDouble("DEFAULT_LNG"));
        }
        else
        {
            _defaultLatLng = new LatLng(_currentMap.getInitialBounds().getLatitude(), _currentMap.getInitialBounds().getLongitude());
        }

        Logger.info("MainMapsActivity: Set defaults for google map, _defaultLat/Lng = " + _defaultLatLng + ", _defaultZoom = " + _defaultZoom);
    }

    @Override
    protected FragmentManager.OnBackStackChangedListener getBackStackListener()
    {
        // Called every time the user navigates a fragment in or out of the stack.
        return new NoOpBackStackListener(this);
    }

    /**
     * Finishes the activity when it receives MAP_KILL_ACTION; the action is checked again before
     * finishing.
     */
    private class MapKillReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(MAP_KILL_ACTION))
            {
                Logger.warn("Got a kill action for this map");
                finish();
            }
        }
    }


    //
    // Google Maps Location Services Methods
    //

    @Override
    public void onConnected(Bundle bundle)
    {
        Logger.info("Connected to Location Services");
        LocationRequest locationRequest = LocationRequest.create();
        // High accuracy updates every 5000 ms; the fastest interval is the same, so faster updates
        // from other requesters are not taken.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(5 * 1000);

        if (_locationClient != null && _locationClient.isConnected())
        {
            _locationClient.requestLocationUpdates(locationRequest, this);
            // Hands the current last location to Map right away, without waiting for the first
            // update.
            Map.setUserLocation(_locationClient.getLastLocation());
        }
    }

    @Override
    public void onDisconnected()
    {
        Logger.info("Disconnected from Location Services");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result)
    {
        Logger.error("Connection to Location Services failed: " + result);
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // Reads the client's last location rather than the location argument, so Map gets whatever
        // the client reports most recently.
        Map.setUserLocation(_locationClient.getLastLocation());
    }

}
