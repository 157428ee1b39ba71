/*
 * Routes every lifecycle, menu, context-menu, activity-result and saved-state callback of an
 * expandable list activity through a try/catch that hands failures to ErrorUtil, and forwards each
 * callback to an empty safe* hook that subclasses override. Most framework callbacks are final, so
 * subclasses must use the hooks. onCreate fixes the setup order: pre-create hook, screen tagging,
 * up-navigation ancestry, layout, then a progress bar shown until doPopulateView hides it and
 * fills the view. While resumed, the activity is registered on the application bus.
 */
package com.melnofen.android.mosaic_shared.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.localytics.android.LocalyticsSession;
import com.actionbarsherlock.app.SherlockExpandableListActivity;
import com.actionbarsherlock.view.Menu;
import com.melnofen.android.core.analytics.LocalyticsTracker;
import com.melnofen.android.core.base.DataView;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.error.ErrorUtil;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.UiUtils;
import com.melnofen.android.core.util.ImageLoaderUtils;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;

public abstract class ExpandableDataListActivity extends SherlockExpandableListActivity implements DataView
{
	/**
	 * View id that showProgressBar and hideProgressBar toggle; it is a non-final field, so a
	 * subclass can point it at another view in its own layout.
	 */
	protected int PROGRESS_BAR = R.id.progress_bar;
	private LocalyticsSession _localyticsSession;
	protected Intent _upIntent;
	protected TaskStackBuilder _taskBuilder;
	/**
	 * Set only by doPopulateView; onCreate reads it through hasBeenPopulated to decide whether to
	 * show the progress bar.
	 */
	protected boolean _hasBeenPopulated = false;

	/**
	 * Default behavior for doPopulateView. Inheriting activities can override this method if they want to do
	 * something differently, but by default this will hide the progress bar and call populateView. 
	 */
	public void doPopulateView(Object data)
	{
		// The flag is set before the view is filled, so hasBeenPopulated reports true even if
		// populateView throws.
		_hasBeenPopulated = true;

		hideProgressBar();
		populateView(data);
	}

	@Override
	public boolean hasBeenPopulated()
	{
		return _hasBeenPopulated;
	}
	
	/**
	 * The response class is not used; only the error and the request reach the error handler.
	 */
	public void handleTaskException(Throwable error, Class responseClass, RequestCallSpec request)
	{
		ErrorUtil.handleErrorWithCode(error, this, request);
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		try
		{
			Logger.debug("onCreate for <" + this.getClass().getName() + ">");
			
			super.onCreate(savedInstanceState);
			
			// Runs after super.onCreate but before setContentView, so work that must precede
			// setting the content belongs in this hook.
			safePreOnCreate(savedInstanceState);
	
			//tag localytics
			LocalyticsTracker.tagScreen(this);
	
			//build ancestry
			buildAncestry();
	
			//set the layout
			setContentView(getLayout());
			// A fresh instance starts unpopulated, so the spinner appears unless a subclass
			// overrides hasBeenPopulated.
			if (!hasBeenPopulated())
			{
				showProgressBar();
			}
			
			safeOnCreate(savedInstanceState);
		}
		catch(Exception e)
		{
			// Any exception skips the remaining steps; for example, a failing layout means
			// safeOnCreate never runs.
			ErrorUtil.handleError(e, this, 1012);
		}
	}
	
	protected int getLayout()
	{
		return R.layout.expandable_list_view;
	}
	
	@Override
	protected final void onStart()
	{
		try
		{
			Logger.debug("onStart for <" + this.getClass().getName() + ">");
			
			super.onStart();
			safeOnStart();
		}

		catch(Exception e)
		{
			ErrorUtil.handleError(e, this, 1013);
		}
	}

	@Override
	protected final void onStop()
	{
		try
		{
			Logger.debug("onStop for <" + this.getClass().getName() + ">");
			safeOnStop();
		}
		catch(Exception e)
		{
			ErrorUtil.handleError(e, this, 1022);
		}
		finally
		{
			// super.onStop sits in finally so the framework's required super call still happens
			// when the hook throws.
			super.onStop();
		}
	}
	
