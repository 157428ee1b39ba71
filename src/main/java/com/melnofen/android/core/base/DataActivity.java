/*
 * Base for screens that show a progress bar on creation until data arrives, then hide it and pass
 * the data to the subclass's populateView through doPopulateView. On resume it registers with the
 * application bus and opens an analytics session, and on pause it undoes both. Failures and short
 * messages are handed to ErrorUtil and UiUtils.
 */
package com.melnofen.android.core.base;

import android.os.Bundle;

import com.melnofen.android.core.R;
import com.melnofen.android.core.analytics.LocalyticsTracker;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.error.ErrorUtil;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.UiUtils;

public abstract class DataActivity extends BaseFragmentActivity implements DataView
{
    /**
     * Set only by doPopulateView and read by hasBeenPopulated, so safeOnCreate skips the progress
     * bar once data has been shown.
     */
    protected boolean _hasBeenPopulated = false;
    /**
     * View id that showProgressBar and hideProgressBar toggle; a subclass can reassign it to
     * target another view.
     */
    protected int PROGRESS_BAR = R.id.progress_bar;

    @Override
    public void safeOnCreate(final Bundle savedInstanceState)
    {
        super.safeOnCreate(savedInstanceState);

        LocalyticsTracker.tagScreen(this);

        //Check if the activity has already been populated
        if(hasBeenPopulated()) return;

        //Show progress bar
        showProgressBar();
    }

    @Override
    public void safeOnResume()
    {
        super.safeOnResume();

        //Register bus
        BbApplication.getBus().register(this);
        // Opened here and closed in safeOnPause, paired with the bus registration.
        LocalyticsTracker.openSession(this);

        Logger.debug("Registering listeners for " + this.getClass().getSimpleName());
    }

    @Override
    public void safeOnPause()
    {
        //Unregister bus
        BbApplication.getBus().unregister(this);
        LocalyticsTracker.closeSession(this);

        Logger.debug("Unregistering listeners for <" + this.getClass().getSimpleName());
        // Super runs last here, the reverse of safeOnResume, which calls super first.
        super.safeOnPause();
    }

    //Wrapper for populateView to ensure correct behavior
    public void doPopulateView(final Object data)
    {
        //Set that the activity has been populated
        _hasBeenPopulated = true;

        //Hide progress bar
        hideProgressBar();

        //Call the populate function
        populateView(data);
    }

    @Override
    public boolean hasBeenPopulated()
    {
        return _hasBeenPopulated;
    }

    @Override
    public int getLayout()
    {
        return R.layout.data_fragment_container;
    }

    /**
     * Hands the failure to ErrorUtil, with this activity and the request spec.
     */
    public void handleTaskException(final Throwable exception, final Class callerClass, final RequestCallSpec spec)
    {
        ErrorUtil.handleErrorWithCode(exception, this, spec);
    }

    protected void showProgressBar()
    {
        UiUtils.showLayout(this, PROGRESS_BAR);
    }

    protected void hideProgressBar()
    {
        UiUtils.hideLayout(this, PROGRESS_BAR);
    }


    /**
     * Takes a string resource id; the overload below takes literal text, and both pass the
     * duration to UiUtils.showResults.
     */
    public void displayText(final int messageId, final int duration)
    {
        UiUtils.showResults(this, messageId, duration);
    }

    public void displayText(final String message, final int duration)
    {
        UiUtils.showResults(this, message, duration);
    }
}
