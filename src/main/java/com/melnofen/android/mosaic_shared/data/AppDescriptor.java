package com.melnofen.android.mosaic_shared.data;

import android.content.Context;
import android.view.Gravity;

import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.NetworkClient;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.plist.PList;
import com.melnofen.android.mosaic_shared.request.MosaicHttpHosts;
import com.melnofen.android.mosaic_shared.response.SchoolConfigParser;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpHost;

/**
 * Singleton that wraps the parsed School configuration. It also tracks a stack of the modules the
 * app has entered and the selected campus name, which is cached statically and persisted in prefs.
 */
public class AppDescriptor extends PList {
    private static AppDescriptor _instance  = null;
    /**
     * Built once at class load, mapping each public int constant name of android.view.Gravity
     * (such as "BOTTOM") to its value, so config text can name gravities.
     */
    private static Map<String,Integer> _gravityMap = buildGravityMap();

    /** Cached name of the current campus */
    private static String _currentCampusName;

    private School _school;
    private Stack<Module> _currentModuleStack;

    // ======================== PUBLIC ===========================

    /**
     * Creates the only instance of the AppDescriptor from the school parameter and returns it
     *
     * @param school - a fully configured School object
     */
    public static AppDescriptor createAndGetAppDescriptor( School school)
    {
        // Only the first call's school is used. Later calls ignore the argument and return the
        // existing instance.
        if ( _instance == null ) {
            _instance = new AppDescriptor( school);
        }
        return _instance;
    }

    public static boolean isAppDescriptorLoaded()
    {
        return ( _instance != null );
    }

    /**
     * Returns the singleton instance of the AppDescriptor.  If the AppDescriptor is not loaded, this
     * will try to load it from the school configuration.
     *
     * @return - AppDescriptor the only instance of the app descriptor
     */
    public static AppDescriptor getAppDescriptor( Context context)
    {
        // Runs only on first load. The instance is assigned before the host, TCR and school id are
        // set, because each of those steps reads it.
        if ( _instance == null ) {
            TCR.initializeTCR( context);
            _instance = doParseSchoolXml( context);
            TCR.setAppDescriptor( _instance);
            MosaicHttpHosts.setActiveMosaicHost( _instance.getMosaicHttpHost(""));
            MosaicAnalyticsUtil.get( context);
            MosaicLocalyticsUtil.setMosaicLocalyticsSchoolId(_instance.getOrganizationID());
        }

        // This only logs, and the caller still receives null.
        if ( _instance == null ) {
            Logger.error( "Even after trying to parse the school xml, the AppDescriptor is still null - we're about to crash");
        }
        return _instance;
    }

    /**
     * Wraps a fully configured School instance; see createAndGetAppDescriptor.
     */
    private AppDescriptor( School school) {
        _school = school;
        _currentModuleStack = new Stack<Module>();
    }


    /**
     * This creates a school xml parser and parses the bundled configuration resource
     * into an AppDescriptor.
     */
    public static AppDescriptor doParseSchoolXml( Context context)
    {
        // Parses the bundled configuration resource on every call and does not assign the
        // singleton.
        SchoolConfigParser schoolConfigParser = new SchoolConfigParser( context);
        NetworkClient.justParse( schoolConfigParser, context.getResources().openRawResource( R.raw.configuration));
        return schoolConfigParser.getResult();
    }

    /** Retrieve the School object for subsequent apis */
    public School getSchool() {
        return _school;
    }

    public synchronized HttpHost getMosaicHttpHost( String host) {
        String schemeName = "https";
        String hostName = "";
        int port = -1;
        HttpHost httpHost = null;

        // first - get base API URL
        BaseURL baseApiURL = _school.getDefaultApiUrl();

        if ( StringUtils.isBlank(host) ) {
            host = baseApiURL.getURL();
        }

        if ( StringUtils.isNotBlank(host) ) {
            int colon;

            if ( host.contains( ":"))
            {
                colon = host.indexOf( ":");
                String subHostName = host.substring( 0, colon);
                if ( subHostName.equals( "http")) {
                    schemeName = "http";
                } else {
                    schemeName = "https";
                }
                // Skips the colon and the two slashes of "://", assuming they are present.
                host = host.substring( colon + 3);
            }

            // Checked again on the remainder. Text after this colon must be a plain number, or
            // Integer.valueOf throws NumberFormatException.
            if ( host.contains( ":"))
            {
                // port exists
                colon = host.indexOf( ":");
                port = Integer.valueOf( host.substring( colon + 1));
                hostName = host.substring( 0, colon);
            }
            else
                hostName = host;

            httpHost = new HttpHost( hostName, port, schemeName);
        }

        return httpHost;
    }

    public Locale getCurrentLocale() {
        return Locale.getDefault();
    }
    public String getPeopleSoftID()  {
        return _school.getPeopleSoftID();
    }
    public String getDeviceAppName(){
        return _school.getDeviceAppName();
    }
    public String getGoogleMapKey() { return _school.getGoogleMapKey(); }

