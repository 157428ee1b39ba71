/*
 * Decides what follows app start and handles campus selection. On create it reads the menu flag
 * and shows a loading layout unless the screen was opened from the menu. It then either runs
 * AppStartupTask or, if the app descriptor is already loaded, routes at once to the campus helper
 * or the springboard. A list click on a different campus clears request and image caches, stores
 * the new campus, broadcasts widget updates at most once per instance, and opens the springboard.
 */
package com.melnofen.android.central.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melnofen.android.central.R;
import com.melnofen.android.central.task.AppStartupTask;
import com.melnofen.android.central.util.BackgroundUtil;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.util.ImageLoaderUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.activity.MosaicListFragmentActivity;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Campus;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Choose your campus screen of springboard
 *
 */
public class ChooseCampusActivity extends MosaicListFragmentActivity {

    public static String IS_MENU_PRESSED = "IS_MENU_PRESSED";
    /**
     * Set only from the launching intent; it forces the helper screen and skips the loading
     * layout.
     */
    private boolean _isMenuPressed = false;

    /**
     * Guards the widget broadcasts so this instance sends them at most once.
     */
    private boolean _widgetsNotYetUpdated = true;
    /**
     * Indexed directly by the clicked list position.
     */
    private CopyOnWriteArrayList<Campus> _campuses;

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);
        TCR.initializeTCR(ChooseCampusActivity.this);

        if (getIntent() != null && getIntent().getExtras() != null) {
            // Bundle.getBoolean returns false when the extra is absent, so a plain launch behaves
            // as not menu-pressed.
            this._isMenuPressed = getIntent().getExtras().getBoolean(IS_MENU_PRESSED);
        }

        // When opened from the menu no content view is set here, so no loading screen appears.
        if (!_isMenuPressed) {
            setContentView(R.layout.loading_springboard);
            BackgroundUtil.setupSpringboardLoadingBackground(this, (LinearLayout) findViewById(R.id.loading_springboard));
        }
        if (!AppDescriptor.isAppDescriptorLoaded()) {
            new AppStartupTask(ChooseCampusActivity.this).execute();
        } else {
            onAppStartupTaskComplete();
        }
    }

    /**
     * Executed when the app startup task is completed
     */
    public void onAppStartupTaskComplete() {
        AppDescriptor appDescriptor = AppDescriptor.getAppDescriptor(this);
        boolean multiCampus = appDescriptor.hasMultipleCampuses();

        // The helper screen is shown when opened from the menu, or when there are several campuses
        // and none is chosen yet; otherwise the springboard opens directly.
        if (this._isMenuPressed || (multiCampus && StringUtils.isEmpty(AppDescriptor.getCurrentCampusName()))) {
            startActivity(new Intent(this, ChooseCampusHelperActivity.class));
            // Finishing removes this screen from the back stack, and the transition call after it
            // applies the fade.
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            startActivity(new Intent(this, SpringboardActivity.class));
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    public void safeOnListItemClick(ListView l, View v, int position, long id) {
        // Choosing the campus that is already current sets RESULT_CANCELED and finishes without
        // clearing anything.
        if (!((MosaicAndroidPrefs) BbApplication.getInstance().getAndroidPrefs()).getCurrentCampus()
                .equals(_campuses.get(position).getCampusName())) {
            // Pending requests, cached data and in-memory and on-disk images are dropped before
            // the new campus name is stored.
            MosaicDataRequestor.getInstance().clearRequests();
            MosaicDataRequestor.getInstance().clearCache();
            ImageLoaderUtils.getImageLoader(ChooseCampusActivity.this).clearMemoryCache();
            ImageLoaderUtils.getImageLoader(ChooseCampusActivity.this).clearDiskCache();
            AppDescriptor appDescriptor = AppDescriptor.getAppDescriptor(this);
            AppDescriptor.setCurrentCampusName(_campuses.get(position).getCampusName());
            setResult(RESULT_OK);
            //make sure the update doesn't run twice.
            synchronized (this) {
                if (_widgetsNotYetUpdated) {
                    if (appDescriptor.hasMultipleCampuses()) {

                        // The flag is cleared before sending and only when there are several
                        // campuses, so later clicks on this instance skip the broadcasts.
                        _widgetsNotYetUpdated = false;
                        Intent updateWidget = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                        updateWidget.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sendBroadcast(updateWidget);

                        // A second, app-specific broadcast action alongside the standard
                        // app-widget update.
                        Intent updateRSSWidgetIntent = new Intent("com.melnofen.android.util.UPDATE_RSS_WIDGET");
                        updateRSSWidgetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sendBroadcast(updateRSSWidgetIntent);
                    }
                }
            }
            startActivity(new Intent(this, SpringboardActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            setResult(RESULT_CANCELED);
        }
        // Runs in both branches, so the screen always closes after a click.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

}