	@Override
	protected final void onPause()
	{
		try
		{
			Logger.debug("onPause for <" + this.getClass().getName() + ">");
			
			MosaicAnalyticsUtil.doPauseAnalyticsEvent(this);
			// Unregistering here pairs with registering in onResume, so the activity only receives
			// bus events while in the foreground.
			BbApplication.getBus().unregister(this);
			safeOnPause();
		}
		catch(Exception e)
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
			Logger.debug("onResume for <" + this.getClass().getName() + ">");
			
			MosaicAnalyticsUtil.doResumeAnalyticsEvent(this);
			BbApplication.getBus().register(this);
			safeOnResume();
		}
		catch(Exception e)
		{
			ErrorUtil.handleError(e, this, 1013);
		}
		finally
		{
			// Unlike onCreate and onStart, super runs after the hook here, and always, through
			// finally.
			super.onResume();
		}
	}
	
	@Override
	protected final void onDestroy()
	{
		try
		{
			Logger.debug("onDestroy for <" + this.getClass().getName() + ">");
			
			// Clears the shared image loader's memory cache on every destroy, including recreation
			// after a configuration change.
			ImageLoaderUtils.getImageLoader(this).clearMemoryCache();
			
			safeOnDestroy();
		}
		catch(Exception e)
		{
			ErrorUtil.handleError(e, this, 1022);
		}
		finally
		{
			super.onDestroy();
		}
	}	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		try
		{
			super.onCreateContextMenu(menu, v, menuInfo);
			
			safeOnCreateContextMenu(menu, v, menuInfo);			
		}
		catch(Exception e)
		{
			ErrorUtil.handleError(e, this, 1018);
		}
	}
	
	@Override
	public final boolean onContextItemSelected(MenuItem item) 
	{
		boolean handled = false;
		
		try
		{
			handled = safeOnContextItemSelected(item);
			
		}
		catch(Exception e)
		{
			// When the hook throws, handled stays false and the item is reported as not handled.
			ErrorUtil.handleActionBarMenuItemError(e, this, item); 
		}
		
		return handled;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			safeOnActivityResult(requestCode, resultCode, data);
		}
		catch(Exception e)
		{
			ErrorUtil.handleActivityResultError(e, this, requestCode, resultCode);
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState)
	{
		try
		{
			super.onSaveInstanceState(outState);
			
			safeOnSaveInstanceState(outState);
		}
		catch(Exception e)
		{
			ErrorUtil.handleError(e, this, 1022);
		}
	}

	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState)
	{
		try
		{
			super.onRestoreInstanceState(savedInstanceState);
			safeOnRestoreInstanceState(savedInstanceState);
		}
		catch(Exception e)
		{
			ErrorUtil.handleError(e, this, 1013);
		}
	}
	
	@Override
	public final boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
	{
		boolean handled = false;
		
		try
		{
			// The first handler that returns true wins: the subclass hook, then up navigation
			// using the intent and task stack from buildAncestry, then the superclass.
			if (!(handled=safeOnOptionsItemSelected(item)))
			{
				if (!(handled=UiUtils.handleUpItem(this, item, _upIntent, _taskBuilder)))
				{
					handled = super.onOptionsItemSelected(item);
				}	
			}
		}
		catch(Exception e)
		{
			ErrorUtil.handleSherlockMenuItemError(e, this, item);
		}
		
		return handled;
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
		boolean handled = false;
		
		try
		{
			handled = safeOnCreateOptionsMenu(menu);
		}
		catch(Exception e)
		{
			ErrorUtil.handleError(e, this, 1018);
		}
		
		// The default safeOnCreateOptionsMenu returns false, so no options menu is shown unless a
		// subclass overrides the hook.
		return handled;
	}
	
	@Override
	public final boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean handled = false;
		
		try
		{
			handled = safeOnPrepareOptionsMenu(menu);
		}
		catch(Exception e)
		{
			ErrorUtil.handleError(e, this, 1018);
		}
		
		// The default hook returns true, so a menu created by a subclass is shown without
		// overriding this one.
		return handled;
	}
	
	/*--------------------------------------------------------------------------
	 * safe* methods
	 -------------------------------------------------------------------------*/
	public void safeOnCreate(Bundle savedInstanceState) {}
	public void safePreOnCreate(Bundle savedInstanceState) {}
	public void safeOnStart() {}
	public void safeOnStop() {}
	public void safeOnPause() {}
	public void safeOnResume() {}
	public void safeOnListItemClick(ListView l, View v, int position, long id) {}
	public void safeOnDestroy() {}
	protected void safeOnCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {}
	protected boolean safeOnContextItemSelected(MenuItem item) { return false; }
	public void safeOnActivityResult(int requestCode, int resultCode, Intent data) {}
	public void safeOnSaveInstanceState(Bundle outState) {}
	public void safeOnRestoreInstanceState(Bundle savedInstanceState) {}
	public boolean safeOnOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) { return false;}
	public boolean safeOnCreateOptionsMenu(Menu menu) { return false; }
	public boolean safeOnPrepareOptionsMenu(Menu menu) { return true; }
	
	/** Localytics session support **/
	@Override
	public String getLocalyticsTag()
	{
		// No screen-specific tag by default; subclasses override to supply one.
		return null;
	}

	@Override
	public void setLocalyticsSession(LocalyticsSession session)
	{
		_localyticsSession = session;
	}

	@Override
	public LocalyticsSession getLocalyticsSession()
	{
		return _localyticsSession;
	}
	
	/*--------------------------------------------------------------------------
	 * convenience methods
	 -------------------------------------------------------------------------*/
	protected void buildAncestry()
	{
		//build ancestry
		_upIntent = UiUtils.createMainActivityIntent(this);
		// The back stack is built from the main-activity intent, so up navigation from any
		// subclass leads to the main activity.
		_taskBuilder = UiUtils.buildUpStack(this, _upIntent);
	}
	
	public void displayText(int resourceId, int length)
	{
		UiUtils.showResults(this, resourceId, length);
	}
	
	public void displayText(String text, int length)
	{
		UiUtils.showResults(this, text, length);
	}
	
	protected void showProgressBar()
	{
		// Uses whatever id PROGRESS_BAR holds at call time, so a subclass must reassign it before
		// onCreate shows the bar.
		UiUtils.showLayout(this, PROGRESS_BAR);
	}
	
	protected void hideProgressBar()
	{
		UiUtils.hideLayout(this, PROGRESS_BAR);
	}

}
