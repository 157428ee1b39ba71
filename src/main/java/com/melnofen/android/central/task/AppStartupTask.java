/*
 * Loads the app descriptor off the main thread while keeping the splash screen up for at least two
 * seconds, then reports back to the calling activity. doInBackground records the start time,
 * fetches the descriptor and sleeps for whatever is left of the two seconds. Any exception is
 * logged, stored in _exception and turns the result into null. onPostExecute runs on the main
 * thread and shows error 1015 for a null result; otherwise it notifies the caller if it is a
 * ChooseCampusActivity.
 */
package com.melnofen.android.central.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.melnofen.android.central.activity.ChooseCampusActivity;
import com.melnofen.android.core.error.ErrorUtil;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;

/**
 * A task that retrieves the app descriptor on a background thread, taking at least two seconds.
 */
public class AppStartupTask extends AsyncTask<Void, Void, AppDescriptor> {
    private Activity _activity;
    private static final int TWO_SECONDS_WORTH_OF_MILLISECONDS = 2000;
    private long _startTime;
    protected Exception _exception;

    public AppStartupTask(Activity context) {
        super();

        _activity = context;
    }

    @Override
    protected AppDescriptor doInBackground(Void... params) {
        AppDescriptor appDescriptor = null;
        try {
            _startTime = System.currentTimeMillis();
            appDescriptor = AppDescriptor.getAppDescriptor(_activity);

            // For example, a fetch that takes 500 ms leaves 1500 ms to sleep, while one that takes
            // 2300 ms gives a negative value and no sleep.
            long splashScreenTimeMillis = TWO_SECONDS_WORTH_OF_MILLISECONDS - (System.currentTimeMillis() - _startTime);
            if (splashScreenTimeMillis > 0) {
                try {
                    Thread.sleep(splashScreenTimeMillis);
                } catch (InterruptedException e) {
                    // An interrupted sleep is only logged, and the descriptor is still returned.
                    Logger.info("No sleep for the weary", e);
                }
            }
        } catch (Exception e) {
            Logger.warn("Failed to load app descriptor", e);
            // Stored in a protected field; this class never reads it itself.
            _exception = e;
            appDescriptor = null;
        }
        return appDescriptor;
    }

    @Override
    protected void onPostExecute(AppDescriptor appDescriptor) {

        // The result is also null when getAppDescriptor returns null without throwing.
        if (appDescriptor == null) {
            ErrorUtil.showErrorDialog(_activity, 1015);
        } else {
            // Any other activity type gets no callback on success.
            if (_activity instanceof ChooseCampusActivity) {
                ((ChooseCampusActivity) _activity).onAppStartupTaskComplete();
            }
        }
        Logger.debug("AppStartupTask took " + (System.currentTimeMillis() - _startTime) + " ms");
    }
}
