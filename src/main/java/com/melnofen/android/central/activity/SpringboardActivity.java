/*
 * Shows the current campus's modules as a paged grid of icons, or sends the user to pick a campus
 * first. safeOnCreate loads prefs and calls initiateAppDescriptor, which either starts
 * ChooseCampusActivity for a result or goes through setupSpringboard into startSpringboard. A
 * successful campus pick comes back through safeOnActivityResult and rebuilds the springboard.
 * startSpringboard sets _isMultiCampus, which the options-menu methods read. Those menus offer a
 * campus change and, on non-release builds, a toggle of the API version between live and test.
 */
package com.melnofen.android.central.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.central.R;
import com.melnofen.android.central.uiwrapper.GridFragmentAdapter;
import com.melnofen.android.central.util.BackgroundUtil;
import com.melnofen.android.central.util.SpringboardGridFragmentUtil;
import com.melnofen.android.core.analytics.LocalyticsTracker;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.ImageLoaderUtils;
import com.melnofen.android.core.util.MessageHelper;
import com.melnofen.android.core.util.DialogHelper;
import com.melnofen.android.core.util.ReleaseBuild;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.core.util.TimeZoneUtils;
import com.melnofen.android.mosaic_shared.activity.MosaicFragmentActivity;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalytics;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Campus;
import com.melnofen.android.mosaic_shared.data.Module;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.crashlytics.android.Crashlytics;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class SpringboardActivity
  extends MosaicFragmentActivity
{
  /**
   * Menu item ids used by safeOnOptionsItemSelected; REQUEST_CODE_CHOOSE_CAMPUS is matched in
   * safeOnActivityResult to recognise the chooser's result.
   */
  private static final int MENU_CHANGE_API_VERSION = 1522;
  private static final int MENU_CHANGE_CAMPUS = 1523;
  private static final int REQUEST_CODE_CHOOSE_CAMPUS = 1524;
  /**
   * Read once from prefs in safeOnCreate. Later calls to setIsOptInDialogAsDisplayed do not update
   * it, so the click listener sees the value from creation time.
   */
  private boolean _hasOptInDialogBeenDisplayed;
  /**
   * Set on each startSpringboard run; the menu methods use it to decide whether to offer a campus
   * change.
   */
  private boolean _isMultiCampus;
  /**
   * Taken from the intent in setupSpringboard and passed both to the grid adapter and to
   * launchModule.
   */
  private boolean _isShortcutRequest;
  private MosaicAndroidPrefs _prefs;
  /**
   * Holds whichever of the about and powered-by images stays visible; it is the one that gets the
   * click listener.
   */
  ImageView _buttonToClick;
  
  /**
   * Has three outcomes: open the chooser when no descriptor is loaded, open it when the saved
   * campus can't be found, or build the springboard.
   */
  private void initiateAppDescriptor()
  {
    if (!AppDescriptor.isAppDescriptorLoaded())
    {
      kickOffCampusSelector(false);
      return;
    }
    Campus campus = AppDescriptor.getAppDescriptor(this).getCurrentCampus();
    if (campus == null)
    {
      Logger.error("Device thinks it saved a campus but we couldn't find it, relaunch the campus selector");
      // Clears the stored campus name, since it no longer matches a campus, before the chooser
      // asks for a new one.
      AppDescriptor.setCurrentCampusName("");
      kickOffCampusSelector(false);
      return;
    }
    // The welcome screen opens only on the first run and only for a campus with a welcome image.
    // The springboard is still built beneath it.
    if ((((MosaicAndroidPrefs)BbApplication.getInstance().getAndroidPrefs()).isFirstRun(SpringboardActivity.class)) && (campus.hasWelcomeImage())) {
      startActivity(new Intent(this, WelcomeActivity.class));
    }
    setupSpringboard();
  }
  
  /**
   * isMenuPressed is false when the chooser opens automatically and true when it comes from the
   * change-campus menu item.
   */
  private void kickOffCampusSelector(boolean isMenuPressed)
  {
    Intent intent = new Intent(this, ChooseCampusActivity.class);
    intent.putExtra(ChooseCampusActivity.IS_MENU_PRESSED, isMenuPressed);
    startActivityForResult(intent, REQUEST_CODE_CHOOSE_CAMPUS);
  }
  
  private void setupSpringboard()
  {
    // An intent with the boolean extra "finish" set to true closes this activity.
    if ((getIntent().getExtras() != null) &&
      (getIntent().getBooleanExtra("finish", false))) {
      finish();
    }
    getWindow().setFormat(PixelFormat.RGBA_8888);
    this._isShortcutRequest = getIntent().getBooleanExtra("is_shortcut_request", false);
    startSpringboard();
  }
  
  public boolean safeOnCreateOptionsMenu(Menu menu)
  {
    if (this._isMultiCampus) {
      menu.add(0, MENU_CHANGE_CAMPUS, 0, TCR.getString("change_campus", R.string.change_campus)).setIcon(R.drawable.menu_change_campus);
    }
    if (!ReleaseBuild.isReleaseBuild())
    {
      String apiVersion = AppDescriptor.getAppDescriptor(this).getApiVersion();
      // The localized title is used as a format string, with the current API version filled into
      // its placeholder.
      menu.add(0, MENU_CHANGE_API_VERSION, 0, getString(TCR.getString("api_switch_test_live", R.string.api_switch_test_live), new Object[] { apiVersion }));
    }
    return true;
  }
  
  public boolean safeOnOptionsItemSelected(MenuItem item)
  {
    AppDescriptor appDescriptor = AppDescriptor.getAppDescriptor(this);
    switch (item.getItemId())
    {
    case MENU_CHANGE_API_VERSION: 
      {
        String apiVersion;
        // Only the exact value "live" switches to "test"; any other value switches to "live". For
        // example, "test" becomes "live".
        if (appDescriptor.getApiVersion().compareTo("live") == 0) {
          apiVersion = "test";
        } else {
          apiVersion = "live";
        }
        appDescriptor.setApiVersion(apiVersion);
        Toast.makeText(this, "Changed API Version to " + apiVersion, Toast.LENGTH_SHORT).show();
        return true;
      }
    case MENU_CHANGE_CAMPUS: 
      kickOffCampusSelector(true);
      return true;
    default: 
      return super.safeOnOptionsItemSelected(item);
    }
  }
  
  public boolean safeOnPrepareOptionsMenu(Menu menu)
  {
    AppDescriptor appDescriptor;
    // findItem guards against a duplicate entry. That can happen when safeOnCreateOptionsMenu or
    // an earlier prepare already added the item, or when _isMultiCampus became true after the menu
    // was created.
    if ((this._isMultiCampus) && (menu.findItem(MENU_CHANGE_CAMPUS) == null)) {
      menu.add(0, MENU_CHANGE_CAMPUS, 0, R.string.change_campus).setIcon(R.drawable.menu_change_campus);
    }
    if (!ReleaseBuild.isReleaseBuild())
    {
      appDescriptor = AppDescriptor.getAppDescriptor(this);
      MenuItem apiVersionItem = menu.findItem(MENU_CHANGE_API_VERSION);
      String apiVersion = appDescriptor.getApiVersion();
      // Refreshes the title on every prepare, so it shows the version set by the last toggle.
      apiVersionItem.setTitle(getString(TCR.getString("api_switch_test_live", R.string.api_switch_test_live), new Object[] { apiVersion }));
    }
    return super.safeOnPrepareOptionsMenu(menu);
  }
  
  public void safeOnActivityResult(int requestCode, int resultCode, Intent data)
  {
    switch (requestCode)
    {
    case REQUEST_CODE_CHOOSE_CAMPUS: 
      switch (resultCode)
      {
      // After a successful pick, a loading layout is shown while startSpringboard rebuilds for the
      // new campus. Any other result leaves the screen as it is.
      case Activity.RESULT_OK: 
        MessageHelper.showMessage(this, TCR.getString("campus_change_hint", R.string.campus_change_hint));
        setContentView(R.layout.loading_springboard);
        BackgroundUtil.setupSpringboardLoadingBackground(this, (LinearLayout)findViewById(R.id.loading_springboard));
        startSpringboard();
        return;
      default: 
        return;
      }
    default: 
      break;
    }
  }
  
  /**
   * Replaces the stored intent so that setupSpringboard reads the new extras, such as "finish" and
   * "is_shortcut_request".
   */
  protected void onNewIntent(Intent intent)
  {
    setIntent(intent);
    initiateAppDescriptor();
  }
  
  public void safeOnCreate(Bundle savedInstanceState)
  {
    super.safeOnCreate(savedInstanceState);
    Crashlytics.start(getApplicationContext());
    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }
    this._prefs = ((MosaicAndroidPrefs)BbApplication.getInstance().getAndroidPrefs());
    this._hasOptInDialogBeenDisplayed = this._prefs.hasOptInDialogBeenDisplayed();
    // The screen is tagged directly only when no Localytics session exists.
    if (getLocalyticsSession() == null) {
      LocalyticsTracker.tagScreen(this);
    }
    initiateAppDescriptor();
  }
  
  /**
   * Every resume clears the request cache, the image memory and disc caches, and all loaded
   * modules, so their data is fetched again.
   */
  public void safeOnResume()
  {
    super.safeOnResume();
    MosaicDataRequestor.getInstance().clearCache();
    ImageLoaderUtils.getImageLoader(this).clearMemoryCache();
    ImageLoaderUtils.getImageLoader(this).clearDiscCache();
    AppDescriptor.getAppDescriptor(this).clearAllModules();
  }
  
  public void startSpringboard()
  {
    AppDescriptor appDescriptor = AppDescriptor.getAppDescriptor(this);
    Campus campus = appDescriptor.getCurrentCampus();
    this._isMultiCampus = appDescriptor.hasMultipleCampuses();
    // A blank campus time zone leaves the current default unchanged.
    if (StringUtils.isNotBlank(campus.getCampusTimeZone())) {
      TimeZoneUtils.setDefaultTimeZone(campus.getCampusTimeZone());
    }
    // Works on a copy of the campus module list.
    ArrayList modules = new ArrayList(campus.getModuleList());
    LinearLayout springboardLayout = (LinearLayout)LayoutInflater.from(getApplicationContext()).inflate(R.layout.springboard, null);
    TextView debugBadge = (TextView)springboardLayout.findViewById(R.id.debug_badge);
    // The debug badge shows only on non-release builds; layouts without the badge are skipped.
    if (!ReleaseBuild.isReleaseBuild())
    {
      if (debugBadge != null) {
        debugBadge.setVisibility(View.VISIBLE);
      }
    }
    else if (debugBadge != null) {
      debugBadge.setVisibility(View.GONE);
    }
    // A single-campus app with exactly one module opens that module directly and finishes, so the
    // grid is never shown. With two campuses, the grid appears even for one module.
    if ((!this._isMultiCampus) && (modules.size() == 1))
    {
      InterModuleConstants.setHasOnlyOneModule();
      Module onlyModule = (Module)modules.get(0);
      SpringboardGridFragmentUtil.launchModule(onlyModule, this, this._isShortcutRequest);
      finish();
      return;
    }
    GridFragmentAdapter adapter = new GridFragmentAdapter(getSupportFragmentManager(), modules, this, this._isShortcutRequest);
    ViewPager pager = (ViewPager)springboardLayout.findViewById(R.id.pager);
    pager.setAdapter(adapter);
    // notifyDataSetChanged runs right after setAdapter, on the list the adapter was just given.
    adapter.notifyDataSetChanged();
    CirclePageIndicator pageIndicator = (CirclePageIndicator)springboardLayout.findViewById(R.id.indicator);
    pageIndicator.setViewPager(pager);
    pageIndicator.setSnap(true);
    // The page dots appear only when the modules overflow one page. With exactly
    // NUM_MODULES_PER_FRAGMENT modules everything fits and the dots stay hidden.
    if (modules.size() > GridFragmentAdapter.NUM_MODULES_PER_FRAGMENT) {
      pageIndicator.setVisibility(View.VISIBLE);
    } else {
      pageIndicator.setVisibility(View.INVISIBLE);
    }
    BackgroundUtil.setupSpringboardBackground(this, appDescriptor, springboardLayout);
    ImageView aboutButton = (ImageView)springboardLayout.findViewById(R.id.about_button);
    ImageView poweredByButton = (ImageView)springboardLayout.findViewById(R.id.powered_by_blackboard_button);
    // Exactly one of the two buttons is kept: the powered-by image when the campus asks for it,
    // otherwise the about image.
    if (campus.getPoweredByBB())
    {
      aboutButton.setVisibility(View.GONE);
      this._buttonToClick = poweredByButton;
    }
    else
    {
      poweredByButton.setVisibility(View.GONE);
      this._buttonToClick = aboutButton;
    }
    this._buttonToClick.setOnClickListener(new AboutButtonClickListener());
    this._buttonToClick.setFocusable(true);
    // The layout is on screen before any opt-in dialog is shown.
    setContentView(springboardLayout);
    // When the campus asks for the opt-in dialog, it is shown and the method returns without
    // marking it displayed. Otherwise the pref is marked displayed at once.
    if (campus.getOptInDialog())
    {
      DialogHelper.showOptInDialog(this);
      return;
    }
    this._prefs.setIsOptInDialogAsDisplayed();
  }
  
  /**
   * Opens AboutActivity from whichever button startSpringboard kept visible.
   */
  private class AboutButtonClickListener
    implements View.OnClickListener
  {
    public void onClick(View v)
    {
      // The button press is recorded in analytics only if the opt-in dialog had been displayed
      // when this activity was created.
      if (_hasOptInDialogBeenDisplayed) {
        MosaicAnalytics.buttonPressed(MosaicAnalyticsUtil.get(SpringboardActivity.this));
      }
      startActivity(new Intent(SpringboardActivity.this, AboutActivity.class));
    }
  }
}
