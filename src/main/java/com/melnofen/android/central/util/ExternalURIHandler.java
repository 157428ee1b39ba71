/*
 * Activity that takes a URI from its launching intent and routes it to the springboard or to one
 * app module. onCreate shows a loading screen only when the app descriptor is not yet available,
 * then starts URIHandlerTask. The task checks, in order, the intent, the URI, the campus for
 * multi-campus apps, and the verb taken from the URI host. It then either opens the main activity
 * or launches a module, with a search when a query is given. It returns 0 when handled, or a
 * string resource id naming the error. onPostExecute turns a non-zero result into a toast plus a
 * jump to the main activity, and then finishes this activity in every case.
 */
package com.melnofen.android.central.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melnofen.android.central.R;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.Navigator;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Campus;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.TCR;

/**
 * Activity which parses and handles intents dispatched via a URI scheme.
 * The handling runs on a background thread, since the AppDescriptor may still have to be loaded.
 */
public class ExternalURIHandler extends Activity {

    /**
     * The verb constants are compared against the URI host, not its path.
     */
    public static final String VERB_OPEN_MODULE = "openModule";
    public static final String VERB_OPEN_SPRINGBOARD = "openSpringboard";
    public static final String VERB_OPEN_FROM_LEARN = "openFromLearn";
    /**
     * The parameter constants are query-parameter names read from the URI.
     */
    public static final String PARAM_MODULE_NAME = "bbmobilemodule";
    public static final String PARAM_QUERY = "query";
    public static final String PARAM_CAMPUS_ID = "campusId";
    public static final String PARAM_DISPLAY = "display";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before any TCR lookup made here, including those in the
        // loading background and in the task.
        TCR.initializeTCR(this);
        super.onCreate(savedInstanceState);

        AppDescriptor appDescriptor = AppDescriptor.getAppDescriptor(this);
        // When the descriptor is already present, no content view is set, and the activity shows
        // no layout of its own while the task runs.
        if (appDescriptor == null) {
            // If AppDescriptor has not been loaded, show a loading screen while we load
            setContentView(R.layout.loading_springboard);
            LinearLayout container = (LinearLayout) findViewById(R.id.loading_springboard);
            BackgroundUtil.setupSpringboardLoadingBackground(this, container);
        }

