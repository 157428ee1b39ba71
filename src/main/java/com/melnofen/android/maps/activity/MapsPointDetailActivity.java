/*
 * Shows a detail screen for one map point, either a place or a building. The screen has a header
 * with a placeholder image, the name and the distance, a map card, a Google map with a marker, and
 * attribute cards filled from a detail request. The point is handed over through the static
 * _point, which launchMapsPointDetailActivity sets before starting the activity; safeOnCreate logs
 * and finishes if it is still null. safeOnResume draws the map and, until the view is populated,
 * enqueues a place or building detail request whose TCAttributeResponse arrives through the
 * @Subscribe handlers. The options menu reads favorite state from MapPointFavoritesDao into
 * _isBookmarked, and selecting the favorites item toggles it.
 */
package com.melnofen.android.maps.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.base.BaseFragmentActivity;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.UiUtils;
import com.melnofen.android.core.util.UnitConverter;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.adapter.MapsPointViewItem;
import com.melnofen.android.maps.data.MapPointFavoritesDao;
import com.melnofen.android.maps.providers.BuildingListProvider;
import com.melnofen.android.maps.renderer.BubbleManager;
import com.melnofen.android.maps.uiwrapper.MapsDetailsMapAttribute;
import com.melnofen.android.maps.util.MapsAnalytics;
import com.melnofen.android.maps.util.MapsCallBuilderUtil;
import com.melnofen.android.mosaic_shared.activity.MosaicDataFragmentActivity;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.maps.MapViewObject;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponse;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsCard;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsTCAttribute;
import com.melnofen.android.mosaic_shared.util.DetailsUtil;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MapsPointDetailActivity extends MosaicDataFragmentActivity{
    /**
     * Static, so it is shared by every instance: setMapPoint writes it, and all instance methods
     * read it, so a later launch replaces the point for any instance still open.
     */
    protected static MapPoint _point = null;
    /**
     * Map chosen in MapsMapSelectorActivity, captured in safeOnCreate; buildAncestry fills it if
     * it is still null when that runs.
     */
    protected MapViewObject _currentMap;

    /**
     * Obtained in safeOnCreate and released in safeOnPause; the options menu and the favorites
     * toggle use it.
     */
    protected MapPointFavoritesDao _dao = null;

    /**
     * Whether _point has a row in the favorites table; set when the menu is built and flipped by
     * the favorites option.
     */
    protected boolean _isBookmarked = false;
    /**
     * Hides the "view in map" menu item when false; it stays true unless the launching intent
     * carries SHOW_VIEW_IN_MAP=false.
     */
    protected boolean _showViewInMap = true;
    /**
     * Set in safeOnCreate from a case-insensitive match of the point type against "TYPE_PLACE"; it
     * picks the detail request and the placeholder image.
     */
    protected boolean _isPlace = false;

    /**
     * Label of an attribute group with a single attribute, whose URL becomes the header image
     * instead of being shown as a card.
     */
    public static String API_RESPONSE_IMAGE_URL = "imageURL";
    public static String SHOW_VIEW_IN_MAP = "SHOW_VIEW_IN_MAP";

    /**
     * Stores the point statically, tags analytics for a place or, for any other type, a building,
     * then starts the activity; originatingItem must be non-null because its type is read right
     * away.
     */
    public static void launchMapsPointDetailActivity(BaseFragmentActivity origin, MapPoint originatingItem) {
        setMapPoint(originatingItem);
        if (_point.getType().equalsIgnoreCase("TYPE_PLACE")) {
            HashMap<String, String> values = new HashMap<String, String>();
            values.put("Place", _point.getName());
            MosaicLocalyticsUtil.tagEvent(origin, "Places View More Info", values);
            MapsAnalytics.placesViewMoreInfo(MosaicAnalyticsUtil.get(origin), _point.getName());
        }
        else {
            HashMap<String, String> values = new HashMap<String, String>();
            values.put("Building", _point.getName());
            MosaicLocalyticsUtil.tagEvent(origin, "Maps Detail For Building", values);
            MapsAnalytics.detailForBuilding(MosaicAnalyticsUtil.get(origin), _point.getName());
        }
        Intent intent = new Intent(origin,MapsPointDetailActivity.class);
        // Only launches from MapsOutOfBoundsActivity carry the extra, set to false; other launches
        // omit it, so the field keeps its default of true.
        if (origin instanceof MapsOutOfBoundsActivity) {
            intent.putExtra(SHOW_VIEW_IN_MAP, false);
        }
        if(intent != null){
            origin.startActivity(intent);
        }
    }

    @Override
    public void startDataLoad() {

    }

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);
        // Units come from the default locale's ISO3 country: "USA" gives miles, any other code
        // kilometres. The result is written to MapsMainActivity's static field, so that screen
        // sees it too.
        final String countryCode = Locale.getDefault().getISO3Country();
        if(countryCode.compareTo("USA") == 0){
            MapsMainActivity.UNITS_DISTANCE = UnitConverter.MILE;
        }
        else{
            MapsMainActivity.UNITS_DISTANCE = UnitConverter.KM;
        }
        Bundle extras = getIntent().getExtras();
        // A missing key leaves _showViewInMap at true; a present key is read with true as its
        // fallback.
        if ((extras != null) && extras.containsKey(SHOW_VIEW_IN_MAP)) {
            _showViewInMap = extras.getBoolean(SHOW_VIEW_IN_MAP, true);
        }
        // Assigned before the _point check, so it is already set if finish() leads to
        // safeOnDestroy, which reads its type.
        _currentMap = MapsMapSelectorActivity.getSelectedMap();
        // Without a point no header, map or request can be built, so the activity finishes before
        // any view code dereferences it.
        if (_point == null) {
            Logger.error("MapPoint was never set up in MapsPointDetailActivity!");
            finish();
            return;
        }
        // Same case-insensitive test as the launcher's analytics branch.
        _isPlace = _point.getType().equalsIgnoreCase("TYPE_PLACE");
        _dao = MapPointFavoritesDao.getBuildingDBAdapter(this);
        ActionBar actionbar = this.getSupportActionBar();
        if(actionbar != null){
            //action bar set up
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setTitle(_point.getName());
        }
        //set up the views and attributes of the activity
        setupInitialView();
    }

    @Override
    public void safeOnResume(){
        // drawMapFragment runs on every resume, while the detail request is sent only until
        // hasBeenPopulated reports the view as filled.
        super.safeOnResume();
        //set up the google map view
        drawMapFragment();
        //set up the additional service call
        if(!hasBeenPopulated()){
            // The request is keyed by the selected map's name; the favorites insert uses the map's
            // id instead.
            final String mapID = MapsMapSelectorActivity.getSelectedMap().getName();
            RequestCallSpec detailCall = null;
            if (_isPlace) {
                detailCall = MapsCallBuilderUtil.getPlaceDetailCall(MapsPointDetailActivity.this, mapID, _point.getID());
            }
            else {
                detailCall = MapsCallBuilderUtil.getBuildingDetailCall(MapsPointDetailActivity.this, mapID, _point.getID());
            }
            // A null call spec from the builder means no request is sent and the view keeps only
            // its initial cards.
            if (detailCall != null) {
                MosaicDataRequestor.getInstance().enqueueRequest(detailCall);
            }
        }
    }

    @Override
    public void safeOnPause(){
        // Releases the database handle held by the DAO whenever the activity pauses.
        super.safeOnPause();
        //close off db adapter
        if(_dao != null){
            _dao.releaseDb();
        }
    }

    @Override
    public void safeOnDestroy(){
        super.safeOnDestroy();
        // Only a map whose type is exactly "custom" (case-sensitive) clears the BubbleManager
        // clicked flag when this screen is destroyed.
        final String mapType = _currentMap.getType();
        if(mapType.compareTo("custom") == 0){
            BubbleManager.setMapPointClicked(false);
        }
    }

    @Override
    protected void buildAncestry() {
        // Builds the up-navigation stack: the main activity, then the map selector unless there is
        // exactly one campus, then MapsMainActivity. For example, with one campus the stack is
        // main, then MapsMainActivity.
        _taskBuilder = UiUtils.buildUpStack(this, UiUtils.createMainActivityIntent((Context) this));

        if (MapsMapSelectorActivity.getNumberOfCampuses() != 1) {
            _taskBuilder.addNextIntent(new Intent(this, MapsMapSelectorActivity.class));
        }

        _upIntent = new Intent(this, MapsMainActivity.class);
        if (_currentMap == null) {
            _currentMap = MapsMapSelectorActivity.getSelectedMap();
        }
        final String mapType = _currentMap.getType();
        // Type "mapkit" opens the Google map view on up; any other type opens the custom map view.
        if(mapType.compareTo("mapkit") == 0){
            _upIntent.putExtra("MAP_TYPE", MapsMainActivity.MAP_TYPE_GOOGLE);
        }
        else{
            _upIntent.putExtra("MAP_TYPE", MapsMainActivity.MAP_TYPE_CUSTOM);
        }
        _taskBuilder.addNextIntent(_upIntent);
    }

    /**
     * Fills the parts that need no network: the map attribute card at index 0, so it stays above
     * cards that populateView appends later, and the header placeholder, name and distance.
     */
    private void setupInitialView() {
        if(_point == null){
            Logger.error("MapPoint was never set up in MapsPointDetailActivity!");
        }
        else {
            LinearLayout parentView = (LinearLayout)findViewById(R.id.details_view);
            DetailsCard card = new DetailsCard();
            card.addAttribute(new MapsDetailsMapAttribute(this, _point));
            parentView.addView( card.getLayout(this), 0 );

            //sets up different images depending if its a place or a building.
            ImageView img = (ImageView)findViewById(R.id.imgHeaderImage);
            // The placeholder shown here is also passed to loadHeaderImages in populateView once a
            // response arrives.
            final int drawableId = _isPlace ?
                    TCR.getDrawable("place_placeholder", R.drawable.place_placeholder) :
                    TCR.getDrawable("building_placeholder", R.drawable.building_placeholder);
            img.setImageResource(drawableId);
            TextView header1 = (TextView)findViewById(R.id.txtHeaderText1);
            header1.setText(_point.getName());
            TextView header2 = (TextView)findViewById(R.id.txtHeaderText2);
            header2.setVisibility(View.VISIBLE);
            // The second header line is made visible here because it carries the distance from
            // MapsPointViewItem.getDistanceAway.
            header2.setText(MapsPointViewItem.getDistanceAway(this, _point));
        }
    }

    /**
     * Must be called before the activity starts; safeOnCreate finishes at once if the point is
     * still null.
     */
    public static void setMapPoint(MapPoint point){
        _point = point;
    }

    @Override
    public int getLayout() {
        return R.layout.maps_details_view;
    }

    /**
     * Failed detail requests go to handleTaskException along with the originating request spec.
     */
    @Subscribe
    public void onTCAttributeResponseError(final TCAttributeResponse.Error error) {
        handleTaskException(error.getThrowable(), TCAttributeResponse.class, (RequestCallSpec) error.getRequest());
    }

    @Subscribe
    public void onTCAttributeResponse(final TCAttributeResponse response) {
        // Logs the response type, then hands the response to doPopulateView.
        Logger.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
        doPopulateView(response);
    }

    @Override
    public void populateView(Object data) {
        // Null data is ignored. A null or empty group list adds a "no details available" message.
        // Otherwise each group becomes a card appended below the map card, except a
        // single-attribute group labelled imageURL, whose URL is kept for the header.
        if (data != null) {
            final TCAttributeResponse response = (TCAttributeResponse) data;
            java.util.List<TCAttributeGroup> groups =  response.getAttributeGroups();
            LinearLayout parentView = (LinearLayout)findViewById(R.id.details_view);
            if( (groups != null) &&
                (groups.size() != 0)) {
                String url = null;
                for (TCAttributeGroup group : groups) {
                    List<DetailsTCAttribute> attributes = group.getAttributes();
                    // Example: the groups [imageURL, Hours, Contact] set url from the first and
                    // add two cards. If several image groups appear, the last URL wins; if none
                    // appear, url stays null.
                    if( attributes.size() == 1
                        && attributes.get(0) != null
                        && attributes.get(0).getLabel().compareTo(API_RESPONSE_IMAGE_URL) == 0) {
                        url = attributes.get(0).getUrl();
                    }
                    else {
                        DetailsCard card = new DetailsCard();
                        card.setName(group.getName());
                        card.addAttributes(attributes);
                        parentView.addView(card.getLayout(this));
                    }
                }
                //this one is to load the header images;
                final int drawableIdMessage = _isPlace ?
                        TCR.getDrawable("place_placeholder", R.drawable.place_placeholder) :
                        TCR.getDrawable("building_placeholder", R.drawable.building_placeholder);
                // The header loader gets the resolved URL, which may be null, together with the
                // place or building placeholder and the large sb_maps image.
                final int imageLarge = TCR.getDrawable("sb_maps", R.drawable.sb_maps);
                DetailsUtil.loadHeaderImages(findViewById(android.R.id.content), url, drawableIdMessage, imageLarge);
            } else {
                // Shown when the response has no attribute groups.
                parentView.addView( DetailsUtil.getMessageAttributeLayout(this, getString(TCR.getString("no_details_available", R.string.no_details_available))) );
            }
        }
    }

    /**
     * Gets the GoogleMap from the fragment with id gmap; if it is null, the method only logs.
     * Otherwise it enables the my-location layer, applies the UI settings, adds one marker at the
     * point's latitude and longitude, and installs three listeners.
     */
    private void drawMapFragment(){
        // Get a handle to the Map Fragment
        SupportMapFragment frag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.gmap);
        GoogleMap map = frag.getMap();
        if(map == null){
            Logger.error("Google map was null.");
        }
        else{
            map.setMyLocationEnabled(true);
            UiSettings settings = map.getUiSettings();
            settings.b(false);
            settings.c(false);
            settings.e(false);
            settings.d(true);
            settings.a(false);
            int markerId = TCR.getDrawable("pin_building", R.drawable.pin_building);
            // This check is case-sensitive, unlike the equalsIgnoreCase tests elsewhere, so only
            // an exact "TYPE_PLACE" gets the open or closed place pin; any other type gets the
            // building pin.
            if(_point.getType().compareTo("TYPE_PLACE") == 0) {
                if(_point.getOpen()) {
                    markerId = TCR.getDrawable("pin_openplace", R.drawable.pin_openplace);
                }
                else {
                    markerId = TCR.getDrawable("pin_closedplace", R.drawable.pin_closedplace);
                }
            }
            //adds a marker for the point
            map.addMarker(new MarkerOptions()
                    .position(new LatLng(_point.getLat(), _point.getLon()))
                    .icon(BitmapDescriptorFactory.fromResource(markerId))
                    .title(_point.getName()));
            // Tapping the marker's info window opens an ACTION_VIEW intent for driving directions,
            // with the point's latitude and longitude as the destination.
            map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    Intent goToMaps = new Intent(Intent.ACTION_VIEW,
                                                 Uri.parse("http://maps.google.com/?daddr="+_point.getLat()+","+_point.getLon()));
                    startActivity(goToMaps);
                }
            });
            // A tap anywhere on the map opens the same directions intent as the info window.
            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng position) {
                    Intent goToMaps = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/?daddr="+_point.getLat()+","+_point.getLon()));
                    startActivity(goToMaps);
                }
            });
            // The first camera change fits the camera to the point and the user's location and
            // then removes this listener, so later pans and zooms by the user are left alone.
            map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition camera) {
                    SupportMapFragment frag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.gmap);
                    GoogleMap map = frag.getMap();
                    LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
                    // adds user's location
                    if(MapsMainActivity.getUserLocation() != null){
                        boundsBuilder.include(MapsMainActivity.getUserLocation());
                    }
                    // adds the point's location
                    boundsBuilder.include(new LatLng(_point.getLat(),_point.getLon()));
                    LatLngBounds bounds = boundsBuilder.build();
                    int frameHeight = frag.getView().getHeight();
                    // Padding is 30% of the map view's height, capped at 60 px. For example, a
                    // height of 150 gives 45 px, and a height of 400 gives 120, which is capped to
                    // 60.
                    int padding = Math.min((int) (frameHeight * 0.3), 60);
                    Logger.info("Setting the padding for the google maps attribute to be " + padding + " px (the height of the view was " + frameHeight + " px)");
                    //moves and zooms the camera view
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                    // only fit the camera once
                    map.setOnCameraChangeListener(null);
                }
            });

        }
    }

    @Override
    public boolean safeOnCreateOptionsMenu(Menu menu) {
        // The menu is inflated only when the point shows a detail footer; this method returns true
        // either way.
        if(_point.getDisplayDetailFooter()) {
            MenuInflater inflater = this.getSupportMenuInflater();
            inflater.inflate(R.menu.action_map_menu, menu);

            MenuItem item = menu.findItem(R.id.view_in_map_option);
            item.setTitle( TCR.getString("view_in_map", R.string.view_in_map) );
            if (!_showViewInMap) {
                item.setVisible(false);
            }
            // With no DAO, the favorites item keeps the look from the menu resource and
            // _isBookmarked keeps its prior value.
            if(_dao != null){
                Cursor buildingCursor = _dao.getBuilding(_point.getID());

                if(buildingCursor != null){
                    item = menu.findItem(R.id.favorites_option);
                    // Any row for the point's id means it is a favorite. The cursor is closed in
                    // both branches once its count has been read.
                    if(buildingCursor.getCount() > 0){
                        item.setTitle( TCR.getString("remove_from_favorites", R.string.remove_from_favorites) );
                        item.setIcon(R.drawable.menu_favorites_remove);
                        _isBookmarked = true;
                        buildingCursor.close();
                    }
                    else{
                        item.setTitle( TCR.getString("add_to_favorites", R.string.add_to_favorites) );
                        item.setIcon(R.drawable.menu_favorites_add);
                        _isBookmarked = false;
                        buildingCursor.close();
                    }
                }
                else{
                    Logger.error("buildingCursor is null");
                }
            }
        }
        return true;
    }
    @Override
    public boolean safeOnOptionsItemSelected(MenuItem item){
        // Options handled here are "view in map" and the favorites toggle; every item, handled or
        // not, is also passed to the superclass.
        int menuItem = item.getItemId();
        Intent intent;
        String mapId;
        String campusId;
        Uri uri;
        if (menuItem == R.id.view_in_map_option) {
            // The data URI is built from the point's type and name and tells MapsMainActivity
            // which point to show.
            uri = BuildingListProvider.createIntentUri(_point.getType(), _point.getName());
            HashMap<String, String> values = new HashMap<String, String>();
            //Starting Map Location
            intent = new Intent(this, MapsMainActivity.class);
            // CLEAR_TOP reuses a MapsMainActivity already in the task and drops the activities
            // above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setData(uri);
            intent.setAction(Intent.ACTION_VIEW);
            //sets up what kind of view will be triggered next
            intent.putExtra("VIEW_TYPE", MapsMainActivity.VIEW_TYPE_MAP);
            // Same rule as buildAncestry: "mapkit" selects the Google map, and anything else
            // selects the custom map.
            if(_currentMap.getType().compareTo("mapkit") == 0){
                intent.putExtra("MAP_TYPE", MapsMainActivity.MAP_TYPE_GOOGLE);
            }
            else{
                intent.putExtra("MAP_TYPE", MapsMainActivity.MAP_TYPE_CUSTOM);
            }
            //end starting map location
            //analytics
            if (_point.getType().equalsIgnoreCase("TYPE_PLACE")) {
                values.put("Place", _point.getName());
                MosaicLocalyticsUtil.tagEvent(this, "Places View In Map", values);
                MapsAnalytics.placesViewInMap(MosaicAnalyticsUtil.get(this), _point.getName());
            }
            else {
                values.put("Building", _point.getName());
                MosaicLocalyticsUtil.tagEvent(this, "Maps View in Map", values);
                MapsAnalytics.viewinMap(MosaicAnalyticsUtil.get(this), _point.getName());
            }
            //end analytics
            startActivity(intent);
            // Finishes so this detail screen is not left behind the map it opened.
            finish();
        }
        else if(menuItem == R.id.favorites_option){
            try{
                // Adding a favorite stores the point's id, name, coordinates and type with the
                // selected map id and the current campus id. The analytics event uses the
                // "Building" key even for places.
                if( !_isBookmarked ) {
                    //favorite that is being added to the favorites list
                    mapId = MapsMapSelectorActivity.getSelectedMap().getId();
                    campusId = AppDescriptor.getAppDescriptor(this).getCurrentCampus().getCampusID();
                    _dao.insertBuilding(_point.getID(), _point.getName(),
                                        _point.getLat(), _point.getLon(),
                                        _point.getType(), mapId, campusId);
                     //analytics
                    HashMap<String, String> values = new HashMap<String, String>();
                    values.put("Building", _point.getName());
                    MosaicLocalyticsUtil.tagEvent(this, "Maps Add Boomark", values);
                    MapsAnalytics.addBoomark(MosaicAnalyticsUtil.get(this), _point.getName());
                    //end analytics
                    _isBookmarked = true;
                }
                else{
                    //analytics
                    HashMap<String, String> values = new HashMap<String, String>();
                    values.put("Building", _point.getName());
                    MosaicLocalyticsUtil.tagEvent(this, "Maps Remove Boomark", values);
                    MapsAnalytics.removeBoomark(MosaicAnalyticsUtil.get(this), _point.getName());
                    //end analytics
                    _dao.deleteBuilding(_point.getID());
                    _isBookmarked = false;
                }
            }
            catch(Exception e){
                // On any failure while adding or removing, the row for the point is deleted and
                // the state is reset to not bookmarked, so the finally block shows the "removed"
                // state.
                Logger.error("Error saving building detail data", e);
                _dao.deleteBuilding(_point.getID());
                _isBookmarked = false;
            }
            finally {
                // reflect the current favorite state in the menu item
                if (_isBookmarked) {
                    // The menu item and the toast are updated from _isBookmarked in every path,
                    // including after an exception.
                    setResult(0);
                    item.setTitle( TCR.getString("remove_from_favorites", R.string.remove_from_favorites) );
                    item.setIcon(R.drawable.menu_favorites_remove);
                    Toast.makeText(getApplicationContext(), TCR.getString("favorite_added", R.string.favorite_added), Toast.LENGTH_LONG).show();
                }
                else {
                    item.setTitle( TCR.getString("add_to_favorites", R.string.add_to_favorites) );
                    item.setIcon(R.drawable.menu_favorites_add);
                    Toast.makeText(getApplicationContext(), TCR.getString("favorite_removed", R.string.favorite_removed), Toast.LENGTH_LONG).show();
                }
            }
        }
        // Returns whatever the superclass returns for this item.
        return super.safeOnOptionsItemSelected(item);
    }



}
