/*
 * Builds a School model from a parsed property list and returns it wrapped in an AppDescriptor.
 * getResult takes the root dictionary from the parent parser's result and adds the organization's
 * base API URLs and school-level IDs. It then walks each campus, copying its flags and strings
 * onto a Campus and turning each campus module into a Module with an Intent. Module IDs found in
 * the static table built by the first constructor launch a named activity class; any other module
 * launches a link, an activity in this app's package or a custom intent string. Any exception
 * while reading the list drops the whole result and returns null.
 */
package com.melnofen.android.mosaic_shared.response;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.CollectionUtils.KeyValuePair;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.BaseURL;
import com.melnofen.android.mosaic_shared.data.Campus;
import com.melnofen.android.mosaic_shared.data.Module;
import com.melnofen.android.mosaic_shared.data.School;
import com.melnofen.android.mosaic_shared.plist.Array;
import com.melnofen.android.mosaic_shared.plist.Dict;
import com.melnofen.android.mosaic_shared.plist.KeyValPair;
import com.melnofen.android.mosaic_shared.plist.PlistParser;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Iterator;
import java.util.Map;

public class SchoolConfigParser extends PlistParser
{
    /**
     * getResult fills this and never resets it, so each call appends to the same School created in
     * the constructor.
     */
    private School _school = null;
    
    private Context _context;
    
    /**
     * Every instance shares this table. The first constructor builds it once, keyed by module ID,
     * and each entry gives the icon name, label name and launcher class name of a built-in module.
     */
    public static Map<String, StandardModuleData> _standardModuleData;
    
    public SchoolConfigParser(Context context)
    {
        super();
        
        _school = new School();
        
        _context = context;
        
        // Only the first instance fills the table; later constructors reuse it as is.
        if (_standardModuleData == null) {
            // Eleven entries; each StandardModuleData takes the icon resource name, the label
            // resource name and then the fully qualified launcher activity class name.
            KeyValuePair[] pairs = {
                    new KeyValuePair(InterModuleConstants.ATHLETICS.getModuleID(),
                            new StandardModuleData("sb_athletics", "athletics_app_name", "com.melnofen.android.athletics.activity.AthleticsListActivity")),
                    new KeyValuePair(InterModuleConstants.DIRECTORY.getModuleID(),
                            new StandardModuleData("sb_directory", "directory_app_name", "com.melnofen.android.directory.activity.DirectoryMainActivity")),
                    new KeyValuePair(InterModuleConstants.NEWS.getModuleID(),
                            new StandardModuleData("sb_news", "news_app_name", "com.melnofen.android.news.activity.NewsMainActivity")),
                    new KeyValuePair(InterModuleConstants.MAPS.getModuleID(),
                            new StandardModuleData("sb_maps", "maps_app_name", "com.melnofen.android.maps.activity.MapsMapSelectorActivity")),
                    new KeyValuePair(InterModuleConstants.EVENTS.getModuleID(),
                            new StandardModuleData("sb_events", "events_app_name", "com.melnofen.android.events.activity.EventsCalendarListActivity")),
                    new KeyValuePair(InterModuleConstants.COURSES.getModuleID(),
                            new StandardModuleData("sb_courses", "courses_app_name", "com.melnofen.android.courses.activity.CoursesMainActivity")),
                    new KeyValuePair(InterModuleConstants.LEARN.getModuleID(),
                            new StandardModuleData("sb_learn", "learn_app_label", "com.melnofen.android.central.activity.LaunchLearnActivity")),
                    new KeyValuePair(InterModuleConstants.LIBRARY.getModuleID(),
                            new StandardModuleData("sb_library", "library_app_name", "com.melnofen.android.library.activity.LibraryMainActivity")),
                            new KeyValuePair(InterModuleConstants.PHOTOS.getModuleID(),
                                    new StandardModuleData("sb_photos", "photos_app_name", "com.melnofen.android.photos.activity.PhotosMainActivity")),
                            new KeyValuePair(InterModuleConstants.VIDEOS.getModuleID(),
                                    new StandardModuleData("sb_videos", "videos_app_name", "com.melnofen.android.videos.activity.VideosMainActivity")),
                                    new KeyValuePair(InterModuleConstants.EMERGENCY.getModuleID(),
                                            new StandardModuleData("sb_emergency", "emergency_app_name", "com.melnofen.android.emergency.activity.EmergencyMainActivity"))
                    };
            
            _standardModuleData = CollectionUtils.toMap(pairs);
        }
    }
    
