package com.melnofen.android.mosaic_shared.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Extra keys, module IDs, launcher class names and launch helpers shared across feature modules.
 * Each public kickTo method first checks that the current campus has the module, then starts the
 * target activity by class name.
 */
public class InterModuleConstants {

    /**
     * Pairs a module's ID with its name. Both are set by the package-private constructor and there
     * are no setters, so only this package creates pairs and callers can only read them.
     */
    public static class ModulePair {
        private String _moduleID;
        private String _moduleName;

        ModulePair(String moduleID, String moduleName) {
            _moduleID = moduleID;
            _moduleName = moduleName;
        }

        public String getModuleID() {
            return _moduleID;
        }

        public String getModuleName() {
            return _moduleName;
        }

    }

    /**
     * Module IDs are strings and are passed as they are to the campus module check. The numbers
     * are not contiguous, so an ID cannot be derived from a module's position in this list.
     */
    public static final ModulePair MAPS = new ModulePair("1", "maps");
    public static final ModulePair ATHLETICS = new ModulePair("2", "athletics");
    public static final ModulePair DIRECTORY = new ModulePair("3", "directory");
    public static final ModulePair NEWS = new ModulePair("4", "news");
    public static final ModulePair VIDEOS = new ModulePair("5", "videos");
    public static final ModulePair PHOTOS = new ModulePair("6", "photos");
    public static final ModulePair LIBRARY = new ModulePair("7", "library");
    public static final ModulePair EMERGENCY = new ModulePair("8", "emergency");
    public static final ModulePair EVENTS = new ModulePair("9", "events");
    public static final ModulePair COURSES = new ModulePair("10", "courses");
    public static final ModulePair LEARN = new ModulePair("14", "learn");
    public static final ModulePair MOBILEWEB = new ModulePair("15", "mobileweb");
    public static final ModulePair TRAMS = new ModulePair("16", "trams");
    public static final ModulePair WEBDINING = new ModulePair("17", "webdining");
    public static final ModulePair WEBLINK = new ModulePair("18", "weblink");

    //Core data
    public static final String PARENT_CLASS = "PARENT_CLASS";
    public static final String SEARCH_DISPLAY = "search_display";
    public static final String SEARCH_QUERY = "query";
    public static final String ACTION_LAUNCHED_FROM_OTHER_MODULE = "action_launched_from_other_module";
    public static final String ACTION_LINKING = "action_linking";
    public static final String ACTION_LAUNCHED_FROM_WIDGET = "action_launched_from_widget";
    public static final String ACTION_LAUNCHED_FROM_URI = "action_launched_from_uri";

    //Activity launchers
    public static final String VIDEOS_LAUNCHER = "com.melnofen.android.videos.activity.VideosMainActivity";
    public static final String PLACES_LAUNCHER = "com.melnofen.android.places.activity.PlacesCategoryActivity";
    public static final String PHOTOS_LAUNCHER = "com.melnofen.android.photos.activity.PhotosMainActivity";
    public static final String NEWS_LAUNCHER = "com.melnofen.android.news.activity.NewsMainActivity";
    public static final String MAPS_LAUNCHER = "com.melnofen.android.maps.activity.MapsMapSelectorActivity";
    public static final String LIBRARY_LAUNCHER = "com.melnofen.android.library.activity.LibraryMainActivity";
    public static final String LEARN_LAUNCHER = "com.melnofen.android.central.activity.LaunchLearnActivity";
    public static final String DIRECTORY_LAUNCHER = "com.melnofen.android.directory.activity.DirectoryMainActivity";
    public static final String ATHLETICS_LAUNCHER = "com.melnofen.android.athletics.activity.AthleticsListActivity";
    public static final String EVENTS_LAUNCHER = "com.melnofen.android.events.activity.EventsCalendarListActivity";
    public static final String EVENTS_SEARCH_LAUNCHER = "com.melnofen.android.events.activity.EventsSearchActivity";
    public static final String EVENTS_DETAIL_LAUNCHER = "com.melnofen.android.events.activity.EventsDetailsActivity";
    public static final String COURSES_LAUNCHER = "com.melnofen.android.courses.activity.CoursesMainActivity";
    public static final String EMERGENCY_LAUNCHER = "com.melnofen.android.emergency.activity.EmergencyMainActivity";