        // The task keeps this activity and finishes it when done, so routing is complete only
        // after onPostExecute.
        new URIHandlerTask(this).execute();
    }

    /**
     * The Integer result doubles as status and message: 0 means handled, and any other value is a
     * string resource id passed to getString. This relies on app resource ids being greater than
     * zero.
     */
    private class URIHandlerTask extends AsyncTask<Void, Void, Integer> {

        ExternalURIHandler _activity = null;

        public URIHandlerTask(ExternalURIHandler handler) {
            _activity = handler;
        }

        @Override
        protected Integer doInBackground(Void... params) {

            // Each early return below hands back an error string id instead of throwing, so every
            // failure ends in a toast.
            if (_activity == null) {
                Logger.error("URI ERROR: Activity sent in to ExternalURIHandler was null");
                return TCR.getString("uri_unexpected_error", R.string.uri_unexpected_error);
            }

            Intent intent = _activity.getIntent();
            if (intent == null) {
                Logger.error("URI ERROR: No intent sent into ExternalURIHandler");
                return TCR.getString("uri_unexpected_error", R.string.uri_unexpected_error);
            }
            // A missing URI returns the generic error without the log line the other failures
            // write.
            Uri uri = intent.getData();
            if (uri == null) {
                return TCR.getString("uri_unexpected_error", R.string.uri_unexpected_error);
            }

            AppDescriptor appDescriptor = AppDescriptor.getAppDescriptor(_activity);
            // The campus check applies only to multi-campus apps; single-campus apps ignore any
            // campusId in the URI.
            if (appDescriptor.hasMultipleCampuses()) {

                String campusId = uri.getQueryParameter(PARAM_CAMPUS_ID);
                // A blank or absent campusId is rejected for multi-campus apps, and an unknown id
                // gives a separate error.
                if (!StringUtils.isBlank(campusId)) {

                    Campus campus = appDescriptor.getCampusByID(campusId);
                    if (campus == null) {
                        Logger.error("URI ERROR: Invalid campusId sent into URI linking");
                        return TCR.getString("uri_invalid_campusid", R.string.uri_invalid_campusid);
                    } else {
                        // The current campus is switched here, before the verb is read. This makes
                        // the containsModuleInCurrentCampus checks below test the campus named in
                        // the link. The switch stays in place even if a later check fails.
                        AppDescriptor.setCurrentCampusName(campus.getCampusName());
                    }
                } else {
                    Logger.error("URI ERROR: campusId not specified for multicampus school in URI link");
                    return TCR.getString("uri_missing_campusid_from_multicampus", R.string.uri_missing_campusid_from_multicampus);
                }
            }

            // Verify verb and route to proper action
            String verb = uri.getHost();
            // compareTo == 0 means an exact, case-sensitive match of the host, unlike module
            // names, which are matched without regard to case. The two springboard verbs do the
            // same thing.
            if (StringUtils.isBlank(verb)) {
                Logger.error("URI ERROR: no verb passed through URI scheme");
                return TCR.getString("uri_missing_verb", R.string.uri_missing_verb);
            } else if (verb.compareTo(VERB_OPEN_SPRINGBOARD) == 0) {
                Navigator.startMainActivity(_activity);
                return 0;
            } else if (verb.compareTo(VERB_OPEN_FROM_LEARN) == 0) {
                Navigator.startMainActivity(_activity);
                return 0;
            } else if (verb.compareTo(VERB_OPEN_MODULE) == 0) {
                // Handle openModule verb

                // Verify module
                String module = uri.getQueryParameter(PARAM_MODULE_NAME);
                // query drives the search, and display supplies the term passed alongside it.
                String query = uri.getQueryParameter(PARAM_QUERY);
                String searchTerm = uri.getQueryParameter(PARAM_DISPLAY);

                // Only an absent module parameter is caught here. A present but blank name falls
                // through the comparisons and, unless it matches a module name, ends at the
                // unknown-module error.
                if (module == null) {
                    Logger.error("URI ERROR: URI handled without module: " + uri);
                    return TCR.getString("uri_missing_module", R.string.uri_missing_module);
                }

                // For example, query=smith with no display gives searchTerm "smith"; with
                // display=Smith J, the term is "Smith J" while query stays "smith".
                if (StringUtils.isBlank(searchTerm)) {
                    // Default search term to query
                    searchTerm = query;
                }

                // Each module branch below follows the same pattern. It checks that the current
                // campus has the module by id, then launches the search variant when query is
                // non-blank, or the plain module otherwise.
                if (module.equalsIgnoreCase(InterModuleConstants.COURSES.getModuleName())) {
                    // Verify campus supports the linked module
                    if (!appDescriptor.containsModuleInCurrentCampus(InterModuleConstants.COURSES.getModuleID())) {
                        Logger.error("URI ERROR: Campus does not have the linked module");
                        return TCR.getString("uri_campus_does_not_have_module", R.string.uri_campus_does_not_have_module);
                    }

                    // Try to pass query if it exists
                    if (!StringUtils.isBlank(query)) {
                        InterModuleConstants.kickToCoursesSearch(_activity, query, searchTerm);
                    } else {
                        InterModuleConstants.kickToCourses(_activity);
                    }
                    Logger.info("Launching Courses from URI intent: " + uri);
                } else if (module.equalsIgnoreCase(InterModuleConstants.DIRECTORY.getModuleName())) {
                    // Verify campus supports the linked module
                    if (!appDescriptor.containsModuleInCurrentCampus(InterModuleConstants.DIRECTORY.getModuleID())) {
                        Logger.error("URI ERROR: Campus does not have the linked module");
                        return TCR.getString("uri_campus_does_not_have_module", R.string.uri_campus_does_not_have_module);
                    }

                    // Try to pass query if it exists
                    if (!StringUtils.isBlank(query)) {
                        // Directory search is the only launch that takes an extra string argument.
                        InterModuleConstants.kickToDirectorySearch(_activity, query, searchTerm, "action_launched_from_uri");
                    } else {
                        InterModuleConstants.kickToDirectory(_activity);
                    }
                    Logger.info("Launching Directory from URI intent: " + uri);

                } else if (module.equalsIgnoreCase(InterModuleConstants.LIBRARY.getModuleName())) {
                    // Verify campus supports the linked module
                    if (!appDescriptor.containsModuleInCurrentCampus(InterModuleConstants.LIBRARY.getModuleID())) {
                        Logger.error("URI ERROR: Campus does not have the linked module");
                        return TCR.getString("uri_campus_does_not_have_module", R.string.uri_campus_does_not_have_module);
                    }

                    // Try to pass query if it exists
                    if (!StringUtils.isBlank(query)) {
                        InterModuleConstants.kickToLibrarySearch(_activity, query, searchTerm);
                    } else {
                        InterModuleConstants.kickToLibrary(_activity);
                    }
                    Logger.info("Launching Library from URI intent: " + uri);

                } else if (module.equalsIgnoreCase(InterModuleConstants.MAPS.getModuleName())) {
                    // Verify campus supports the linked module
                    if (!appDescriptor.containsModuleInCurrentCampus(InterModuleConstants.MAPS.getModuleID())) {
                        Logger.error("URI ERROR: Campus does not have the linked module");
                        return TCR.getString("uri_campus_does_not_have_module", R.string.uri_campus_does_not_have_module);
                    }

                    // Try to pass query if it exists
                    if (!StringUtils.isBlank(query)) {
                        InterModuleConstants.kickToMapsSearch(_activity, query, searchTerm);
                    } else {
                        InterModuleConstants.kickToMaps(_activity);
                    }
                    Logger.info("Launching Maps from URI intent: " + uri);

                } else if (module.equalsIgnoreCase(InterModuleConstants.NEWS.getModuleName())) {
                    // Verify campus supports the linked module
                    if (!appDescriptor.containsModuleInCurrentCampus(InterModuleConstants.NEWS.getModuleID())) {
                        Logger.error("URI ERROR: Campus does not have the linked module");
                        return TCR.getString("uri_campus_does_not_have_module", R.string.uri_campus_does_not_have_module);
                    }

                    // Try to pass query if it exists
                    if (!StringUtils.isBlank(query)) {
                        InterModuleConstants.kickToNewsSearch(_activity, query, searchTerm);
                    } else {
                        InterModuleConstants.kickToNews(_activity);
                    }
                    Logger.info("Launching News from URI intent: " + uri);
                } else if (module.equalsIgnoreCase(InterModuleConstants.PHOTOS.getModuleName())) {
                    // Verify campus supports the linked module
                    if (!appDescriptor.containsModuleInCurrentCampus(InterModuleConstants.PHOTOS.getModuleID())) {
                        Logger.error("URI ERROR: Campus does not have the linked module");
                        return TCR.getString("uri_campus_does_not_have_module", R.string.uri_campus_does_not_have_module);
                    }

                    // Try to pass query if it exists
                    if (!StringUtils.isBlank(query)) {
                        InterModuleConstants.kickToPhotosSearch(_activity, query, searchTerm);
                    } else {
                        InterModuleConstants.kickToPhotos(_activity);
                    }
                    Logger.info("Launching Photos from URI intent: " + uri);

                } else if (module.equalsIgnoreCase(InterModuleConstants.VIDEOS.getModuleName())) {
                    // Verify campus supports the linked module
                    if (!appDescriptor.containsModuleInCurrentCampus(InterModuleConstants.VIDEOS.getModuleID())) {
                        Logger.error("URI ERROR: Campus does not have the linked module");
                        return TCR.getString("uri_campus_does_not_have_module", R.string.uri_campus_does_not_have_module);
                    }

                    // Try to pass query if it exists
                    if (!StringUtils.isBlank(query)) {
                        InterModuleConstants.kickToVideosSearch(_activity, query, searchTerm);
                    } else {
                        InterModuleConstants.kickToVideos(_activity);
                    }
                    Logger.info("Launching Videos from URI intent: " + uri);

                } else if (module.equalsIgnoreCase(InterModuleConstants.EVENTS.getModuleName())) {
                    // Verify campus supports the linked module
                    if (!appDescriptor.containsModuleInCurrentCampus(InterModuleConstants.EVENTS.getModuleID())) {
                        Logger.error("URI ERROR: Campus does not have the linked module");
                        return TCR.getString("uri_campus_does_not_have_module", R.string.uri_campus_does_not_have_module);
                    }

                    // Try to pass query if it exists
                    if (!StringUtils.isBlank(query)) {
                        InterModuleConstants.kickToEventsSearch(_activity, query, searchTerm);
                    } else {
                        InterModuleConstants.kickToEvents(_activity);
                    }
                    Logger.info("Launching Events from URI intent: " + uri);

                } else if (module.equalsIgnoreCase(InterModuleConstants.EMERGENCY.getModuleName())) {
                    // Verify campus supports the linked module
                    if (!appDescriptor.containsModuleInCurrentCampus(InterModuleConstants.EMERGENCY.getModuleID())) {
                        Logger.error("URI ERROR: Campus does not have the linked module");
                        return TCR.getString("uri_campus_does_not_have_module", R.string.uri_campus_does_not_have_module);
                    }

                    // Emergency and Athletics ignore query and display and always open the module
                    // directly.
                    InterModuleConstants.kickToEmergency(_activity);
                    Logger.info("Launching Emergency from URI intent: " + uri);

                } else if (module.equalsIgnoreCase(InterModuleConstants.ATHLETICS.getModuleName())) {
                    // Verify campus supports the linked module
                    if (!appDescriptor.containsModuleInCurrentCampus(InterModuleConstants.ATHLETICS.getModuleID())) {
                        Logger.error("URI ERROR: Campus does not have the linked module");
                        return TCR.getString("uri_campus_does_not_have_module", R.string.uri_campus_does_not_have_module);
                    }

                    InterModuleConstants.kickToAthletics(_activity);
                    Logger.info("Launching Athletics from URI intent: " + uri);

                } else {
                    // Any module name not matched above is reported as unsupported.
                    Logger.error("URI ERROR: Attempt to launch unsupported module: " + uri);
                    return TCR.getString("uri_unknown_module", R.string.uri_unknown_module);
                }

            } else  {
                Logger.error("URI ERROR: Malformed or unsupported verb in URI scheme");
                return TCR.getString("uri_unknown_verb", R.string.uri_unknown_verb);
            }

            // Reached only after a successful module launch; the springboard verbs return earlier.
            return 0;
        }

        @Override
        protected void onPostExecute(Integer errorIdentifier) {

            // A zero result skips the toast and the main activity, because the route already
            // started its own target.
            if (errorIdentifier > 0) {
                // getString resolves on the enclosing activity instance, the same one held in
                // _activity.
                Toast.makeText(_activity, getString(errorIdentifier), Toast.LENGTH_LONG).show();
                // After an error, the main activity is opened so the user still lands on the
                // springboard.
                Navigator.startMainActivity(_activity);
            }
            // Finishing on both success and error means this activity closes every time a URI has
            // been handled.
            _activity.finish();
        }
    }
}