    /**
     * The constructor takes icon, label, launcher, which differs from the field order, so new
     * entries must follow the constructor's order.
     */
    private class StandardModuleData
    {
        public String _launcher;
        
        public String _icon;
        
        public String _label;
        
        public StandardModuleData(String icon, String label, String launcher)
        {
            _launcher = launcher;
            _icon = icon;
            _label = label;
        }
    }
    
    /**
     * Resolves the launcher class by name, so a module whose activity class cannot be loaded at
     * run time yields null instead of failing; getResult still passes that null to
     * campus.addModule.
     */
    private Module createModule(String moduleID, String moduleName, int icon, int label, String launcher)
    {
        Module module = null;
        
        try
        {
            Class clazz = Class.forName(launcher);
            // An explicit Intent that names the resolved class directly.
            Intent intent = new Intent(_context, clazz);
            
            module = new Module(icon,
                    label,
                    intent,
                    moduleName,
                    moduleID);
            
        }
        catch (ClassNotFoundException e) {
            // Logged at debug level only, since an absent module class is treated as an expected
            // case for some schools.
            Logger.debug("No class found for <" + launcher + ">, must not have that module for this school");
        }
        
        return module;
    }
    
    @Override
    public AppDescriptor getResult()
    {
        try
        {
            // The list's first value must be a Dict; any other shape throws, and the outer catch
            // returns null.
            Dict rootDict = (Dict) super.getResult().getValFromPlist(0);

            // Read now but walked only after the school-level fields below.
            Array camArray = (Array) rootDict.getValFromDict("campuses");

            Array urlArray = (Array)rootDict.getValFromDict("organizationAPIURLs");
            // Each entry needs title and url strings; BaseURLs are added in list order.
            Iterator<Object> iter = urlArray.getIterator();
            while(iter.hasNext())
            {
                Dict dict = (Dict) iter.next();
                String title = (String) dict.getValFromDict("title");
                String url = (String) dict.getValFromDict("url");

                BaseURL baseURL = new BaseURL(title, url);
                _school.addBaseApiUrl(baseURL);
            }

            // Starting from the empty string makes a missing key and a blank value behave alike:
            // the School is left untouched.
            String peopleSoftID = "";
            if(rootDict.doesKeyExist("learnPeopleSoftID"))
            {
                peopleSoftID = (String) rootDict.getValFromDict("learnPeopleSoftID");
            }
            if(StringUtils.isNotBlank(peopleSoftID))
            {
                _school.setPeopleSoftID(peopleSoftID);
            }

            String deviceApplicationName = "";
            if(rootDict.doesKeyExist("deviceApplicationName"))
            {
                deviceApplicationName = (String) rootDict.getValFromDict("deviceApplicationName");
            }
            if(StringUtils.isNotBlank(deviceApplicationName))
            {
                _school.setDeviceAppName(deviceApplicationName);
            }

            // Unlike the blank checks above, this value and the analytics ID are only
            // null-checked, so an empty string present in the list is still stored.
            String googleMapKey = null;
            if(rootDict.doesKeyExist("organizationMapsAPIKey"))
            {
                googleMapKey = (String) rootDict.getValFromDict("organizationMapsAPIKey");
            }
            if(googleMapKey != null)
            {
                _school.setGoogleMapKey(googleMapKey);
            }

            String analyticsID = null;
            if(rootDict.doesKeyExist("organizationAnalyticsID"))
            {
                analyticsID = (String) rootDict.getValFromDict("organizationAnalyticsID");
            }
            if(analyticsID != null)
            {
                _school.setAnalyticsID(analyticsID);
            }
            
            String organizationID = null;
            if(rootDict.doesKeyExist("organizationID"))
            {
                organizationID = (String) rootDict.getValFromDict("organizationID");
            }
            // Example: "abc" sets client ID "abc"; "" or spaces fall back to the application's
            // school ID; no key at all leaves the client ID unset.
            if(organizationID != null)
            {
                String id = BbApplication.getSchoolID();
                if (StringUtils.isNotBlank(organizationID)) {
                    id = organizationID;
                }
                _school.setClientID(id);
            }
            
            iter = camArray.getIterator();
            while(iter.hasNext())
            {
                Dict camDict = (Dict) iter.next();
                
                Array modArray = (Array) camDict.getValFromDict("campusModules");
                
                // Each campus is added to the school only after all its modules are processed, so
                // an exception midway loses this campus along with the rest of the parse.
                Campus campus = new Campus(_context);
                
                boolean showOptInDialog = false;
                if (camDict.doesKeyExist("show_opt_in_dialog"))
                {
                    // This value arrives wrapped in a KeyValPair and is unwrapped with getValue,
                    // unlike the plain Boolean flags below; the landscape flag further down is
                    // read the same way.
                    showOptInDialog = ((Boolean)((KeyValPair)camDict.getValFromDict("show_opt_in_dialog")).getValue()).booleanValue();
                }
                
                campus.setOptInDialog(showOptInDialog);
                
                boolean hasCampusSupportLabel = false;
                if (camDict.doesKeyExist("hasOverriddenCampusSupportLabel"))
                {
                    hasCampusSupportLabel = ((Boolean)camDict.getValFromDict("hasOverriddenCampusSupportLabel")).booleanValue();
                }
                
                campus.setCampusHasSupportLabel(hasCampusSupportLabel);
                
                String campusSupportEmail = null;
                if (camDict.doesKeyExist("campusSupportEmail"))
                {
                    campusSupportEmail = (String) camDict.getValFromDict("campusSupportEmail");
                }
                if (campusSupportEmail != null) {
                    campus.setCampusSupportEmail(campusSupportEmail);
                }
                
                boolean hasCampusIcon = false;
                if (camDict.doesKeyExist("hasCampusIcon"))
                {
                    hasCampusIcon = ((Boolean)camDict.getValFromDict("hasCampusIcon")).booleanValue();
                }
                
                campus.setCampusHasIcon(hasCampusIcon);
                
                boolean hasWelcomeImage = false;
                if (camDict.doesKeyExist("campusHasWelcomeScreen"))
                {
                    hasWelcomeImage = ((Boolean)camDict.getValFromDict("campusHasWelcomeScreen")).booleanValue();
                }
                
                campus.setHasWelcomeImage(hasWelcomeImage);
                
                boolean isPoweredByBB = false;
                if (camDict.doesKeyExist("campusPoweredByBlackboard"))
                {
                    isPoweredByBB = ((Boolean)camDict.getValFromDict("campusPoweredByBlackboard")).booleanValue();
                }
                
                campus.setPoweredByBB(isPoweredByBB);
                
                boolean madeWithLove = false;
                if (camDict.doesKeyExist("campusMadeWithLove"))
                {
                    madeWithLove = ((Boolean)camDict.getValFromDict("campusMadeWithLove")).booleanValue();
                }
                
                campus.setMadeWithLove(madeWithLove);
                
                String campusAboutLink = null;
                if (camDict.doesKeyExist("campusAboutLink"))
                {
                    campusAboutLink = (String) camDict.getValFromDict("campusAboutLink");
                }
                if (campusAboutLink != null) {
                    campus.setCampusAboutLink(campusAboutLink);
                }
                
                // A boxed Boolean, but it defaults to false and is set only from a Boolean value.
                Boolean hasCampusAboutLabel = false;
                if (camDict.doesKeyExist("hasOverriddenCampusAboutLabel"))
                {
                    hasCampusAboutLabel = ((Boolean) camDict.getValFromDict("hasOverriddenCampusAboutLabel"));
                }
                
                campus.setCampusHasAboutLabel(hasCampusAboutLabel);
                
                String campusName = null;
                if (camDict.doesKeyExist("campusName"))
                {
                    campusName = (String) camDict.getValFromDict("campusName");
                }
                if (campusName != null) {
                    campus.setCampusName(campusName);
                }
                
                String campusTintColor = null;
                if (camDict.doesKeyExist("campusTintColor"))
                {
                    campusTintColor = (String) camDict.getValFromDict("campusTintColor");
                }
                if (campusTintColor != null) {
                    campus.setCampusColor(campusTintColor);
                }
                
                // Must be set before the module loop, because every TCR lookup there passes
                // campus.getCampusID().
                String campusID = null;
                if (camDict.doesKeyExist("campusID"))
                {
                    campusID = (String) camDict.getValFromDict("campusID");
                }
                if (campusID != null) {
                    campus.setCampusID(campusID);
                }
                
                String campusTimeZone = null;
                if (camDict.doesKeyExist("campusTimeZone"))
                {
                    campusTimeZone = (String) camDict.getValFromDict("campusTimeZone");
                }
                if (campusTimeZone != null) {
                    campus.setCampusTimeZone(campusTimeZone);
                }
                
                String springboardBgOptions = null;
                if (camDict.doesKeyExist("campus_springboard_bg_options"))
                {
                    springboardBgOptions = (String) camDict.getValFromDict("campus_springboard_bg_options");
                }
                if (springboardBgOptions != null) {
                    campus.setCampusSpringboardBgOptions(springboardBgOptions);
                }

                boolean disableLandscapeOnSpringboard = false;
                if (camDict.doesKeyExist("campus_disable_landscape_on_springboard"))
                {
                    disableLandscapeOnSpringboard = ((Boolean)((KeyValPair)camDict.getValFromDict("campus_disable_landscape_on_springboard")).getValue()).booleanValue();
                }

                campus.setHideLandOnSpringboard(disableLandscapeOnSpringboard);

                // Modules are added to the campus in the order of the campusModules array.
                Iterator<Object> it = modArray.getIterator();
                
                while(it.hasNext())
                {
                    // Each module entry must be a Dict with string moduleID and moduleName values;
                    // any other type throws and aborts the whole parse.
                    Dict modDict = (Dict) it.next();
                    Module mappingBean = null;
                    
                    String moduleID = (String) modDict.getValFromDict("moduleID");
                    String moduleName = (String) modDict.getValFromDict("moduleName");
                    // Lowercased once, then used as the Module name in every branch and in log
                    // messages.
                    moduleName = moduleName.toLowerCase();

                    // Built-in module: icon and label are resolved by resource name for this
                    // campus and module, falling back to noimage and unknown.
                    if (_standardModuleData.containsKey(moduleID)) {
                        int icon = TCR.getDrawable(_standardModuleData.get(moduleID)._icon, campus.getCampusID(), moduleID, R.drawable.noimage);
                        int label = TCR.getString(_standardModuleData.get(moduleID)._label, campus.getCampusID(), moduleID, R.string.unknown);
                        String launcher = _standardModuleData.get(moduleID)._launcher;

                        // May be null when the launcher class is absent; addModuleConfigurations
                        // is still called with it.
                        mappingBean = createModule(moduleID, moduleName, icon, label, launcher);
                        SchoolConfigInformation.addModuleConfigurations(modDict, mappingBean);
                    }
                    else {
                        // A module URL takes precedence over a launch activity
                        String url = "";
                        // With neither moduleURL nor moduleLaunchActivity, icon and label keep
                        // these defaults, and only a custom_intent can still produce a module.
                        String intentString = "";
                        int icon = R.drawable.noimage;
                        int label = R.string.unknown;
                        if (modDict.doesKeyExist("moduleURL")) {
                            url = (String) modDict.getValFromDict("moduleURL");
                            icon = TCR.getDrawable("sb_link", campus.getCampusID(), moduleID, R.drawable.sb_link);
                            label = TCR.getString("link_app_name", campus.getCampusID(), moduleID, R.string.unknown);
                        }
                        else if (modDict.doesKeyExist("moduleLaunchActivity")) {
                            String cls = (String) modDict.getValFromDict("moduleLaunchActivity");
                            // Example: class name a.b.FooActivity in package a.b gives
                            // "#Intent;component=a.b/a.b.FooActivity;end", which Intent.getIntent
                            // later parses into an explicit component intent.
                            intentString = "#Intent" + 
                                    ";component=" + _context.getApplicationContext().getPackageName() + "/" + cls +
                                    ";end";
                            icon = TCR.getDrawable("sb_sdk", campus.getCampusID(), moduleID, R.drawable.sb_sdk);
                            label = TCR.getString("sdk_app_name", campus.getCampusID(), moduleID, R.string.unknown);
                        }
                        
                        String customMimeType = null;
                        if (modDict.doesKeyExist("custom_mime_type")) {
                            customMimeType = (String) modDict.getValFromDict("custom_mime_type");
                        }
                        
                        // Replaces any intent string built from moduleLaunchActivity, but a
                        // moduleURL still wins because the URL branch is tested first.
                        if(modDict.doesKeyExist("custom_intent"))
                        {
                            intentString = (String) modDict.getValFromDict("custom_intent");
                        }
                        
                        try {
                            // A label of -1 is sent to the catch below, which logs it and leaves
                            // mappingBean null.
                            if (label == -1) {
                                throw new Exception("<icon> is not defined for " + moduleName + " in school config file!");
                            }
                            
                            Intent intent;
                            if (StringUtils.isNotBlank(url)) {
                                intent = new Intent("android.intent.action.VIEW");
                                intent.addCategory("android.intent.category.DEFAULT");
                                Uri uri = Uri.parse(url);
                                // setDataAndType is needed because setData on its own clears any
                                // type, and setType clears the data.
                                if (StringUtils.isNotBlank(customMimeType)) {
                                    intent.setDataAndType(uri, customMimeType);
                                }
                                else {
                                    intent.setData(uri);
                                }
                            }
                            else if (StringUtils.isNotBlank(intentString)) {
                                // Parses the intent URI string; a malformed string throws
                                // URISyntaxException, which the catch below handles.
                                intent = Intent.getIntent(intentString);
                            }
                            else {
                                Logger.error("A module (" + moduleName + ", " + moduleID + ") had neither URL nor Intent String!!! Not showing the module.");
                                // Skips campus.addModule, so this module leaves no entry, whereas
                                // failures inside the try still add a null.
                                continue;
                            }
                            mappingBean = new Module(icon,
                                                     label,
                                                     intent,
                                                     moduleName,
                                                     moduleID);
                        }
                        catch (Exception e)
                        {
                            // A failure here affects only this module; parsing continues with the
                            // next one.
                            Logger.error("Unable to parse custom url bean, ignore. icon <" + icon + "> label <" + label + "> url <" + url + ">", e);
                        }
                    }
                    // Reached with null when the launcher class was missing or building the intent
                    // failed.
                    campus.addModule(mappingBean);
                }
                _school.addCampus(campus);
            }
        }
        catch(Exception e)
        {
            // Any error anywhere discards the whole school rather than returning a partial one.
            Logger.error("Error parsing school configuration data!", e);
            return null;
        }
        // Wraps the finished School, whose campuses, modules and URLs keep the order they had in
        // the list.
        return AppDescriptor.createAndGetAppDescriptor(_school);
    }
}