    //Event data
    public static final String EVENT_ID = "event_id";
    public static final String EVENT_TITLE = "event_title";
    public static final String EVENT_LOCATION = "event_location";
    public static final String EVENT_IS_ALL_DAY_STRING = "event_is_all_day_string";
    public static final String EVENT_IS_ALL_DAY_STRINGS = "event_is_all_day_strings";
    public static final String EVENT_START_DATE = "event_start_date";
    public static final String EVENT_END_DATE = "event_end_date";
    public static final String EVENT_DATE_FOR_DISPLAY = "event_date_for_display";
    public static final String EVENT_COLOR_CODE = "event_color_code";
    public static final String EVENT_TITLES = "event_titles";
    public static final String EVENT_COLOR_CODES = "event_color_codes";
    public static final String EVENT_LOCATIONS = "event_locations";
    public static final String EVENT_START_DATES = "event_start_dates";
    public static final String EVENT_END_DATES = "event_end_dates";
    public static final String EVENT_DATES_FOR_DISPLAY = "event_dates_for_display";
    public static final String EVENT_IDS = "event_ids";

    public static final String BUILDING_LOCATION_INFO = "building_location_info";
    public static final String BUILDING_LOCATION = "building_location";
    public static final String BUILDING_LATITUDE = "building_latitude";
    public static final String BUILDING_LONGITUDE = "building_longitude";
    public static final String EVENT_LOCATIONS_INFO = "event_locations_info";
    public static final String EVENT_LATITUDES = "event_latitudes";
    public static final String EVENT_LONGITUDES = "event_longitudes";

    /**
     * This is a request code for startActivityForResult. onActivityResult matches on the number,
     * so it must differ from every other request code the same activity uses, including the 0 used
     * by the directory search.
     */
    public static final int REQUEST_CODE_EVENTS_IS_FROM_EVENTS_DETAIL = 5;


    /**
     * Key under which a caller's extras bundle is nested as a single extra.
     */
    public static final String PARENT_EXTRAS = "PARENT_EXTRAS";

    /**
     * This static flag is process-wide. The only change made to it is a one-way switch to true,
     * and it starts as false again whenever the process is recreated.
     */
    private static boolean _appHasOnlyOneModule = false;

