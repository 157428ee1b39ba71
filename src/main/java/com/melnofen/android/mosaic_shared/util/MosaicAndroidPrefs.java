/*
 * Stores Mosaic settings and cached values in the inherited SharedPreferences object. Each setter
 * writes one key with a synchronous commit, and each getter reads it back with a fixed default.
 * Campus, widget, access-time and analytics keys are global. Update dates, emergency data and hash
 * values append getUniqueSuffix(), so each campus keeps its own copy, and the update dates also
 * append a user token. The suffix comes from AppDescriptor when it has a current campus name and
 * otherwise from the stored current campus, so setCurrentCampus can change which scoped entries
 * later reads see.
 */
package com.melnofen.android.mosaic_shared.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.AndroidPrefs;
import com.melnofen.android.core.util.DateUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Mosaic app specific shared pref object
 *
 */

public class MosaicAndroidPrefs extends AndroidPrefs {

    private static final String KEY_CURRENT_CAMPUS = "current_campus";
    private static final String KEY_DEFAULT_MODULE_SEARCH_WIDGET = "default_module";
    private static final String KEY_TEAM_NAME_ATHLETICS_WIDGET = "teamname_athletics";
    private static final String KEY_TEAM_ID_ATHLETICS_WIDGET = "teamid_athletics";

    private static final String KEY_ANALYTICS_SESSION = "analytics_session_id";
    private static final String KEY_ANALYTICS_SEQ_NUM = "analytics_sequence_num";
    private static final String KEY_LAST_UPDATED_BUILDING_LIST = "KEY_LAST_UPDATED_BUILDING_LIST";
    private static final String KEY_LAST_UPDATED_PLACE_LIST = "KEY_LAST_UPDATED_PLACE_LIST";
    private static final String KEY_LAST_ACCESS_TIME = "last_app_access";

    private static final String EMERGENCY_CACHE_KEY = "EMERGENCY_CACHE_KEY";
    private static final String HASH_EMERGENCY_DATA_KEY = "hash_emergency__data_key";

    private static final String HASH_ATHLETICS_DATA_KEY = "athletics_hash_value";

    private static final String HASH_KEY_NAME = "name";
    private static final String HASH_KEY_URL = "url";
    private static final String HASH_KEY_TYPE = "type";


    public MosaicAndroidPrefs(Context context) {
        super(context);
    }

    /**
     * Keeps the preferences object passed by the change callback as the instance that every later
     * read and write in this class uses.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        _sharedPrefs = prefs;
    }

    /**
     *
     * @return the string to Mosaic app specific data we save as unique identifier
     */
    @Override
    protected String getUniqueSuffix(){
        String currentCampusName = AppDescriptor.getCurrentCampusName();

        // If AppDescriptor has no current campus name, the campus saved through setCurrentCampus
        // is used, which reads as an empty string when none was saved.
        if(currentCampusName == null){
            currentCampusName = getCurrentCampus();
        }

        return currentCampusName;
    }

    public void setCurrentCampus(String campusId) {
        _sharedPrefs.edit().putString(KEY_CURRENT_CAMPUS, campusId).commit();
    }

    public String getCurrentCampus() {
        return _sharedPrefs.getString(KEY_CURRENT_CAMPUS, "");
    }

    public void setCurrentModuleInSearchWidget(int moduleId){
        _sharedPrefs.edit().putInt(KEY_DEFAULT_MODULE_SEARCH_WIDGET, moduleId).commit();
    }

    public int getCurrentModuleInSearchWidget(){
        // Returns -1 when no module has been stored for the search widget.
        return _sharedPrefs.getInt(KEY_DEFAULT_MODULE_SEARCH_WIDGET, -1);
    }

    public void setTeamIdForAthleticsWidget(String id){
        _sharedPrefs.edit().putString(KEY_TEAM_ID_ATHLETICS_WIDGET, id).commit();
    }

    public String getTeamIdForAthleticsWidget(){
        return _sharedPrefs.getString(KEY_TEAM_ID_ATHLETICS_WIDGET, "none");
    }

    public void setTeamNameForAthleticsWidget(String id){
        _sharedPrefs.edit().putString(KEY_TEAM_NAME_ATHLETICS_WIDGET, id).commit();
    }

    public String getTeamNameForAthleticsWidget(){
        // With no stored team name, falls back to a resource string formatted with an empty
        // argument.
        return _sharedPrefs.getString(KEY_TEAM_NAME_ATHLETICS_WIDGET,
                _context.getString(R.string.detfaul_team_name_athletics, ""));
    }

    /**
     * Get the last updated of building list.
     * @param userToken
     */
    public Date getLastUpdatedBuildingList(String userToken){
        // The key joins the prefix, the campus suffix and the token, so campus north with token
        // abc reads KEY_LAST_UPDATED_BUILDING_LIST followed by northabc.
        String dateStr = _sharedPrefs.getString(
                KEY_LAST_UPDATED_BUILDING_LIST + getUniqueSuffix() + userToken, "");

        // A missing or blank stored value yields null instead of being parsed.
        return (StringUtils.isNotBlank(dateStr)) ? DateUtils.parseDate(dateStr) : null;
    }

