/*
 * Wraps each lifecycle, menu and result callback of a fragment activity in a final method that
 * logs, calls the framework and a matching safe... hook, and sends any exception to ErrorUtil with
 * a fixed code instead of letting it escape. Creation follows a set order: the pre-create hook,
 * the back-stack baseline, the app menu, the analytics screen tag, up-navigation ancestry, the
 * layout, tablet detection and then safeOnCreate. Resume and pause open and close the analytics
 * session. Attached fragments are held as weak references so getResumedFragments can report which
 * are resumed. Options items pass through the subclass, the up-navigation helper and the framework
 * in that order.
 */
package com.melnofen.android.core.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.localytics.android.LocalyticsSession;
import com.melnofen.android.core.R;
import com.melnofen.android.core.analytics.LocalyticsTracker;
import com.melnofen.android.core.error.ErrorUtil;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.core.util.UiUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every framework callback here is final, so subclasses change behavior only through the safe...
 * hooks and the protected builders.
 */
public abstract class BaseFragmentActivity extends SherlockFragmentActivity implements LifecycleAware
{
    /**
     * Bundle key under which the baseline back-stack count survives activity recreation.
     */
    public static final String BASE_BACK_STACK = "BASE_BACK_STACK";

    /**
     * Back-stack entry count when the activity was first created; it is read back from saved state
     * on recreation, so a configuration change does not move the baseline.
     */
    public int _baseBackStack;
    /**
     * True only when the content_fragment view's tag equals the tablet_view string; it is computed
     * once in onCreate after the layout is set.
     */
    private boolean _isTabletUI;
    private LocalyticsSession _localyticsSession;
    protected Intent _upIntent;
    protected TaskStackBuilder _taskBuilder;
    /**
     * Weak references keep this list from holding a detached fragment alive; cleared entries are
     * pruned only when getResumedFragments walks the list.
     */
    protected List<WeakReference<Fragment>> _fragments = new ArrayList<WeakReference<Fragment>>();

