/*
 * Shows a one-row search screen for a home-screen widget, made of a module button, a text field
 * and a search button. The module to search is stored in the shared preferences as an int code (0
 * maps, 1 library, 2 directory, 3 courses, 4 news). initUI paints the button and the hint for a
 * code and writes that code back, and doSearch reads the stored code to choose which module search
 * to launch. Tapping the module button, or the first window focus after launch with the
 * "widget_module_selector" extra set, starts the popup chooser for a result, and its result code
 * is passed straight to initUI. A term shorter than the module's minimum length shows a toast
 * instead of launching a search.
 */
package com.melnofen.android.central.widgets;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melnofen.android.central.R;
import com.melnofen.android.central.util.WidgetUtil;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.KeyboardUtil;
import com.melnofen.android.mosaic_shared.activity.MosaicFragmentActivity;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Campus;
import com.melnofen.android.mosaic_shared.data.Module;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;
import com.melnofen.android.mosaic_shared.util.MosaicBroadcaster;
import com.melnofen.android.mosaic_shared.util.TCR;

/**
 * Activity started when the user taps on the Search box in the search widget.
 */
public class RowSearchWidgetActivity extends MosaicFragmentActivity {

    //===========================================================
    // Constants
    //===========================================================

    protected static final int REQ_CHOOSE_MODULE = 1;
    /**
     * These codes serve three roles: the stored preference value, the popup's activity result, and
     * the switch keys in this class. The popup returns them by name, so their values must stay
     * aligned across all three.
     */
    protected static final int RESULT_MAPS_SELECTED = 0;
    protected static final int RESULT_LIBRARY_SELECTED = 1;
    protected static final int RESULT_DIRECTORY_SELECTED = 2;
    protected static final int RESULT_COURSES_SELECTED = 3;
    protected static final int RESULT_NEWS_SELECTED = 4;
    /**
     * The popup returns this on Back and for any slot whose module is absent, and initUI's default
     * branch leaves the hint and the stored choice untouched for it.
     */
    protected static final int RESULT_NOTHING_SELECTED = -1;

    //===========================================================
    // Members
    //===========================================================

    private boolean _shouldOpenPopup;
    /**
     * Both views are looked up again on every initUI call. They stay null until the first initUI,
     * so populateView must call it before attaching listeners to them.
     */
    private Button _moduleIcon;
    private ImageButton _searchButton;
    private MosaicAndroidPrefs _prefs;

