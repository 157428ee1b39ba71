/*
 * Shows the points of the selected map in one content container, either as a Google map fragment
 * or as a list fragment, and can first run a name search taken from a launching URI. On create it
 * takes the selected map and restores the view type and search URI from saved state or the intent.
 * It then sets the default zoom and the action bar, and finally either shows the current view or
 * starts a LoadMapByPointNameTask. Points passed to drawMapPoints are held for getMapPoints, and
 * the fragment for the current view type is shown. Menu items switch _viewType and swap fragments.
 * _viewType and _searchUri survive recreation through saved state.
 */
package com.melnofen.android.maps.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.util.UiUtils;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.fragment.MapsGoogleMapFragment;
import com.melnofen.android.maps.fragment.MapsPointListFragment;
import com.melnofen.android.maps.task.LoadMapByPointNameTask;
import com.melnofen.android.mosaic_shared.activity.MosaicFragmentActivity;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.maps.MapViewObject;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Vector;

//OOBA - out of bounds activity
public class MapsOutOfBoundsActivity extends MosaicFragmentActivity implements
MapsMapActivityInterface 
{

    
    /***************************************/
    // Internal Fields
    /***************************************/
    public MapViewObject        _currentMap         = null;
    
    //0 = map view, 1 = list view
    private int                 _viewType;
    /**
     * Null after a search-less start, while clearMapPoints sets an empty vector instead, so a
     * reader of getMapPoints can tell "no search" (null) apart from "cleared" (empty).
     */
    private Vector<MapPoint>    _mapPoints;
    /**
     * Passed to the map fragment as an argument, but only when a new map fragment is built.
     */
    private float               _defaultZoom;
    /**
     * The scheme selects the point type and the host supplies the point name.
     */
    private Uri                 _searchUri          = null;
    
    
    
    
    /***************************************/
    //Menu Item IDs
    /***************************************/
    protected static final int  ACTION_LISTVIEW     = 9953608;
    /**
     * Ids shared by the create, prepare and selected menu callbacks, so they must stay distinct
     * from other item ids on the same menu.
     */
    protected static final int  ACTION_MAPVIEW      = 9953618;
    
    
    @Override
    public void safeOnCreate(Bundle aSavedInstanceState)
    {
        super.safeOnCreate(aSavedInstanceState);

        //default view type is the GoogleMap
        _currentMap = MapsMapSelectorActivity.getSelectedMap();
        // Restored state wins over the intent, so recreation keeps the user's chosen view instead
        // of falling back to map view.
        if(aSavedInstanceState != null)
        {
            _viewType = aSavedInstanceState.getInt("VIEW_TYPE");
            _searchUri = aSavedInstanceState.getParcelable("SEARCH_URI");
        }
        else
        {
            _viewType = MapsMainActivity.VIEW_TYPE_MAP;
            if(getIntent() != null) {
                _searchUri = getIntent().getParcelableExtra("SEARCH_URI");
            }
        }
        
        // Must follow the _currentMap assignment, because the fallback zoom is read from that map.
        initializeGoogleMapDefaults(aSavedInstanceState);
        
        ActionBar	ab	= getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);

        ab.setDisplayHomeAsUpEnabled(true);
        ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        ab.setTitle(_currentMap.getTitle());
        
        // Runs last because the fragments it shows and the task it starts depend on _currentMap,
        // _viewType and _defaultZoom, all set above.
        searchMapByUri();
    }

    
    private void showMapFragment()
    {
        FragmentManager fragmentManager    = getSupportFragmentManager();
        String          fragmentTag        = MapsGoogleMapFragment.class.getName();
        MapsGoogleMapFragment	mapFragment = (MapsGoogleMapFragment)fragmentManager.findFragmentByTag(fragmentTag);
        
        // A new fragment gets DEFAULT_ZOOM as an argument, while one already found by tag is only
        // refreshed through populateMap and keeps its arguments.
        if(mapFragment == null)
        {
            mapFragment = new MapsGoogleMapFragment();
            
            Bundle args = new Bundle();
            args.putFloat("DEFAULT_ZOOM", _defaultZoom);
            
            mapFragment.setArguments(args);
        } 
        else 
        {
            mapFragment.populateMap();
        }
        
        // If the tagged fragment is already added, no transaction runs and only the populateMap
        // refresh above takes effect.
        if(mapFragment != null && !mapFragment.isAdded())
        {
            FragmentTransaction fragmentTransaction    = fragmentManager.beginTransaction();
            
            //must call this before replacing a view
            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
            
            // Replacing in content_fragment removes whatever fragment is there, such as the list,
            // so only one view shows; the class-name tag lets the lookup above find this fragment
            // next time.
            fragmentTransaction.replace(R.id.content_fragment, mapFragment, fragmentTag);
            fragmentTransaction.commit();
        }
    }

    
    private void showListFragment()
    {
        FragmentManager fragmentManager    = getSupportFragmentManager();
        String          fragmentTag        = MapsPointListFragment.class.getName();
        MapsPointListFragment listFragment = (MapsPointListFragment)fragmentManager.findFragmentByTag(fragmentTag);
        
        // The list fragment takes no arguments, unlike the map fragment.
        if(listFragment == null)
        {
            listFragment = new MapsPointListFragment();
        } 
        else 
        {
            listFragment.populateList();
        }
        
        if(listFragment != null && !listFragment.isAdded())
        {
            FragmentTransaction fragmentTransaction    = fragmentManager.beginTransaction();
            
            //fade in fade out
            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
            
            // Same container and tag scheme as the map fragment, so switching views swaps one
            // fragment for the other.
            fragmentTransaction.replace(R.id.content_fragment, listFragment, fragmentTag);
            fragmentTransaction.commit();
        }
    }
    
    

    @Override
    public void safeOnSaveInstanceState(Bundle savedInstance) 
    {
        super.safeOnSaveInstanceState(savedInstance);
        savedInstance.putInt("VIEW_TYPE", _viewType);
        // _mapPoints is not saved; after recreation a non-null URI makes searchMapByUri start the
        // task again.
        savedInstance.putParcelable("SEARCH_URI", _searchUri);
    }


    /**
     * Builds the activity stack used for up navigation.
     */
    @Override
    protected void buildAncestry()
    {
        Intent homeIntent   = UiUtils.createMainActivityIntent(this);
        _taskBuilder        = UiUtils.buildUpStack(this, homeIntent);
        
        // Any count other than exactly one, zero included, makes up go to the map selector, while
        // a single campus sends up straight to the main activity.
        if(MapsMapSelectorActivity.getNumberOfCampuses() != 1)
        {
            _upIntent = new Intent(this, MapsMapSelectorActivity.class);
            _taskBuilder.addNextIntent(_upIntent);
        }
        else
        {
            _upIntent = homeIntent;
        }
    }

    
    
    
    
    /**
     * Shows the current view when there is no search URI, otherwise loads the
     * point named by the URI host for the building or place scheme.
     */
    private void searchMapByUri()
    {
        if(_searchUri == null)
        {
            // Without a search no points are held, so the shown fragment gets null from
            // getMapPoints.
            _mapPoints = null;
            if(_viewType == MapsMainActivity.VIEW_TYPE_MAP)
            {
                showMapFragment();
            }
            else
            {
                showListFragment();
            }
        }
        else    //we have a search URI
        {
            // The scheme is matched exactly and case-sensitively; any other scheme starts no task
            // and shows no fragment.
            String uriType = _searchUri.getScheme();
            
            if(uriType.compareTo("TYPE_BUILDING") == 0) {
                String uriName  = _searchUri.getHost();
                LoadMapByPointNameTask searchTask   =  new LoadMapByPointNameTask(this, uriName, "TYPE_BUILDING", _currentMap.getId());
                searchTask.execute();
            }
            else if(uriType.compareTo("TYPE_PLACE") == 0) {
                String uriName  = _searchUri.getHost();
                LoadMapByPointNameTask searchTask   = new LoadMapByPointNameTask(this, uriName, "TYPE_PLACE", _currentMap.getId());
                searchTask.execute();
            }
        }
    }
    
    
    @Override
    public Vector<MapPoint> getMapPoints()
    {
        return _mapPoints;
    }

    @Override
    public void clearMapPoints()
    {
        _mapPoints = new Vector<MapPoint>();
    }

    @Override
    public void drawMapPoints(Vector<MapPoint> theMapPoints)
    {
        _mapPoints = theMapPoints;
        // Two separate checks, so a _viewType matching neither constant shows nothing.
        if(_viewType == MapsMainActivity.VIEW_TYPE_MAP) {
            showMapFragment();
        }
        
        if(_viewType == MapsMainActivity.VIEW_TYPE_LIST) {
            showListFragment();
        }
    }


    @Override
    public boolean safeOnCreateOptionsMenu(Menu menu) 
    {
        MenuItem listItem = menu.add(Menu.NONE, ACTION_LISTVIEW, Menu.NONE, TCR.getString("view_in_list", R.string.view_in_list));
        listItem.setIcon(R.drawable.menu_listview).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        
        MenuItem mapItem = menu.add(Menu.NONE, ACTION_MAPVIEW, Menu.NONE, TCR.getString("view_in_map", R.string.view_in_map));
        mapItem.setIcon(R.drawable.menu_view_in_map).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);  
        
        return true;
    }


    @Override
    public boolean safeOnPrepareOptionsMenu(Menu menu) 
    {
        MenuItem mapViewItem    = menu.findItem(ACTION_MAPVIEW);
        // Each item is hidden while its own view is current, so the menu offers only the switch to
        // the other view.
        mapViewItem.setVisible(_viewType != MapsMainActivity.VIEW_TYPE_MAP);
        
        MenuItem listViewItem   = menu.findItem(ACTION_LISTVIEW);
        listViewItem.setVisible(_viewType != MapsMainActivity.VIEW_TYPE_LIST);

        return true;
    }

    
    @Override
    public boolean safeOnOptionsItemSelected(MenuItem item) 
    {
        boolean returnValue    = true;
        switch(item.getItemId())
        {
            case ACTION_LISTVIEW:
                _viewType = MapsMainActivity.VIEW_TYPE_LIST;
                showListFragment();
                // Makes safeOnPrepareOptionsMenu run again so the visible item matches the new
                // view type.
                supportInvalidateOptionsMenu();
                break;
            
            case ACTION_MAPVIEW:
                _viewType = MapsMainActivity.VIEW_TYPE_MAP;
                showMapFragment();
                supportInvalidateOptionsMenu();
                break;
                
            default:
                // Ids not handled here, such as home or up, fall through to the superclass.
                returnValue    = super.safeOnOptionsItemSelected(item);
        }
        
        return returnValue;
    }
    
    
    
    private void initializeGoogleMapDefaults(Bundle aSavedInstanceState)
    {
        // Saved state is used only when it holds a DEFAULT_ZOOM key, read as a double and narrowed
        // to float; safeOnSaveInstanceState above writes no such key.
        if((aSavedInstanceState != null) && (aSavedInstanceState.containsKey("DEFAULT_ZOOM"))) {
            _defaultZoom = (float)aSavedInstanceState.getDouble("DEFAULT_ZOOM");
        }
        else 
        {
            // The map's integer zoom level becomes a float through its string form, for example 15
            // to "15" to 15.0f.
            _defaultZoom = Float.parseFloat(Integer.toString(_currentMap.getGoogle_Map_Zoomlevel()));
        }
    }
}