    /**
     * Returns a copy of the list of campuses for this school in a CopyOnWriteArrayList.
     *
     * @return - collection of campuses for this school
     */
    public CopyOnWriteArrayList<Campus> getCampusList() {
        return _school.getCampusList();
    }

    /**
     * Retrieve the current module that the app is interacting with
     */
    public Module getCurrentModule() {
        if ( ! _currentModuleStack.isEmpty() )
            return _currentModuleStack.peek();
        else
            return null;
    }

    /**
     * This takes a Module object and pushes it onto the stack only if the current module is
     * not the one being set.
     *
     * @param selectedModule - the Module requested by an Activity
     */
    public void setCurrentModule(Module selectedModule) {
        // Duplicates are checked only against the top. Pushing A, then B, then A leaves A, B, A on
        // the stack.
        if ( _currentModuleStack.isEmpty() )
            _currentModuleStack.push( selectedModule);
        else if ( ! _currentModuleStack.peek().getID().equals(selectedModule.getID()) )
            _currentModuleStack.push( selectedModule);
    }

    /**
     * This takes the String id for a module of the current campus and pushes that module onto
     * the stack only if the current module is not the one being set.
     *
     * @param module - key id for the module requested by an Activity
     */
    public void setCurrentModule(String module) {
        // After an empty-stack push, the check below finds the same id on top, so the module is
        // pushed only once.
        Module selectedModule = getCurrentCampus().getModule(module);
        if ( _currentModuleStack.isEmpty() )
            _currentModuleStack.push( selectedModule);
        if (! _currentModuleStack.peek().getID().equals(module) )
            _currentModuleStack.push( selectedModule);
    }

    public void clearAllModules() {
        _currentModuleStack.clear();
    }

    /**
     * This removes a module from the top of the stack if it is the current module
     *
     * @param module - key id for the module requested by an Activity
     */
    public void removeModule(String module) {
        // Does nothing unless the top matches. Deeper entries with the same id are left in place.
        if ( ! _currentModuleStack.isEmpty() ) {
            if (_currentModuleStack.peek().getID().equals(module) ) {
                _currentModuleStack.pop();
            }
        }
    }

    /**
     * Retrieve the current campus that is in use
     */
    public Campus getCurrentCampus() {
        // With no campus chosen and exactly one campus, that campus is selected and persisted.
        // With zero or several campuses and none chosen, the lookup below uses a blank name.
        if ( StringUtils.isBlank( getCurrentCampusName()) ) {
            // if there's only one campus in this school package, set it immediately
            LinkedHashMap<String, Campus> campusHashMap = _school.getCampusHashMap();
            if ( campusHashMap.size() == 1 ) {
                String firstCampus = campusHashMap.values().iterator().next().getCampusName();
                AppDescriptor.setCurrentCampusName( firstCampus);
            }
        }
        // Campuses are keyed by name (see School.addCampus), so the stored name must match
        // exactly.
        return _school.getCampusHashMap().get( getCurrentCampusName());
    }

    /**
     * retrieve the currently selected campus name if set
     */
    public static String getCurrentCampusName() {
        // A blank cached value is re-read from prefs on every call until a name is stored.
        if ( StringUtils.isBlank( _currentCampusName) ) {
            MosaicAndroidPrefs androidPrefs = (MosaicAndroidPrefs) BbApplication.getInstance().getAndroidPrefs();
            _currentCampusName = androidPrefs.getCurrentCampus();
        }
        return  _currentCampusName;
    }
    /**
     * Set the current campus name that we're using
     */
    public static void setCurrentCampusName( String currentCampus) {
        // Prefs are written before the cache, so both hold the same name afterwards.
        MosaicAndroidPrefs androidPrefs = (MosaicAndroidPrefs) BbApplication.getInstance().getAndroidPrefs();
        androidPrefs.setCurrentCampus( currentCampus);
        _currentCampusName = currentCampus;
    }


    /**
     * @return Returns the specific Campus that is requested
     */
    public Campus getCampus(String campusName) {
        return _school.getCampusHashMap().get( campusName) ;
    }


    /**
     * Retrieve the requested module from the current campus.
     *
     * @param moduleID the singular string key for the module
     * @return null if the desired module is not present
     */
    public Module getModuleFromCurrentCampus(String moduleID) {
        // Requires getCurrentCampus to resolve to a campus.
        Campus currentCampus = getCurrentCampus();
        return currentCampus.getModule( moduleID);
    }

    /**
     * @return true if there is a module with that ID on the current campus
     */
    public boolean containsModuleInCurrentCampus(String moduleID) {
        Campus currentCampus = getCurrentCampus();
        return currentCampus.hasModule( moduleID);
    }

    /**
     * Retrieve the requested module given a specific campus.
     *
     * @param moduleID the singular string key for the module
     * @return null if the desired module is not present
     */
    public Module getModule(String moduleID, Campus aCampus) {
        return aCampus.getModule( moduleID);
    }

    /**
     * Retrieves the specific module from the campus requested
     *
     * @param moduleID - String id for the module
     * @param campus   - String campus name
     */
    public Module getModule(String moduleID, String campus) {
        // The campus is looked up by name, not by campus ID.
        Campus _campus = getCampus( campus);
        return _campus.getModule( moduleID);
    }