    //===========================================================
    // Setup and cleanup
    //===========================================================

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);

        _prefs = (MosaicAndroidPrefs) BbApplication.getInstance().getAndroidPrefs();
        
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The popup is not opened here. The flag is only consumed in onWindowFocusChanged,
                // on the first focus gain.
                _shouldOpenPopup = extras.getBoolean("widget_module_selector", false);
            }
        } catch (Exception e) {
            Logger.debug("Error in getting extras", e);
        }

        populateView();
    }

    //===========================================================
    // Public
    //===========================================================

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (_shouldOpenPopup && hasFocus) {
            openPopupActivity();
            // Cleared after one launch, so later focus gains, such as coming back from the popup,
            // do not open it again.
            _shouldOpenPopup = false;
        }
    }

    @Override
    public void safeOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Did the popup run?
        if (requestCode == REQ_CHOOSE_MODULE) {
            // Any result code is forwarded. Codes outside 0 to 4, such as RESULT_NOTHING_SELECTED
            // (-1) from Back, fall into initUI's default branch and keep the previously stored
            // module.
            initUI(resultCode);
        }
    }

    //===========================================================
    // Private/helpers
    //===========================================================

    /**
     * Populate the activity view.
     */
    protected void populateView() {
        setContentView(R.layout.widget_search_row_activity);

        _prefs = (MosaicAndroidPrefs) BbApplication.getInstance().getAndroidPrefs();
        // The last stored module code. initUI saves the same value again.
        int selectedModule = _prefs.getCurrentModuleInSearchWidget();
        // Set the row activity background resource.
        LinearLayout layout = (LinearLayout) findViewById(R.id.widget_row_activity_background);
        layout.setBackgroundResource(TCR.getDrawable("widget_row_activity_background", R.drawable.widget_row_activity_background));
        
        // initUI assigns _moduleIcon and _searchButton, so it has to run before the two
        // setOnClickListener calls below.
        initUI(selectedModule);
        _moduleIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPopupActivity();
            }
        });

        // Bring the keyboard up for the text field.
        final EditText text = (EditText) findViewById(R.id.widget_search_edittext);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT only requests the keyboard, so it may not appear.
        imm.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);

        _searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch(text);
            }
        });

        // Search when Enter or Search is released in the text field.
        text.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP runs one search per key press instead of two. Any other
                // key returns false and gets normal handling.
                if (((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH)) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    doSearch(text);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Retrieves the search term and takes the user to the correct search module.
     */
    final void doSearch(EditText text) {
        String searchTerm = text.getEditableText().toString();

        // Validation runs before the keyboard is hidden. On a too-short term the toast shows, and
        // the keyboard and the activity both stay open for editing.
        String errText = notEnoughText(searchTerm);
        if (errText != null) {
            Toast.makeText(this, errText, Toast.LENGTH_LONG).show();
            return;
        }

        KeyboardUtil.hideKeyboard(this, text);

        // Dispatch uses the stored code, not the hint text. Each branch saves the same code again.
        // An unknown code launches nothing but still reaches finish().
        switch (_prefs.getCurrentModuleInSearchWidget()) {
        case RESULT_MAPS_SELECTED:
            InterModuleConstants.kickToMapsSearch(this, searchTerm);
            _prefs.setCurrentModuleInSearchWidget(RESULT_MAPS_SELECTED);
            break;
        case RESULT_LIBRARY_SELECTED:
            InterModuleConstants.kickToLibrarySearch(this, searchTerm);
            _prefs.setCurrentModuleInSearchWidget(RESULT_LIBRARY_SELECTED);
            break;
        case RESULT_DIRECTORY_SELECTED:
            InterModuleConstants.kickToDirectorySearch(this, searchTerm, "action_launched_from_widget");
            _prefs.setCurrentModuleInSearchWidget(RESULT_DIRECTORY_SELECTED);
            break;
        case RESULT_COURSES_SELECTED:
            InterModuleConstants.kickToCoursesSearch(this, searchTerm);
            _prefs.setCurrentModuleInSearchWidget(RESULT_COURSES_SELECTED);
            break;
        case RESULT_NEWS_SELECTED:
            InterModuleConstants.kickToNewsSearch(this, searchTerm);
            _prefs.setCurrentModuleInSearchWidget(RESULT_NEWS_SELECTED);
            break;
        default:
            break;
        }

        finish();
    }

    /**
     * Checks if the search term is long enough for the current module. If not, returns a string explaining why the term is too short.
     * 
     * @param srchTerm
     *            The search term
     * @return null if search term is acceptable, otherwise a string
     */
    private String notEnoughText(String srchTerm) {
        // The value stays -1 for an unknown code, and maps sets it to 0. Both are raised to 1
        // below, so every module needs at least one character.
        int minSearchLen = -1;
        String tooShortStr = null;

        Resources res = getResources();
        switch (_prefs.getCurrentModuleInSearchWidget()) {
            case RESULT_MAPS_SELECTED:
                minSearchLen = 0;
                break;
            case RESULT_LIBRARY_SELECTED:
                Module libraryModule = AppDescriptor.getAppDescriptor(this).getModuleFromCurrentCampus(
                        InterModuleConstants.LIBRARY.getModuleID());
                // Uses the module's configured minimum when present, otherwise 3. For example,
                // with a configured 5, the term "abc" fails because 3 is less than 5. The
                // configured value is cast to Integer, so it must be stored as one.
                minSearchLen = libraryModule.containsConfiguration("libraryMinSearchLength") ? ((Integer) libraryModule
                        .getModuleConfiguration("libraryMinSearchLength")).intValue() : 3;
                break;
            case RESULT_DIRECTORY_SELECTED:
                Module directoryModule = AppDescriptor.getAppDescriptor(this).getModuleFromCurrentCampus(
                        InterModuleConstants.DIRECTORY.getModuleID());
                minSearchLen = directoryModule.containsConfiguration("directoryMinSearchLength") ? ((Integer) directoryModule
                        .getModuleConfiguration("directoryMinSearchLength")).intValue() : 3;
                break;
            case RESULT_COURSES_SELECTED:
                Module courseModule = AppDescriptor.getAppDescriptor(this).getModuleFromCurrentCampus(InterModuleConstants.COURSES.getModuleID());
                minSearchLen = courseModule.containsConfiguration("coursesMinSearchLength") ? ((Integer) courseModule
                        .getModuleConfiguration("coursesMinSearchLength")).intValue() : 3;
                break;
            case RESULT_NEWS_SELECTED:
                Module newsModule = AppDescriptor.getAppDescriptor(this).getModuleFromCurrentCampus(InterModuleConstants.NEWS.getModuleID());
                minSearchLen = newsModule.containsConfiguration("newsMinSearchLength") ? ((Integer) newsModule
                        .getModuleConfiguration("newsMinSearchLength")).intValue() : 3;
                break;
            default:
                break;
        }

        int minLength = minSearchLen;
        if (minLength <= 0) {
            minLength = 1;
        }

        try {
            Logger.debug("Got min search length <" + minLength + "> and searched <" + srchTerm + ">");
            // A null term counts as too short.
            boolean isTooShort = ((srchTerm == null) || (srchTerm.length() < minLength));
            // The resource string is a format with minLength as its single argument. For example,
            // under the default of 3, the term "ab" produces that message formatted with 3.
            tooShortStr = (isTooShort) ? String.format(res.getString(TCR.getString("widget_search_too_short", R.string.widget_search_too_short)), minLength) : null;
        } catch (Exception e) {
            // Any exception here leaves tooShortStr null, so doSearch goes on as if the term were
            // long enough.
            Logger.warn("Unable to get minSearchLen for resId <" + minSearchLen + ">", e);
        }

        return tooShortStr;
    }


    /**
     * Set the text hint for the EditText using the module name the user has chosen.
     * @param moduleSelected
     */
    private void initUI(int moduleSelected) {
        // The views are fetched again here because initUI also runs from safeOnActivityResult, not
        // only from populateView.
        _moduleIcon = (Button) findViewById(R.id.widget_row_icon_imageview);

        EditText text = (EditText) findViewById(R.id.widget_search_edittext);
        _searchButton = (ImageButton) findViewById(R.id.widget_search_button);

        // The campus ID stays empty when there is no current campus. It is passed with the module
        // ID to TCR.getString, which also gets the fallback resource for the module name.
        String campusID = "";
        Campus campus = AppDescriptor.getAppDescriptor(this).getCurrentCampus();
        if (campus!= null) {
            campusID = campus.getCampusID();
        }

        Drawable drawable = null;
        switch (moduleSelected) {
        case RESULT_MAPS_SELECTED:
            // The selector index given to WidgetUtil differs from the module code: 2 for maps, 4
            // for library, 1 for directory, 0 for courses and 3 for news. The popup uses the same
            // mapping for its icons, so change both together.
            drawable = WidgetUtil.getWidgetRowSelector(this, RESULT_DIRECTORY_SELECTED);
            _moduleIcon.setBackgroundDrawable(drawable);
            // The hint is the search_modulename format string filled with the module's display
            // name.
            text.setHint(getString(TCR.getString("search_modulename", R.string.search_modulename), getString(TCR.getString("maps_app_name", campusID, InterModuleConstants.MAPS.getModuleID(), R.string.maps_app_name))));
            // Saving here means a choice made in the popup takes effect for doSearch even if no
            // search follows.
            _prefs.setCurrentModuleInSearchWidget(RESULT_MAPS_SELECTED);
            break;
        case RESULT_LIBRARY_SELECTED:
            drawable = WidgetUtil.getWidgetRowSelector(this, RESULT_NEWS_SELECTED);
            _moduleIcon.setBackgroundDrawable(drawable);
            text.setHint(getString(TCR.getString("search_modulename", R.string.search_modulename), getString(TCR.getString("library_app_name", campusID, InterModuleConstants.LIBRARY.getModuleID(), R.string.library_app_name))));
            _prefs.setCurrentModuleInSearchWidget(RESULT_LIBRARY_SELECTED);
            break;
        case RESULT_DIRECTORY_SELECTED:
            drawable = WidgetUtil.getWidgetRowSelector(this, 1);
            _moduleIcon.setBackgroundDrawable(drawable);
            text.setHint(getString(TCR.getString("search_modulename", R.string.search_modulename), getString(TCR.getString("directory_app_name", campusID, InterModuleConstants.DIRECTORY.getModuleID(), R.string.directory_app_name))));
            _prefs.setCurrentModuleInSearchWidget(RESULT_DIRECTORY_SELECTED);
            break;
        case RESULT_COURSES_SELECTED:
            drawable = WidgetUtil.getWidgetRowSelector(this, 0);
            _moduleIcon.setBackgroundDrawable(drawable);
            text.setHint(getString(TCR.getString("search_modulename", R.string.search_modulename), getString(TCR.getString("courses_app_name", campusID, InterModuleConstants.COURSES.getModuleID(), R.string.courses_app_name))));
            _prefs.setCurrentModuleInSearchWidget(RESULT_COURSES_SELECTED);
            break;
        case RESULT_NEWS_SELECTED:
            drawable = WidgetUtil.getWidgetRowSelector(this, 3);
            _moduleIcon.setBackgroundDrawable(drawable);
            text.setHint(getString(TCR.getString("search_modulename", R.string.search_modulename), getString(TCR.getString("news_app_name", campusID, InterModuleConstants.NEWS.getModuleID(), R.string.news_app_name))));
            _prefs.setCurrentModuleInSearchWidget(RESULT_NEWS_SELECTED);
            break;
        default:
            break;
        }

        // Sent on every call, including the default branch, so the widget can refresh from the
        // stored choice.
        MosaicBroadcaster.sendUpdateSearchWidgetBroadcast(this);
    }

    /**
     * Opens the widget popup when the user presses the module icon in the Search bar.
     */
    final void openPopupActivity() {
        Intent intent = new Intent();
        intent.setClass(this, RowSearchWidgetPopupActivity.class);
        // Because the popup is started for a result, its code comes back through
        // safeOnActivityResult under REQ_CHOOSE_MODULE.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, REQ_CHOOSE_MODULE);
    }
}