    @SuppressLint("NewApi")
    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        try
        {
            Logger.debug(this.getClass().getSimpleName(), "onCreate for " + this.getClass().getSimpleName());

            // super.onCreate runs first so the fragment manager exists before the hooks.
            // safePreOnCreate runs before setContentView, so it cannot look up views.
            super.onCreate(savedInstanceState);

            safePreOnCreate(savedInstanceState);

            if(savedInstanceState != null)
            {
                _baseBackStack = savedInstanceState.getInt(BASE_BACK_STACK);
            }
            else
            {
                // On a fresh start, the entry count at this moment becomes the baseline, which is
                // 0 if no transaction has been added to the back stack yet.
                _baseBackStack = getSupportFragmentManager().getBackStackEntryCount();
            }

            //Initialize menu
            createAppMenu();

            //Set localytics tag
            LocalyticsTracker.tagScreen(this);

            //Create ancestry
            buildAncestry();

            //Set the layout
            setContentView(getLayout());

            // This needs the layout to be set already. If the view is missing or its tag is blank
            // the flag stays false; a tag equal to the tablet_view text makes it true.
            _isTabletUI = false;
            final View view = findViewById(R.id.content_fragment);
            if(view != null)
            {
                final String tag = (String)view.getTag();
                if(StringUtils.isNotBlank(tag) && tag.equals(getString(R.string.tablet_view)))
                {
                    _isTabletUI = true;
                }
            }

            // Runs last so subclasses can rely on the layout, the up intent and isTabletUI. If an
            // earlier step throws, this hook is skipped and the error goes to ErrorUtil.
            safeOnCreate(savedInstanceState);
        }
        catch(final Exception e)
        {
            ErrorUtil.handleError(e, this, 1012);
        }
    }

    @Override
    public final void onStart()
    {
        try
        {
            Logger.debug(this.getClass().getSimpleName(), "onStart for " + this.getClass().getSimpleName());

            super.onStart();
            safeOnStart();
        }
        catch(final Exception e)
        {
            ErrorUtil.handleError(e, this, 1013);
        }
    }

    @Override
    public final void onResume()
    {
        try
        {
            Logger.debug("onResume for " + this.getClass().getSimpleName());

            super.onResume();

            // Opened after super.onResume; onPause closes it, so each visible period gets one
            // session.
            LocalyticsTracker.openSession(this);
            safeOnResume();
        }
        catch(final Exception e)
        {
            ErrorUtil.handleError(e, this, 1013);
        }
    }

    @Override
    public final void onAttachFragment(final Fragment fragment)
    {
        try
        {
            Logger.debug("onAttachFragment for " + this.getClass().getSimpleName());

            super.onAttachFragment(fragment);
            // Recorded before the hook so that getResumedFragments already sees the fragment
            // inside safeOnAttachFragment.
            _fragments.add(new WeakReference<Fragment>(fragment));
            safeOnAttachFragment(fragment);
        }
        catch(final Exception e)
        {
            ErrorUtil.handleError(e, this, 1013);
        }
    }

    @Override
    protected final void onRestart()
    {
        try
        {
            Logger.debug("onRestart for " + this.getClass().getSimpleName());
            super.onRestart();
            safeOnRestart();
        }
        catch(final Exception e)
        {
            ErrorUtil.handleError(e, this, 1013);
        }
    }

    @Override
    public final void onPause()
    {
        try
        {
            Logger.debug("onPause for " + this.getClass().getSimpleName());
            LocalyticsTracker.closeSession(this);
            safeOnPause();
        }
        catch(final Exception e)
        {
            ErrorUtil.handleError(e, this, 1022);
        }
        finally
        {
            // super.onPause sits in finally so the framework callback still runs when the
            // analytics call or the hook throws; Android raises an error if an activity skips it.
            super.onPause();
        }
    }

    @Override
    public final void onStop()
    {
        try
        {
            Logger.debug(this.getClass().getSimpleName(), "onStop for " + this.getClass().getSimpleName());
            safeOnStop();
        }
        catch(final Exception e)
        {
            ErrorUtil.handleError(e, this, 1022);
        }
        finally
        {
            super.onStop();
        }
    }

    @Override
    public final void onDestroy()
    {
        try
        {
            Logger.debug("onDestory for " + this.getClass().getSimpleName());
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
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        try
        {
            // Only the hook runs here. Its default forwards to the framework, so an override that
            // drops the super call also loses the framework's own result routing, such as delivery
            // to fragments.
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
            // Written before the hook and before super so the baseline is in the bundle even if
            // the hook throws.
            saveInstanceState.putInt(BASE_BACK_STACK, _baseBackStack);
            safeOnSaveInstanceState(saveInstanceState);
        }
        catch(final Exception e)
        {
            ErrorUtil.handleError(e, this, 1022);
        }
        finally
        {
            super.onSaveInstanceState(saveInstanceState);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item)
    {
        // Stays false if anything throws, which tells the framework the item was not consumed.
        boolean handled = false;

        try
        {
            //Send to safe method
            handled = safeOnOptionsItemSelected(item);

            //If it's not handled above, handle it here
            if(!handled)
            {
                //Check if it was an ActionBar home/up button
                handled = UiUtils.handleUpItem(this, item, _upIntent, _taskBuilder);

                //If it's still not handled, call the super
                if(!handled)
                {
                    // Reached only when neither the subclass nor the up-navigation helper consumed
                    // the item; for example, a home/up tap that handleUpItem takes never gets
                    // here.
                    handled = super.onOptionsItemSelected(item);
                }
            }
        }
        catch(final Exception e)
        {
            ErrorUtil.handleSherlockMenuItemError(e, this, item);
        }

        return handled;
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu)
    {
        boolean handled = false;

        try
        {
            // The hook's return value decides whether the menu shows. The default false hides it,
            // and an exception also leaves it hidden.
            handled = safeOnCreateOptionsMenu(menu);
        }
        catch(final Exception e)
        {
            ErrorUtil.handleError(e, this, 1018);
        }

        return handled;
    }

    @Override
    public final boolean onPrepareOptionsMenu(final Menu menu)
    {
        boolean handled = false;

        try
        {
            // The default hook returns true, so the menu is displayed; an exception returns false
            // and suppresses the menu for that pass.
            handled = safeOnPrepareOptionsMenu(menu);
        }
        catch(final Exception e)
        {
            ErrorUtil.handleError(e, this, 1018);
        }

        return handled;
    }

    //Override points
    public void safeOnCreate(final Bundle savedInstanceState)
    {
    }

    public void safePreOnCreate(final Bundle savedInstanceState)
    {
    }

    public void safeOnResume()
    {
    }

    public void safeOnAttachFragment(final Fragment fragment)
    {
    }

    public void safeOnRestart()
    {
    }

    public void safeOnPause()
    {
    }

    public void safeOnStop()
    {
    }

    public void safeOnDestroy()
    {
    }

    public void safeOnStart()
    {
    }

    public void safeOnActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // Calls onActivityResult of the class above this one, because the final override in this
        // class would otherwise bypass the framework entirely.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void safeOnSaveInstanceState(final Bundle saveInstanceState)
    {
    }

    public boolean safeOnOptionsItemSelected(final MenuItem item)
    {
        // False lets onOptionsItemSelected go on to up navigation and then to the framework.
        return false;
    }

    public boolean safeOnCreateOptionsMenu(final Menu menu)
    {
        return false;
    }

    public boolean safeOnPrepareOptionsMenu(final Menu menu)
    {
        return true;
    }

    //Utility methods
    public boolean isTabletUI()
    {
        return _isTabletUI;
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

    protected void buildAncestry()
    {
        // Builds the up intent and the task stack that handleUpItem uses for home/up taps. It runs
        // during onCreate, before the layout exists.
        _upIntent = UiUtils.createMainActivityIntent((Context) this);
        _taskBuilder = UiUtils.buildUpStack(this, _upIntent);
    }

    protected int getLayout()
    {
        // This layout is used unless a subclass overrides it, and the tablet check looks for
        // content_fragment in whichever layout is returned.
        return R.layout.standard_fragment_container;
    }

    protected void createAppMenu()
    {
    }

    /**
     * Returns a new list of only the fragments that are resumed. Example: with three tracked
     * entries where one was collected, one is paused and one is resumed, the result holds one
     * fragment and _fragments shrinks to two.
     */
    public ArrayList<Fragment> getResumedFragments()
    {
        final ArrayList<Fragment> resumedFragments = new ArrayList<Fragment>();
        Fragment fragment = null;
        final Iterator<WeakReference<Fragment>> fragmentIterator = _fragments.iterator();
        while(fragmentIterator.hasNext())
        {
            fragment = fragmentIterator.next().get();
            if(fragment == null)
            {
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // list is being walked.
                fragmentIterator.remove();
            }
            else if(fragment.isResumed())
            {
                resumedFragments.add(fragment);
            }
        }

        return resumedFragments;
    }
}