    public String getAnalyticsID() {
        return _school.getAnalyticsID();
    }


    public boolean hasModule(Campus aCampus,  String moduleID) {
        Module module = aCampus.getModule( moduleID);
        return (module != null);
    }
    public String getOrganizationID() {
        return _school.getClientID();
    }

    public String getApiVersion() {
        // Returns "" when no school is set.
        return _school != null ? _school.getApiVersion() : "";
    }

    public void setApiVersion(String apiVersion) {
        if (_school != null)
            _school.setApiVersion(apiVersion);
    }

    //
    // methods to evaluate options for background on Springboard.
    //
    private static Map<String,Integer> buildGravityMap()
    {
        Map<String, Integer> reply = CollectionUtils.newMap();
        Field[] gravityFields = Gravity.class.getFields();

        for ( Field field : gravityFields) {
            String name = field.getName();
            try {
            // Gravity constants are declared as primitive ints
            if ( field.getType().equals( int.class) ) {
                // Gravity constants are static, so the receiver passed to getInt is null.
                int value = field.getInt( null);
                reply.put( name, value);
            }
            }
            catch ( IllegalAccessException ex) {
                Logger.warn( "Unable to access field <" + name + ">", ex);
            }
        }
        return reply;
    }

    /** Retrieve the Springboard background options for that campus */
    public SpringboardBgOptions getCampusSpringboardBgOptions( Campus campus) {
        SpringboardBgOptions ret = null;
        // Comma-separated tokens. Numeric tokens set the bottom offset, where the last one wins
        // and the default is 30. Gravity names are ORed together. For example,
        // "BOTTOM,CENTER_HORIZONTAL,40" gives BOTTOM|CENTER_HORIZONTAL with offset 40. Tokens are
        // not trimmed, so " 40" matches neither kind, and unknown tokens are ignored. A blank
        // string returns null.
        String bgOptionString = campus.getCampusSpringboardBgOptions();

        if ( !StringUtils.isBlank( bgOptionString) ) {
            int bottomOffset = 30;
            int logoGravity = 0;
            String[] options = bgOptionString.split( ",");
            for ( String anOption : options) {
                try {
                    bottomOffset = Integer.parseInt( anOption);
                } catch (NumberFormatException ex) {
                    // it's not a number.
                }
                final Integer mappedGravity = _gravityMap.get( anOption);
                if ( mappedGravity != null)
                    logoGravity = logoGravity | mappedGravity;
            }

            ret = new SpringboardBgOptions( logoGravity, bottomOffset);
        }

        return ret;
    }

    /**
     * @return - true if this is a multi-campus school
     */
    public boolean hasMultipleCampuses()
    {
        return _school.getCampusHashMap().size() > 1;
    }

    /**
     * @return - all campuses' campus IDs
     */
    public String[] getCampusIdsArray() {
        // IDs come out in campus insertion order.
        CopyOnWriteArrayList<String> strArrayList = new CopyOnWriteArrayList<String>();

        Iterator campusIt = _school.getCampusHashMap().entrySet().iterator();
        while ( campusIt.hasNext() ) {
            Map.Entry pairsCampus = (Map.Entry)campusIt.next();
            Campus campus = (Campus) pairsCampus.getValue();
            strArrayList.add( campus.getCampusID());
        }

        String[] strArray = new String[strArrayList.size()];
        strArray = strArrayList.toArray( strArray);
        return strArray;
    }

    /**
     * @param campusId - the campus ID to check
     * @return - true if this campus ID is valid
     */
    public boolean isValidCampusID( String campusId) {
        boolean ret = false;
        String[] strArray = getCampusIdsArray();

        for ( int i = 0; i < strArray.length; ++i ) {
            // Exact, case-sensitive match.
            if ( strArray[i].compareTo( campusId) == 0 ) {
                ret = true;
                break;
            }

        }
        return ret;
    }

    /**
     * Retrieve the Campus given the Campus's ID
     * @param campusId - campus ID item to retrieve from the hashmap
     */
    public Campus getCampusByID(String campusId) {
        // Linear scan that returns the first campus with this ID, or null if none matches.
        Campus campus = null;

        Iterator campusIt = _school.getCampusHashMap().entrySet().iterator();
        while ( campusIt.hasNext() ) {
            Map.Entry pairsCampus = (Map.Entry)campusIt.next();
            Campus tmpCampus = (Campus) pairsCampus.getValue();
            if ( tmpCampus.getCampusID().compareTo( campusId) == 0 ) {
                campus = tmpCampus;
                break;
            }
        }
        return campus;
    }

    public class SpringboardBgOptions {
        int _logoGravity;
        int _bottomOffset;

        public SpringboardBgOptions( int logoGravity, int bottomOffset)
        {
            _logoGravity  = logoGravity;
            _bottomOffset  = bottomOffset;
        }

        public int getLogoGravity() {
            return _logoGravity;
        }

        public int getBottomOffset() {
            return _bottomOffset;
        }
    }

}