    /**
     * Decodes percent-escapes in a search string before it goes into an intent. Null or blank
     * input is returned as it came in. A malformed escape such as a trailing "%" makes URLDecoder
     * throw IllegalArgumentException, and the original string is kept. UTF-8 is always supported
     * on the platform, so the UnsupportedEncodingException branch is not normally reached.
     */
    private static String sanitizeQuery(String query) {
        if (!StringUtils.isBlank(query)) {
            String temp;
            try {
                // A literal plus is escaped to %2B first so URLDecoder keeps it as a plus instead
                // of turning it into a space. For example "c++ 101" becomes "c%2B%2B 101" and
                // decodes back to "c++ 101", while "a%20b" still decodes to "a b".
                temp = URLDecoder.decode(query.replace("+", "%2B"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Leave the query alone
                temp = query;
            } catch (IllegalArgumentException e) {
                // Leave the query alone
                temp = query;
            }
            Logger.debug("Original query <" + query + "> sanitized <" + temp + ">");
            query = temp;
        }
        return query;
    }

    /**
     * stringExtras may be null, which launches the activity with no extras; the plain kickTo
     * methods call it that way.
     */
    public static void kickOffActivity(Context sender, String kickOffClassName, List<CollectionUtils.KeyValuePair<String, String>> stringExtras) {
        kickOffActivity(sender, kickOffClassName, stringExtras, null, null, null);
    }

    /**
     * Sends only the bundle, as one nested extra under bundleKey, with no string or integer
     * extras.
     */
    public static void kickOffActivity(Context sender, String kickOffClassName, String bundleKey, Bundle bundle) {
        kickOffActivity(sender, kickOffClassName, null, null, bundleKey, bundle);
    }


    public static void kickOffActivity(Context sender, String kickOffClassName, List<CollectionUtils.KeyValuePair<String, String>> stringExtras, List<CollectionUtils.KeyValuePair<String, Integer>> integerExtras) {
        kickOffActivity(sender, kickOffClassName, stringExtras, integerExtras, null, null);
    }

    /**
     * This overload is for Activity senders only. It launches for a result, so the target's result
     * reaches sender.onActivityResult with requestCode, and no action is set.
     */
    public static void kickOffActivity(Activity sender, String kickOffClassName, List<CollectionUtils.KeyValuePair<String, String>> stringExtras, List<CollectionUtils.KeyValuePair<String, Integer>> integerExtras, int requestCode) {
        kickOffActivity(sender, kickOffClassName, null, stringExtras, integerExtras, null, null, requestCode);
    }

    /**
     * A Context sender can only use startActivity, so no result is delivered back.
     */
    private static void kickOffActivity(Context sender, String kickOffClassName, List<CollectionUtils.KeyValuePair<String, String>> stringExtras, List<CollectionUtils.KeyValuePair<String, Integer>> integerExtras, String extraName, Bundle bundle) {
        sender.startActivity(getIntent(sender, kickOffClassName, null, stringExtras, integerExtras, extraName, bundle));
    }
    /**
     * This is the same as the action overload below, with the action left unset.
     */
    private static void kickOffActivity(Activity sender, String kickOffClassName, List<CollectionUtils.KeyValuePair<String, String>> stringExtras, List<CollectionUtils.KeyValuePair<String, Integer>> integerExtras, String extraName, Bundle bundle, int requestCode) {
        sender.startActivityForResult(getIntent(sender, kickOffClassName, null, stringExtras, integerExtras, extraName, bundle), requestCode);
    }
    private static void kickOffActivity(Activity sender, String kickOffClassName, String action, List<CollectionUtils.KeyValuePair<String, String>> stringExtras, List<CollectionUtils.KeyValuePair<String, Integer>> integerExtras, String extraName, Bundle bundle, int requestCode) {
        sender.startActivityForResult(getIntent(sender, kickOffClassName, action, stringExtras, integerExtras, extraName, bundle), requestCode);
    }

    private static void kickOffActivity(Context sender, String kickOffClassName, String action, List<CollectionUtils.KeyValuePair<String, String>> stringExtras, List<CollectionUtils.KeyValuePair<String, Integer>> integerExtras, String extraName, Bundle bundle) {
        sender.startActivity(getIntent(sender, kickOffClassName, action, stringExtras, integerExtras, extraName, bundle));
    }

    /**
     * Builds an explicit intent for the activity named by kickOffClassName. The class is resolved
     * by name at run time, so this module holds no compile-time reference to the target module. If
     * the class cannot be loaded, the error is logged and null is returned. Extras are added in a
     * fixed order: strings, then integers, then the bundle. A key that repeats in a later list
     * replaces the earlier value. Null lists add nothing.
     */
    private static Intent getIntent(Context sender, String kickOffClassName, String action, List<CollectionUtils.KeyValuePair<String, String>> stringExtras, List<CollectionUtils.KeyValuePair<String, Integer>> integerExtras, String extraName, Bundle bundle) {
        try {
            // The names come from the *_LAUNCHER strings, so a renamed or moved activity shows up
            // only here, at run time, and not at compile time.
            Class<?> kickOffClass = Class.forName(kickOffClassName);
            Intent kickOffIntent = new Intent(sender, kickOffClass);
            // A null action leaves the intent's action unset.
            if (action != null) {
                kickOffIntent.setAction(action);
            }
            if (null != stringExtras) {
                for (CollectionUtils.KeyValuePair<String, String> extra : stringExtras) {
                    kickOffIntent.putExtra(extra.getKey(), extra.getValue());
                }
            }
            if (null != integerExtras) {
                for (CollectionUtils.KeyValuePair<String, Integer> extra : integerExtras) {
                    kickOffIntent.putExtra(extra.getKey(), extra.getValue());
                }
            }
            // The bundle is added only when it is non-null, and it is stored as one nested extra
            // under extraName.
            if (null != bundle) {
                kickOffIntent.putExtra(extraName, bundle);
            }
            return kickOffIntent;
        } catch (ClassNotFoundException e) {
            Logger.error("Unable to load Activity", e);
            return null;
        }
    }

    /**
     * Fires COURSES intent.
     *
     * @param sender The launching context
     */
    public static void kickToCourses(Context sender) {
        if (checkModuleExistsBeforeLaunching(sender, COURSES.getModuleID())) {
            kickOffActivity(sender, COURSES_LAUNCHER, null);
        }
    }

    /**
     * Fires COURSES intent from search.
     *
     * @param sender The launching context
     * @param query  The query string.
     */
    public static void kickToCoursesSearch(Context sender, String query) {
        if (checkModuleExistsBeforeLaunching(sender, COURSES.getModuleID())) {
            kickOffActivity(sender, COURSES_LAUNCHER, CollectionUtils.listOf(CollectionUtils.pair(SEARCH_QUERY, sanitizeQuery(query))));
        }
    }

    public static void kickToCoursesSearch(Context sender, String query, String displayQuery) {
        if (checkModuleExistsBeforeLaunching(sender, COURSES.getModuleID())) {
            kickOffActivity(sender, COURSES_LAUNCHER, CollectionUtils.listOf(CollectionUtils.pair(SEARCH_QUERY, sanitizeQuery(query)), CollectionUtils.pair(SEARCH_DISPLAY, sanitizeQuery(displayQuery))));
        }
    }

    /**
     * Fires Directory intent.
     *
     * @param sender The launching activity
     */
    public static void kickToDirectory(Activity sender) {

        if (checkModuleExistsBeforeLaunching(sender, DIRECTORY.getModuleID())) {
            kickOffActivity(sender, DIRECTORY_LAUNCHER, null);
        }
    }


    /**
     * Fires Directory intent from search.
     *
     * @param sender       The launching activity
     * @param query        Query text or uri
     * @param incomingCall Action set on the launched intent, may be null
     */
    public static void kickToDirectorySearch(Activity sender, String query, String incomingCall) {

        if (checkModuleExistsBeforeLaunching(sender, DIRECTORY.getModuleID())) {
            // An Activity sender goes through startActivityForResult with request code 0. Any
            // result from the directory comes back to this sender's onActivityResult under code 0.
            kickOffActivity(sender, DIRECTORY_LAUNCHER, incomingCall, CollectionUtils.listOf(CollectionUtils.pair(SEARCH_QUERY, sanitizeQuery(query))), null, null, null, 0);
        }
    }
    /**
     * Fires Directory intent from search.
     *
     * @param sender       The launching context
     * @param query        Query text or uri
     * @param displayQuery Query text or uri
     * @param incomingCall Action set on the launched intent, may be null
     */
    public static void kickToDirectorySearch(Context sender, String query, String displayQuery, String incomingCall) {

        if (checkModuleExistsBeforeLaunching(sender, DIRECTORY.getModuleID())) {
            // This makes the same launch as above but through startActivity, so no result comes
            // back.
            kickOffActivity(sender, DIRECTORY_LAUNCHER, incomingCall, CollectionUtils.listOf(CollectionUtils.pair(SEARCH_QUERY, sanitizeQuery(query)), CollectionUtils.pair(SEARCH_DISPLAY, sanitizeQuery(displayQuery))), null, null, null);
        }
    }

    /**
     * Fires EVENTS intent.
     *
     * @param sender The launching activity
     */
    public static void kickToEvents(Activity sender) {

        if (checkModuleExistsBeforeLaunching(sender, EVENTS.getModuleID())) {
            kickOffActivity(sender, EVENTS_LAUNCHER, null);
        }
    }

    /**
     * Fires EVENTS search intent.
     *
     * @param sender       The launching context
     * @param query        The query string.
     * @param displayQuery String that contains displayable original query
     */
    public static void kickToEventsSearch(Context sender, String query, String displayQuery) {
        if (checkModuleExistsBeforeLaunching(sender, EVENTS.getModuleID())) {
            // Both strings are decoded the same way, so the search activity receives the query and
            // its display text in matching form.
            kickOffActivity(sender, EVENTS_SEARCH_LAUNCHER, CollectionUtils.listOf(CollectionUtils.pair(SEARCH_QUERY, sanitizeQuery(query)), CollectionUtils.pair(SEARCH_DISPLAY, sanitizeQuery(displayQuery))));
        }
    }

    /**
     * Fires Detail activity for Events.
     *
     * @param sender             The launching context
     * @param colorCode          Color code of the event
     * @param eventID            String from event for search details
     * @param eventTitle         String from event
     * @param eventLocation      String from event
     * @param eventStartDate     String from event
     * @param eventEndDate       String from event
     * @param eventIsAllDayString String from event for display
     * @param eventDateForDisplay String from event for display
     * @param parentExtras       Bundle of extras supplied by the parent intent being used by Events
     */
    public static void kickToEventsDetailActivity(Context sender, int colorCode, String eventID, String eventTitle, String eventLocation, String eventStartDate,
                                                  String eventEndDate, String eventIsAllDayString, String eventDateForDisplay, Bundle parentExtras) {

        if (checkModuleExistsBeforeLaunching(sender, EVENTS.getModuleID())) {

            // The color code is boxed to Integer so it can travel in the integer list. Null string
            // fields are still put under their keys. parentExtras is nested as a single extra
            // under PARENT_EXTRAS and is not merged into the top level.
            kickOffActivity(sender, EVENTS_DETAIL_LAUNCHER, CollectionUtils.listOf(CollectionUtils.pair(EVENT_ID, eventID), CollectionUtils.pair(EVENT_TITLE, eventTitle), CollectionUtils.pair(EVENT_LOCATION, eventLocation),
                    CollectionUtils.pair(EVENT_START_DATE, eventStartDate), CollectionUtils.pair(EVENT_END_DATE, eventEndDate), CollectionUtils.pair(EVENT_IS_ALL_DAY_STRING, eventIsAllDayString),
                    CollectionUtils.pair(EVENT_DATE_FOR_DISPLAY, eventDateForDisplay)), CollectionUtils.listOf(CollectionUtils.pair(EVENT_COLOR_CODE, (Integer) colorCode)), PARENT_EXTRAS, parentExtras);
        }
    }

    /**
     * Fires Detail activity for Events and waits for a result.
     *
     * @param sender             The launching activity
     * @param colorCode          Color code of the event
     * @param eventID            String from event for search details
     * @param eventTitle         String from event
     * @param eventLocation      String from event
     * @param eventStartDate     String from event
     * @param eventEndDate       String from event
     * @param eventIsAllDayString String from event for display
     * @param eventDateForDisplay String from event for display
     * @param requestCode        Request code for the result
     * @param parentExtras       Bundle of extras supplied by the parent intent being used by Events
     */
    public static void kickToEventsDetailActivity(Activity sender, int colorCode, String eventID, String eventTitle, String eventLocation, String eventStartDate,
                                                  String eventEndDate, String eventIsAllDayString, String eventDateForDisplay, int requestCode, Bundle parentExtras) {

        if (checkModuleExistsBeforeLaunching(sender, EVENTS.getModuleID())) {

            // The extras are the same as in the Context overload. The only difference is that
            // startActivityForResult is used, so the result returns with requestCode.
            kickOffActivity(sender, EVENTS_DETAIL_LAUNCHER, CollectionUtils.listOf(CollectionUtils.pair(EVENT_ID, eventID), CollectionUtils.pair(EVENT_TITLE, eventTitle), CollectionUtils.pair(EVENT_LOCATION, eventLocation),
                            CollectionUtils.pair(EVENT_START_DATE, eventStartDate), CollectionUtils.pair(EVENT_END_DATE, eventEndDate), CollectionUtils.pair(EVENT_IS_ALL_DAY_STRING, eventIsAllDayString),
                            CollectionUtils.pair(EVENT_DATE_FOR_DISPLAY, eventDateForDisplay)), CollectionUtils.listOf(CollectionUtils.pair(EVENT_COLOR_CODE, (Integer) colorCode)),
                    PARENT_EXTRAS, parentExtras, requestCode);
        }
    }
    /**
     * Fires LIBRARY intent.
     *
     * @param sender The launching activity
     */
    public static void kickToLibrary(Activity sender) {

        if (checkModuleExistsBeforeLaunching(sender, LIBRARY.getModuleID())) {
            kickOffActivity(sender, LIBRARY_LAUNCHER, null);
        }
    }

    /**
     * Fires LIBRARY intent from search.
     *
     * @param sender The launching context
     * @param query  The query string.
     */
    public static void kickToLibrarySearch(Context sender, String query) {

        if (checkModuleExistsBeforeLaunching(sender, LIBRARY.getModuleID())) {
            kickOffActivity(sender, LIBRARY_LAUNCHER, CollectionUtils.listOf(CollectionUtils.pair(SEARCH_QUERY, sanitizeQuery(query))));
        }
    }


    /**
     * Fires LIBRARY intent from search.
     *
     * @param sender       The launching context
     * @param query        The query string.
     * @param displayQuery String that contains displayable original query
     */
    public static void kickToLibrarySearch(Context sender, String query, String displayQuery) {

        if (checkModuleExistsBeforeLaunching(sender, LIBRARY.getModuleID())) {
            kickOffActivity(sender, LIBRARY_LAUNCHER, CollectionUtils.listOf(CollectionUtils.pair(SEARCH_QUERY, sanitizeQuery(query)), CollectionUtils.pair(SEARCH_DISPLAY, sanitizeQuery(displayQuery))));
        }
    }


    /**
     * Fires MAPS intent.
     *
     * @param sender The launching activity
     */
    public static void kickToMaps(Activity sender) {

        if (checkModuleExistsBeforeLaunching(sender, MAPS.getModuleID())) {

            kickOffActivity(sender, MAPS_LAUNCHER, null);
        }
    }

    /**
     * Fires MAPS intent from search.
     *
     * @param sender The launching context
     * @param query  The query string.
     */
    public static void kickToMapsSearch(Context sender, String query) {

        if (checkModuleExistsBeforeLaunching(sender, MAPS.getModuleID())) {
            kickOffActivity(sender, MAPS_LAUNCHER, CollectionUtils.listOf(CollectionUtils.pair(SEARCH_QUERY, sanitizeQuery(query))));
        }
    }


    /**
     * Fires MAPS intent from search.
     *
     * @param sender       The launching context
     * @param query        The query string.
     * @param displayQuery String that contains displayable original query
     */
    public static void kickToMapsSearch(Context sender, String query, String displayQuery) {

        if (checkModuleExistsBeforeLaunching(sender, MAPS.getModuleID())) {

            kickOffActivity(sender, MAPS_LAUNCHER, CollectionUtils.listOf(CollectionUtils.pair(SEARCH_QUERY, sanitizeQuery(query)), CollectionUtils.pair(SEARCH_DISPLAY, sanitizeQuery(displayQuery))));
        }
    }

    /**
     * Fires MAPS intent from linking.
     *
     * @param sender       The launching context
     * @param loc          Location query passed to the map.
     * @param addr         Displayable text for the location
     * @param incomingCall Action set on the launched intent, may be null
     */
    public static void kickToMapsLinking(Context sender, String loc, String addr, String incomingCall) {

        if (checkModuleExistsBeforeLaunching(sender, MAPS.getModuleID())) {
            // The location goes under SEARCH_QUERY and the display text under SEARCH_DISPLAY, the
            // same keys a maps search uses. incomingCall becomes the intent action when it is
            // non-null.
            kickOffActivity(sender, MAPS_LAUNCHER, incomingCall, CollectionUtils.listOf(CollectionUtils.pair(SEARCH_QUERY, sanitizeQuery(loc)), CollectionUtils.pair(SEARCH_DISPLAY, sanitizeQuery(addr))), null, null, null);
        }
    }

    /**
     * Fires MAPS intent with a bundle of event locations
     *
     * @param sender       The launching context
     * @param parentExtras Bundle of extras supplied by the parent intent being used for Events
     */
    public static void kickToMapsWithEvents(Context sender, Bundle parentExtras) {

        if (checkModuleExistsBeforeLaunching(sender, MAPS.getModuleID())) {

            // The whole bundle is nested under EVENT_LOCATIONS_INFO, so the maps activity has to
            // read it back under that key. A null bundle sends the launch with no extras.
            kickOffActivity(sender, MAPS_LAUNCHER, EVENT_LOCATIONS_INFO, parentExtras);
        }
    }

    /**
     * Fires MAPS intent with a bundle of building info
     *
     * @param sender       The launching context
     * @param parentExtras Bundle of building location extras
     */
    public static void kickToMapsWithBuilding(Context sender, Bundle parentExtras) {

        if (checkModuleExistsBeforeLaunching(sender, MAPS.getModuleID())) {

            // This works as above, but the bundle is nested under BUILDING_LOCATION_INFO instead.
            kickOffActivity(sender, MAPS_LAUNCHER, BUILDING_LOCATION_INFO, parentExtras);
        }
    }

    /**
     * Fires NEWS intent.
     *
     * @param sender The launching activity
     */
    public static void kickToNews(Activity sender) {

        if (checkModuleExistsBeforeLaunching(sender, NEWS.getModuleID())) {

            kickOffActivity(sender, NEWS_LAUNCHER, null);
        }
    }


    /**
     * Fires NEWS intent from search.
     *
     * @param sender The launching context
     * @param query  The query string.
     */
    public static void kickToNewsSearch(Context sender, String query) {

        if (checkModuleExistsBeforeLaunching(sender, NEWS.getModuleID())) {
            kickOffActivity(sender, NEWS_LAUNCHER, CollectionUtils.listOf(CollectionUtils.pair(SEARCH_QUERY, sanitizeQuery(query))));
        }
    }


    /**
     * Fires NEWS intent from search.
     *
     * @param sender       The launching context
     * @param query        The query string.
     * @param displayQuery String that contains displayable original query.
     */
    public static void kickToNewsSearch(Context sender, String query, String displayQuery) {

        if (checkModuleExistsBeforeLaunching(sender, NEWS.getModuleID())) {
            kickOffActivity(sender, NEWS_LAUNCHER, CollectionUtils.listOf(CollectionUtils.pair(SEARCH_QUERY, sanitizeQuery(query)), CollectionUtils.pair(SEARCH_DISPLAY, sanitizeQuery(displayQuery))));
        }
    }

    /**
     * Fires PHOTOS intent.
     *
     * @param sender The launching activity
     */
    public static void kickToPhotos(Activity sender) {

        if (checkModuleExistsBeforeLaunching(sender, PHOTOS.getModuleID())) {
            kickOffActivity(sender, PHOTOS_LAUNCHER, null);
        }
    }

    /**
     * Fires PHOTOS intent from search.
     *
     * @param sender       The launching context
     * @param query        The query string.
     * @param displayQuery String that contains displayable original query
     */
    public static void kickToPhotosSearch(Context sender, String query, String displayQuery) {

        if (checkModuleExistsBeforeLaunching(sender, PHOTOS.getModuleID())) {
            kickOffActivity(sender, PHOTOS_LAUNCHER, CollectionUtils.listOf(CollectionUtils.pair(SEARCH_QUERY, sanitizeQuery(query)), CollectionUtils.pair(SEARCH_DISPLAY, sanitizeQuery(displayQuery))));
        }
    }

    /**
     * Fires VIDEOS intent.
     *
     * @param sender The launching activity
     */
    public static void kickToVideos(Activity sender) {

        if (checkModuleExistsBeforeLaunching(sender, VIDEOS.getModuleID())) {
            kickOffActivity(sender, VIDEOS_LAUNCHER, null);
        }
    }

    /**
     * Fires VIDEOS intent from search.
     *
     * @param sender       The launching context
     * @param query        The query string.
     * @param displayQuery String that contains displayable original query
     */
    public static void kickToVideosSearch(Context sender, String query, String displayQuery) {

        if (checkModuleExistsBeforeLaunching(sender, VIDEOS.getModuleID())) {
            kickOffActivity(sender, VIDEOS_LAUNCHER, CollectionUtils.listOf(CollectionUtils.pair(SEARCH_QUERY, sanitizeQuery(query)), CollectionUtils.pair(SEARCH_DISPLAY, sanitizeQuery(displayQuery))));
        }
    }

    /**
     * Fires EMERGENCY intent.
     *
     * @param sender The launching activity
     */
    public static void kickToEmergency(Activity sender) {

        if (checkModuleExistsBeforeLaunching(sender, EMERGENCY.getModuleID())) {

            kickOffActivity(sender, EMERGENCY_LAUNCHER, null);
        }

    }

    /**
     * Fires ATHLETICS intent.
     *
     * @param sender The launching activity
     */
    public static void kickToAthletics(Activity sender) {
        if (checkModuleExistsBeforeLaunching(sender, ATHLETICS.getModuleID())) {

            kickOffActivity(sender, ATHLETICS_LAUNCHER, null);
        }
    }

    public static boolean getHasOnlyOneModule(){
        return _appHasOnlyOneModule;
    }

    /**
     * This turns the flag on for the rest of the process. No method here turns it back off.
     */
    public static void setHasOnlyOneModule(){
        _appHasOnlyOneModule = true;
    }

    /**
     * Every kickTo method checks this before building an intent, so nothing is launched for a
     * module the current campus lacks. On a miss the user sees a short toast and the caller simply
     * returns.
     */
    private static boolean checkModuleExistsBeforeLaunching(Context sender, String moduleID){
        boolean moduleExists = AppDescriptor.getAppDescriptor(sender).containsModuleInCurrentCampus(moduleID);

        if (!moduleExists){
            Toast.makeText(sender,
                    sender.getString(TCR.getString("campus_does_not_have_module",
                            R.string.campus_does_not_have_module)),
                    Toast.LENGTH_SHORT).show();
        }
        // True means the module is present and the launch may go ahead.
        return moduleExists;
    }
}
