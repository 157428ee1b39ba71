package com.melnofen.android.mosaic_shared.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.ReleaseBuild;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the school configuration: API base URLs, campuses and identifiers.
 * It can be passed around using the Parcelable model.
 */
public class School implements Parcelable {

    /** This is the List of BaseURLs that this School points to as its own API host target */
    private List<BaseURL> _baseApiUrlMap = null;

    /** This is the list of Campus objects */
    private LinkedHashMap<String, Campus> _campusMap = null;
    private String _client_id;
    private String _google_maps_key;
    private String _peopleSoftID;
    private String _deviceAppName;

    /** This is to configure the system to target an api version */
    private String _apiVersion;

    /**
     * This is the Analytics ID needed by analytics
     */
    private String _analytics_id;

    /**
     * Both collections start empty, so getDefaultApiUrl returns null until a URL is added.
     */
    public School() {
        _baseApiUrlMap = CollectionUtils.newList();
        _campusMap = new LinkedHashMap<String, Campus>();

        // default to live for release.
        if ( ReleaseBuild.isReleaseBuild()) {
            _apiVersion = "live";
        }
        else {
            _apiVersion = "test";
        }
    }

    /**
     * Order must mirror writeToParcel: five strings, three bundles, then the device app name last.
     */
    public School( Parcel inParcel) {
        _client_id = inParcel.readString();
        _analytics_id = inParcel.readString();
        _google_maps_key = inParcel.readString();
        _peopleSoftID = inParcel.readString();
        _apiVersion = inParcel.readString();

        Bundle bundle = inParcel.readBundle();
        // Names and URLs travel as separate lists and are re-paired by index. Pairing stops at the
        // shorter list.
        List<String> baseUrlKeys = (List<String>) bundle.getSerializable("baseUrlKeys");

        bundle = inParcel.readBundle();
        List<String> baseUrlValues = (List<String>) bundle.getSerializable("baseUrlValues");
        _baseApiUrlMap = CollectionUtils.newList();

        for ( int i=0; i<baseUrlKeys.size() && i<baseUrlValues.size(); i++) {
            _baseApiUrlMap.add( new BaseURL(baseUrlKeys.get( i), baseUrlValues.get( i)));
        }

        bundle = inParcel.readBundle();
        _campusMap = new LinkedHashMap<String, Campus>();
        // The map is copied into a fresh LinkedHashMap, so campus order afterwards follows
        // tmpMap's iteration order.
        HashMap<String, Campus> tmpMap  = (HashMap<String, Campus>) bundle.getSerializable("campusMap");
        _campusMap.putAll( tmpMap);

        _deviceAppName = inParcel.readString();
    }
    public void setClientID(String clientId) {
        _client_id = clientId;
    }

    public void setPeopleSoftID(String peopleSoftID) { _peopleSoftID = peopleSoftID; }

    public String getPeopleSoftID() { return _peopleSoftID; }

    public void setDeviceAppName(String deviceAppName) { _deviceAppName = deviceAppName; }

    public String getDeviceAppName() { return _deviceAppName; }

    public String getClientID() {
        return _client_id;
    }

    public void setAnalyticsID(String analyticsID) {
        _analytics_id = analyticsID;
    }

    public String getAnalyticsID() {
        return _analytics_id;
    }

    public void setGoogleMapKey( String mapKey) {
        _google_maps_key = mapKey;
    }

    public String getGoogleMapKey() {
        return _google_maps_key;
    }

    public void setApiVersion( String apiVersion) {
        _apiVersion = apiVersion;
    }

    public String getApiVersion() {
        return _apiVersion;
    }

    /**
     * Order matters, because the first URL added becomes the default API URL.
     */
    public void addBaseApiUrl( BaseURL baseUrlNameOrKey) {
        _baseApiUrlMap.add( baseUrlNameOrKey);
     }

    /**
     * Retrieve the list of BaseURL objects that we can use to connect to APIs
     * @return - List of BaseURL objects that this school can use
     */
    public List<BaseURL> getBaseApiUrlMap() {
        return _baseApiUrlMap;
    }

    /**
     * return the first url, or null if there is none
     */
    public BaseURL getDefaultApiUrl() {
        return _baseApiUrlMap.size() > 0 ? _baseApiUrlMap.get( 0) : null;
    }

    /**
     * Keyed by campus name. A second campus with the same name replaces the first.
     */
    public void addCampus( Campus aCampus) {
        _campusMap.put( aCampus.getCampusName(), aCampus);
    }

    /* get external access to the hashmap if we really really need it */
    public LinkedHashMap<String, Campus> getCampusHashMap() {
        // This is the live internal map, so changes made through it alter the school.
        return _campusMap;
    }

    /* returns a copy of the campuses as a list */
    public CopyOnWriteArrayList<Campus> getCampusList() {
        // The list is a copy, so adding or removing entries leaves the school unchanged. The
        // Campus objects themselves are shared.
        CopyOnWriteArrayList<Campus> derivedList = new CopyOnWriteArrayList<Campus>();
        derivedList.addAll( _campusMap.values());
        return derivedList;
    }

    public static final Parcelable.Creator<School> CREATOR = new Parcelable.Creator<School>() {
        @Override
        public School createFromParcel( Parcel in) {
            return new School( in);
        }

        @Override
        public School[] newArray( int size) {
            return new School[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags) {
        dest.writeString( _client_id);
        dest.writeString( _analytics_id);
        dest.writeString( _google_maps_key);
        dest.writeString( _peopleSoftID);
        dest.writeString( _apiVersion);

        // Built in matching index order so the reader can re-pair names with URLs.
        Vector<String>  _baseUrlKeys = new Vector<String>();
        Vector<String>  _baseUrlValues = new Vector<String>();
        for ( int i=0; i<_baseApiUrlMap.size(); i++ ) {
            _baseUrlKeys.add( _baseApiUrlMap.get( i).getURLName());
            _baseUrlValues.add( _baseApiUrlMap.get( i).getURL());
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("baseUrlKeys", _baseUrlKeys);
        dest.writeBundle(bundle);

        bundle = new Bundle();
        bundle.putSerializable( "baseUrlValues", _baseUrlValues);
        dest.writeBundle( bundle);

        bundle = new Bundle();
        bundle.putSerializable( "campusMap", _campusMap);
        dest.writeBundle( bundle);

        dest.writeString( _deviceAppName);
    }
}