    /**
     * Set last updated time of building list
     * @param lastUpdatedDate
     * @param userToken
     */
    public void setLastUpdatedBuildingList(String userToken, Date lastUpdatedDate){
        // A null date is written as null, which SharedPreferences treats as removing the key, so
        // the matching getter then returns null.
        String date = (lastUpdatedDate != null) ? DateUtils.formatDate(lastUpdatedDate) : null;

        _sharedPrefs.edit().putString(KEY_LAST_UPDATED_BUILDING_LIST + getUniqueSuffix() + userToken, date).commit();
    }

    /**
     * Get the last updated of place list.
     * @param userToken
     */
    public Date getLastUpdatedPlaceList(String userToken){
        String dateStr = _sharedPrefs.getString(
                KEY_LAST_UPDATED_PLACE_LIST + getUniqueSuffix() + userToken, "");

        return (StringUtils.isNotBlank(dateStr)) ? DateUtils.parseDate(dateStr) : null;
    }

    /**
     * Set last updated time of place list
     * @param userToken
     * @param lastUpdatedDate
     */
    public void setLastUpdatedPlaceList(String userToken, Date lastUpdatedDate){
        // Uses the same key scheme and null handling as the building list setter.
        String date = (lastUpdatedDate != null) ? DateUtils.formatDate(lastUpdatedDate) : null;

        _sharedPrefs.edit().putString(KEY_LAST_UPDATED_PLACE_LIST + getUniqueSuffix() + userToken, date).commit();
    }

    public void setLastAccessTime(Date date) {
        // The date must be non-null, and only its milliseconds value is stored.
        long ms = date.getTime();
        _sharedPrefs.edit().putLong(KEY_LAST_ACCESS_TIME, ms).commit();
    }

    public Date getLastAccessTime() {
        // An access time that was never set reads as 0, which gives the epoch date rather than
        // null.
        long lastAccess = _sharedPrefs.getLong(KEY_LAST_ACCESS_TIME, 0);
        return new Date(lastAccess);
    }

    /**
     * Analytics keys carry no campus suffix, so the session id and sequence number are shared by
     * all campuses.
     */
    public String getAnalyticsSessionId() {
        return _sharedPrefs.getString(KEY_ANALYTICS_SESSION, "");
    }

    public void setAnalyticsSessionId(String sessionId) {
        _sharedPrefs.edit().putString(KEY_ANALYTICS_SESSION, sessionId).commit();
    }

    public int getAnalyticsSequenceNumber() {
        return _sharedPrefs.getInt(KEY_ANALYTICS_SEQ_NUM, 0);
    }

    public void setAnalyticsSequenceNumber(int number) {
        _sharedPrefs.edit().putInt(KEY_ANALYTICS_SEQ_NUM, number).commit();
    }

    public void setEmergencyCacheValue(String cachedEmergencyData) {
        // Emergency data and its hash are scoped by the campus suffix, so switching campus reads a
        // separate cache.
        _sharedPrefs.edit().putString(EMERGENCY_CACHE_KEY + getUniqueSuffix(), cachedEmergencyData).commit();
    }

    public String getEmergencyCacheValue() {
        return _sharedPrefs.getString(EMERGENCY_CACHE_KEY + getUniqueSuffix(), "");
    }

    public void setEmergencyHashValue(String hashValue) {
        _sharedPrefs.edit().putString(HASH_EMERGENCY_DATA_KEY + getUniqueSuffix(), hashValue).commit();
    }

    public String getEmergencyHashValue() {
       return _sharedPrefs.getString(HASH_EMERGENCY_DATA_KEY + getUniqueSuffix(), "");
    }

    public void setSportsListInCache(ArrayList<Hashtable<String, Object>> sportList){
        // The name, url and type values of each entry are cast to String, so a non-String value
        // throws ClassCastException; the entry's list index is passed along with them.
        for(int i = 0; i < sportList.size();i++){
            saveSportDataInCache(i, (String) sportList.get(i).get(HASH_KEY_NAME),
                    (String) sportList.get(i).get(HASH_KEY_URL), (String) sportList.get(i).get(HASH_KEY_TYPE));

        }
    }

    private void saveSportDataInCache(int index, String key, String value, String value2){
        Logger.debug("Saved : " + index+ ". " + key + ", " +value + ", " + value2);
    }

    public void saveAthleticsHashValue(String hashValue) {
        _sharedPrefs.edit().putString(HASH_ATHLETICS_DATA_KEY + getUniqueSuffix(), hashValue).commit();
    }

    public String getAthleticsHashValue() {
        // Unlike the emergency getters, this returns null rather than an empty string when no hash
        // is stored.
        return _sharedPrefs.getString(HASH_ATHLETICS_DATA_KEY + getUniqueSuffix(), null);
    }

    // Stored under the same key as the athletics hash
    public void saveMapsHashValue(String hashValue) {
        _sharedPrefs.edit().putString(HASH_ATHLETICS_DATA_KEY + getUniqueSuffix(), hashValue).commit();
    }

    public String getMapsHashValue() {
        return _sharedPrefs.getString(HASH_ATHLETICS_DATA_KEY + getUniqueSuffix(), null);
    }
}
