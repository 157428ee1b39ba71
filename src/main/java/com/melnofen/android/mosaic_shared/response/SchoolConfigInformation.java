/*
 * Names the string keys used to read an organization's configuration dictionary, grouped by
 * organization, campus and module level, and copies a fixed subset of module-level settings from a
 * parsed plist Dict into a Module. A caller passes one module's dictionary to
 * addModuleConfigurations, which checks each listed key with doesKeyExist before reading it with
 * getValFromDict, so keys missing from the dictionary leave the module untouched.
 */
package com.melnofen.android.mosaic_shared.response;

import com.melnofen.android.mosaic_shared.plist.Dict;

@SuppressWarnings("unused")
public class SchoolConfigInformation {

    // Organization related keys
    public static final String ORGANIZATION_ID = "organizationID";
    public static final String BASE_URL_LIST = "organizationAPIURLs";
    public static final String CURRENT_TAB = "athleticsStartIndex";
    public static final String BASE_URL_NAME = "title";
    public static final String BASE_URL = "url";
    public static final String GOOGLE_MAP_KEY = "organizationMapsAPIKey";
    /**
     * Though grouped with organization keys, PEOPLESOFT_ID and CURRENT_TAB are also in
     * _standardModuleAttrs, so they are copied from a module's dictionary as well.
     */
    public static final String PEOPLESOFT_ID = "learnPeopleSoftID";
    public static final String DEVICE_APPLICATION_NAME = "deviceApplicationName";
    // Organization level
    // For searching
    public static final String DIRECTORY_MIN_SEARCH_STR_LEN = "directoryMinSearchLength";
    public static final String NEWS_MIN_SEARCH_STR_LEN = "newsMinSearchLength";
    public static final String LIBRARY_MIN_SEARCH_STR_LEN = "libraryMinSearchLength";
    public static final String COURSES_MIN_SEARCH_STR_LEN = "coursesMinSearchLength";

    // Campus related keys
    public static final String ANALYTICS_ID = "organizationAnalyticsID";
    public static final String CAMPUS_LIST = "campuses";
    public static final String CAMPUS_ID = "campusID";
    public static final String CAMPUS_NAME = "campusName";
    public static final String CAMPUS_COLOR = "campusTintColor";
    public static final String CAMPUS_HAS_ICON = "hasCampusIcon";
    public static final String CAMPUS_HAS_WELCOME_IMAGE = "campusHasWelcomeScreen";
    public static final String CAMPUS_TIMEZONE = "campusTimeZone";

    public static final String MADE_WITH_LOVE = "campusMadeWithLove";
    public static final String POWERED_BY_BLACKBOARD = "campusPoweredByBlackboard";

    // Campus level
    public static final String CAMPUS_MODULE_LIST = "campusModules";
    public static final String CAMPUS_ABOUT_LINK = "campusAboutLink";
    public static final String CAMPUS_SUPPORT_EMAIL = "campusSupportEmail";
    public static final String CAMPUS_HAS_ABOUT_LABEL = "hasOverriddenCampusAboutLabel";
    public static final String CAMPUS_HAS_SUPPORT_EMAIL_LABEL = "hasOverriddenCampusSupportLabel";
    public static final String CAMPUS_ABOUT_LINK_LABEL_KEY = "aboutLinkLabel";
    public static final String CAMPUS_SUPPORT_EMAIL_LABEL_KEY = "supportLinkLabel";

    // Campus Module related keys
    public static final String MODULE_ID = "moduleID";
    public static final String MODULE_NAME = "moduleName";

    // Campus Module level
    public static final String MODULE_HAS_STARTUP_ALERT = "moduleHasStartupAlert";
    /**
     * These three dialog text keys are copied per module together with MODULE_HAS_STARTUP_ALERT.
     */
    public static final String CUSTOM_DIALOG_LABEL_KEY = "startupText";
    public static final String CUSTOM_DIALOG_ACCEPT_LABEL_KEY = "startupTextYesButton";
    public static final String CUSTOM_DIALOG_DECLINE_LABEL_KEY = "startupTextNoButton";

