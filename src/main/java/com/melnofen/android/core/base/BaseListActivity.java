/*
 * Gives list activities a guarded lifecycle: each final framework callback logs, calls the
 * framework and a safe... hook, and sends exceptions to ErrorUtil instead of propagating them. It
 * also guards list item clicks, context menus and saved-state restore; a click failure is reported
 * with the item position and a menu failure with the item. Creation runs the pre-create hook, tags
 * the analytics screen, builds up-navigation ancestry, sets the layout and then calls
 * safeOnCreate. Options items pass through the subclass, the up-navigation helper and the
 * framework in that order. Unlike the fragment base, it keeps no back-stack baseline and no tablet
 * flag.
 */
package com.melnofen.android.core.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.TaskStackBuilder;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.localytics.android.LocalyticsSession;
import com.melnofen.android.core.R;
import com.melnofen.android.core.analytics.LocalyticsTracker;
import com.melnofen.android.core.error.ErrorUtil;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.UiUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Every framework callback here is final, so subclasses change behavior only through the safe...
 * hooks, getLayout and buildAncestry.
 */
public abstract class BaseListActivity extends SherlockListActivity implements LifecycleAware
{
    private LocalyticsSession _localyticsSession;
    protected Intent _upIntent;
    protected TaskStackBuilder _taskBuilder;
    protected List<WeakReference<Fragment>> _fragments = new ArrayList<WeakReference<Fragment>>();

    @Override
    protected final void onCreate(final Bundle savedInstanceState)
    {
        try
        {
            Logger.debug("onCreate for " + this.getClass().getSimpleName());

            // super.onCreate runs first so the activity is initialized before the hooks. A throw
            // at any step skips the remaining steps, including safeOnCreate.
            super.onCreate(savedInstanceState);

            safePreOnCreate(savedInstanceState);

            //Set localytics tag
            LocalyticsTracker.tagScreen(this);

            //Create ancestry
            buildAncestry();

            //Set the layout
            setContentView(getLayout());

            // Runs after setContentView, so the hook can find views in the layout, such as the
            // list.
            safeOnCreate(savedInstanceState);
        }
        catch(final Exception e)
        {
            ErrorUtil.handleError(e, this, 1012);
        }
    }

    protected int getLayout()
    {
        // Default list layout; DataListActivity overrides it with its own.
        return R.layout.standard_list_view;
    }

    @Override
    protected final void onStart()
    {
        try
        {
            Logger.debug("onStart for " + this.getClass().getSimpleName());
            super.onStart();
            safeOnStart();
        }
        catch(final Exception e)
        {
            ErrorUtil.handleError(e, this, 1013);
        }
    }

    @Override
    protected final void onStop()
    {
        try
        {
            Logger.debug("onStop for " + this.getClass().getSimpleName());
            safeOnStop();
        }
        catch(final Exception e)
        {
            ErrorUtil.handleError(e, this, 1022);
        }
        finally
        {
            // super.onStop in finally runs even when the hook throws, as the framework requires.
            super.onStop();
        }
    }

    @Override
    protected final void onPause()
    {
        try
        {
            Logger.debug("onPause for " + this.getClass().getSimpleName());

            // Closes the analytics session before the hook runs; onResume reopens it.
            LocalyticsTracker.closeSession(this);

            safeOnPause();
        }
        catch(final Exception e)
        {
            ErrorUtil.handleError(e, this, 1022);
        }
        finally
        {
            super.onPause();
        }
    }

    @Override
    protected final void onResume()
    {
        try
        {
            Logger.debug("onResume for " + this.getClass().getSimpleName());

            // Here the session opens before super.onResume, so it is already open even if the
            // framework call throws.
            LocalyticsTracker.openSession(this);

            super.onResume();

            safeOnResume();
        }
        catch(final Exception e)
        {
            ErrorUtil.handleError(e, this, 1013);
        }
    }

    @Override
    protected final void onDestroy()
    {
        try
        {
            Logger.debug("onDestroy for " + this.getClass().getSimpleName());
            safeOnDestroy();
        }
        catch(final Exception e)
        {
            ErrorUtil.handleError(e, this, 1022);
        }
        finally
        {
            super.onDestroy();
        }
    }

    @Override
    protected final void onListItemClick(final ListView list, final View view, final int position, final long id)
    {
        try
        {
            Logger.debug("onListItemClick for " + this.getClass().getSimpleName());
            // Framework click handling runs before the hook. A throw from either one reaches
            // handleListItemError with the clicked position, for example 3 for the fourth row.
            super.onListItemClick(list, view, position, id);
            safeOnListItemClick(list, view, position, id);
        }
        catch(final Exception e)
        {
            ErrorUtil.handleListItemError(e, this, position);
        }
    }

    @Override
    public final void onCreateContextMenu(final ContextMenu menu,
                                          final View v,
                                          final ContextMenu.ContextMenuInfo menuInfo)
    {
        try
        {
            super.onCreateContextMenu(menu, v, menuInfo);
            safeOnCreateContextMenu(menu, v, menuInfo);
        }
        catch(final Exception e)
        {
            ErrorUtil.handleError(e, this, 1018);
        }
    }

    @Override
    public final boolean onContextItemSelected(final MenuItem item)
    {
        // Uses the platform MenuItem, unlike the options menu, which uses the ActionBarSherlock
        // type. Returning false lets the framework continue its normal context-menu processing.
        boolean stopHandling = false;

        try
        {
            stopHandling = safeOnContextItemSelected(item);
        }
        catch(final Exception e)
        {
            ErrorUtil.handleActionBarMenuItemError(e, this, item);
        }

        return stopHandling;
    }

    @Override
    protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        try
        {
            // There is no framework call here and the default hook does nothing, so results reach
            // only an override.
            safeOnActivityResult(requestCode, resultCode, data);
        }
        catch(final Exception e)
        {
            ErrorUtil.handleActivityResultError(e, this, requestCode, resultCode);
        }
    }

    @Override
    public final void onSaveInstanceState(final Bundle saveInstanceState)
    {
        try
        {
            // super runs first so view state is saved before the hook adds its own entries; if
            // super throws, the hook is skipped.
            super.onSaveInstanceState(saveInstanceState);
            safeOnSaveInstanceState(saveInstanceState);
        }
        catch(final Exception e)
        {
            ErrorUtil.handleError(e, this, 1022);
        }
    }

    @Override
    public final void onRestoreInstanceState(final Bundle restoreInstanceState)
    {
        try
        {
            // super restores view state before the hook reads the bundle.
            super.onRestoreInstanceState(restoreInstanceState);
            safeOnRestoreInstanceState(restoreInstanceState);
        }
        catch(final Exception e)
        {
            ErrorUtil.handleError(e, this, 1013);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(final com.actionbarsherlock.view.MenuItem item)
    {
        // Stays false on an exception, which marks the item as unhandled.
        boolean itemHandled = false;

        try
        {
            //Fire safe overrides
            itemHandled = safeOnOptionsItemSelected(item);

            //If unhandled, handle
            if(!itemHandled)
            {
                //Check if it was an ActionBar home/up button
                itemHandled = UiUtils.handleUpItem(this, item, _upIntent, _taskBuilder);

                if(!itemHandled)
                {
                    // Last resort, reached after both the subclass and the up-navigation helper
                    // have declined the item.
                    itemHandled = super.onOptionsItemSelected(item);
                }
            }
        }
        catch(final Exception e)
        {
            ErrorUtil.handleSherlockMenuItemError(e, this, item);
        }

        return itemHandled;
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu)
    {
        boolean displayUi = false;

        try
        {
            // The default false means the options menu is not displayed unless a subclass returns
            // true.
            displayUi = safeOnCreateOptionsMenu(menu);
        }
        catch(final Exception e)
        {
            ErrorUtil.handleError(e, this, 1018);
        }

        return displayUi;
    }

    @Override
    public final boolean onPrepareOptionsMenu(final Menu menu)
    {
        boolean displayUi = false;

        try
        {
            displayUi = safeOnPrepareOptionsMenu(menu);
        }
        catch(final Exception e)
        {
            ErrorUtil.handleError(e, this, 1018);
        }

        return displayUi;
    }

    //Safe callbacks for override
    public void safeOnCreate(final Bundle savedInstanceState)
    {
    }

    public void safePreOnCreate(final Bundle savedInstanceState)
    {
    }

    public void safeOnStart()
    {
    }

    public void safeOnStop()
    {
    }

    public void safeOnPause()
    {
    }

    public void safeOnResume()
    {
    }

    public void safeOnListItemClick(final ListView list, final View view, final int position, final long id)
    {
    }

    public void safeOnDestroy()
    {
    }

    //Safe callbacks that are no-ops by default
    protected void safeOnCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo)
    {
    }

    protected boolean safeOnContextItemSelected(final MenuItem item)
    {
        return false;
    }

    public void safeOnActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
    }

    public void safeOnSaveInstanceState(final Bundle saveInstanceState)
    {
    }

    public void safeOnRestoreInstanceState(final Bundle restoreInstanceState)
    {
    }

    public boolean safeOnOptionsItemSelected(final com.actionbarsherlock.view.MenuItem item)
    {
        return false;
    }

    public boolean safeOnCreateOptionsMenu(final Menu menu)
    {
        return false;
    }

    public boolean safeOnPrepareOptionsMenu(final Menu menu)
    {
        // True keeps the menu visible on each prepare pass unless a subclass overrides it.
        return true;
    }


    //Override in extending classes to give a localytics tag
    @Override
    public String getLocalyticsTag()
    {
        return null;
    }

    @Override
    public void setLocalyticsSession(final LocalyticsSession localyticsSession)
    {
        _localyticsSession = localyticsSession;
    }

    @Override
    public LocalyticsSession getLocalyticsSession()
    {
        return _localyticsSession;
    }

    //Build the up navigation intent and task stack
    protected void buildAncestry()
    {
        // Up intent and task stack that handleUpItem uses; they are built in onCreate before the
        // layout is set.
        _upIntent = UiUtils.createMainActivityIntent(this);
        _taskBuilder = UiUtils.buildUpStack(this, _upIntent);
    }

    /**
     * Shows a message given by string resource id for the given duration, through UiUtils.
     */
    public void displayText(final int messageId, final int duration)
    {
        UiUtils.showResults(this, messageId, duration);
    }

    /**
     * Same as the id variant, but takes text that is already resolved.
     */
    public void displayText(final String message, final int duration)
    {
        UiUtils.showResults(this, message, duration);
    }
}