    public static final String AROUND_ME_ENABLED = "eventsAroundMe";
    public static final String EVENTS_DAYS_INITIALLY_LOADED = "eventDaysLoaded";
    public static final String LIBRARY_HAS_ADVANCED_SEARCH = "libraryHasAdvancedSearch";
    public static final String PRIMARY_TAB = "newsPrimaryTabIndex";
    public static final String CUSTOM_SDK_LABEL_KEY = "sdk_app_name";
    public static final String CUSTOM_SDK_ICON_KEY = "sb_sdk";
    public static final String CUSTOM_LINK_LABEL_KEY = "link_app_name";
    public static final String CUSTOM_LINK_ICON_KEY = "sb_link";
    /**
     * CUSTOM_URL, CUSTOM_INTENT, CUSTOM_MIME_TYPE and CUSTOM_LAUNCH_ACTIVITY are not in
     * _standardModuleAttrs, so addModuleConfigurations never copies them.
     */
    public static final String CUSTOM_URL = "moduleURL";
    public static final String CUSTOM_INTENT = "custom_intent";
    public static final String CUSTOM_MIME_TYPE = "custom_mime_type";
    public static final String CUSTOM_LAUNCH_ACTIVITY = "moduleLaunchActivity";
    public static final String SEARCH_DISABLED = "search_disabled";
    public static final String DETAIL_AS_SEPARATE_CALL = "detail_as_separate_call";
    public static final String SKIP_TABS = "skip_tabs";
    public static final String HIDE_DATE = "hide_date";
    public static final String LOAD_AND_FILTER = "directoryLoadAndFilterHarper";
    public static final String LAUNCH_YOUTUBE = "launch_youtube";
    public static final String DISABLE_LAND_ON_SPRINGBOARD = "campus_disable_landscape_on_springboard";
    public static final String SPRINGBOARD_BACKGROUND_OPTIONS = "campus_springboard_bg_options";

    //Opt-In
    public static final String SHOW_OPT_IN_DIALOG = "show_opt_in_dialog";

    /**
     * Keys copied by addModuleConfigurations, in this order; listing a key here is what makes it
     * reach the Module. The 22 entries are distinct, so each key is copied at most once per call.
     */
    private static String[] _standardModuleAttrs =
            {
                MODULE_NAME,
                MODULE_ID,
                MODULE_HAS_STARTUP_ALERT,
                PEOPLESOFT_ID,
                CURRENT_TAB,
                SEARCH_DISABLED,
                LOAD_AND_FILTER,
                AROUND_ME_ENABLED,
                LIBRARY_HAS_ADVANCED_SEARCH,
                DETAIL_AS_SEPARATE_CALL,
                PRIMARY_TAB,
                SKIP_TABS,
                HIDE_DATE,
                LAUNCH_YOUTUBE,
                NEWS_MIN_SEARCH_STR_LEN,
                LIBRARY_MIN_SEARCH_STR_LEN,
                DIRECTORY_MIN_SEARCH_STR_LEN,
                COURSES_MIN_SEARCH_STR_LEN,
                EVENTS_DAYS_INITIALLY_LOADED,
                CUSTOM_DIALOG_LABEL_KEY,
                CUSTOM_DIALOG_ACCEPT_LABEL_KEY,
                CUSTOM_DIALOG_DECLINE_LABEL_KEY,
            };

    /**
     * Both arguments must be non-null. Example: a dictionary holding only moduleName, moduleID and
     * campusModules yields two addModuleConfiguration calls, moduleName then moduleID, because
     * campusModules is not listed; an empty dictionary yields none. Values go across as
     * getValFromDict returns them, unconverted.
     */
    public static void addModuleConfigurations(Dict moduleDict, com.melnofen.android.mosaic_shared.data.Module module) {
        for (String attr : _standardModuleAttrs) {
            // Checking first means absent keys are skipped instead of being passed to
            // getValFromDict.
            if (moduleDict.doesKeyExist(attr)) {
                module.addModuleConfiguration(attr, moduleDict.getValFromDict(attr));
            }
        }
    }
}
