/*
 * Helpers that activities and fragments call for Up navigation, layout visibility, the action bar
 * progress spinner and the results_text message view. handleUpItem acts only on the home item. The
 * FragmentActivity form first tries popBackStackToUpTarget, which reads the content fragment's
 * _upTargetId. If nothing is popped, it falls back to the up intent with an optional task stack,
 * or to the main activity when no intent was given. The view helpers find views by id and do
 * nothing when a view is missing; the spinner and results helpers also log an error.
 */
package com.melnofen.android.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.R;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.fragment.BaseFragment;
import com.melnofen.android.core.fragment.BaseListFragment;
import com.melnofen.android.core.fragment.PopulatableListFragment;
import com.melnofen.android.core.log.Logger;

public class UiUtils
{
  public static Intent createMainActivityIntent(Context context)
  {
    Class<?> mainActivityClass = BbApplication.getInstance().getMainActivityClass();
    // Targets the main activity class registered on the application; callers can pass this as the
    // upIntent.
    return new Intent(context, mainActivityClass);
  }

  public static TaskStackBuilder buildUpStack(Context context, Intent upIntent)
  {
    // The stack holds only the given intent; handleUpItem launches it as a new task through
    // startActivities.
    return (TaskStackBuilder.from(context).addNextIntent(upIntent));
  }

  public static boolean popBackStackToUpTarget(FragmentActivity owner)
  {
    boolean popped = false;
    FragmentManager fm = owner.getSupportFragmentManager();
    Fragment contentFragment = fm.findFragmentById(R.id.content_fragment);

    int upTarget = -1;
    // The checks run in order and a later match overwrites an earlier one, so for a fragment of
    // several of these types the last matching type supplies the id.
    if(contentFragment instanceof BaseListFragment) upTarget = ((BaseListFragment)contentFragment)._upTargetId;
    if(contentFragment instanceof BaseFragment) upTarget = ((BaseFragment)contentFragment)._upTargetId;
    if(contentFragment instanceof PopulatableListFragment) upTarget = ((PopulatableListFragment)contentFragment)._upTargetId;

    // Any other fragment, or a negative id, leaves -1 and nothing is popped, so the caller moves
    // on to intent navigation.
    if(upTarget >= 0)
    {
      // Flags 0 pops the entries above the one with this id and keeps that entry.
      fm.popBackStack(upTarget, 0);
      popped = true;
    }

    return popped;
  }

  // ----------------------------------------------------------------------------------------------
  // Activity
  public static boolean handleUpItem(Activity owner, MenuItem item, Intent upIntent, TaskStackBuilder upStack)
  {
    // Returns true only for the home item, so callers can pass any other item on to other
    // handling.
    boolean ret = true;

    switch(item.getItemId())
    {
    case android.R.id.home:

      if(upIntent != null)
      {
        // Without an upStack the activity always navigates up within the current task, even when
        // shouldUpRecreateTask would return true.
        if(upStack != null && NavUtils.shouldUpRecreateTask(owner, upIntent))
        {
          // This activity is NOT part of this app's task, so create a new task
          // when navigating up, with a synthesized back stack.
          upStack.startActivities();
          owner.finish();
        }
        else
        {
          // This activity is part of this app's task, so simply
          // navigate up to the logical parent activity.
          NavUtils.navigateUpTo(owner, upIntent);
        }
      }
      else
      {
        Logger.error("upIntent was never created but we are trying to use it, what's going on?");
        // The fallback opens the main activity with CLEAR_TOP through Navigator.
        Navigator.startMainActivity(owner);
      }

      break;

    default:
      ret = false;
    }

    return ret;
  }

  // ----------------------------------------------------------------------------------------------
  // Fragment activity
  public static boolean handleUpItem(FragmentActivity owner, MenuItem item, Intent upIntent, TaskStackBuilder upStack)
  {
    boolean ret = true;

    switch(item.getItemId())
    {
    case android.R.id.home:

      // If the back stack was popped, the Up press counts as handled and the intent is not used.
      if(!popBackStackToUpTarget(owner))
      {
        if(upIntent != null)
        {
          if(upStack != null && NavUtils.shouldUpRecreateTask(owner, upIntent))
          {
            // This activity is NOT part of this app's task, so create a new task
            // when navigating up, with a synthesized back stack.
            upStack.startActivities();
            owner.finish();
          }
          else
          {
            // This activity is part of this app's task, so simply
            // navigate up to the logical parent activity.
            NavUtils.navigateUpTo(owner, upIntent);
          }
        }
        else
        {
          Logger.error("upIntent was never created but we are trying to use it, what's going on?");
          Navigator.startMainActivity(owner);
        }
      }

      break;

    default:
      ret = false;
    }

    return ret;
  }

  // ----------------------------------------------------------------------------------------------
  public static void showLayout(Activity owner, int layoutId)
  {
    // The view must be a FrameLayout for the cast to work; an id that is not found gives null,
    // which setLayoutVisible ignores.
    FrameLayout layout = (FrameLayout)owner.findViewById(layoutId);
    setLayoutVisible(layout, true);
  }

  public static void hideLayout(Activity owner, int layoutId)
  {
    FrameLayout layout = (FrameLayout)owner.findViewById(layoutId);
    setLayoutVisible(layout, false);
  }

  public static void showLayout(Fragment owner, int layoutId)
  {
    // Call this only after the fragment's view is created, since that view is searched directly.
    FrameLayout layout = (FrameLayout)owner.getView().findViewById(layoutId);
    setLayoutVisible(layout, true);
  }

  public static void hideLayout(Fragment owner, int layoutId)
  {
    FrameLayout layout = (FrameLayout)owner.getView().findViewById(layoutId);
    setLayoutVisible(layout, false);
  }

  private static void setLayoutVisible(FrameLayout layout, boolean visible)
  {
    if(layout != null)
    {
      // GONE rather than INVISIBLE, so a hidden layout takes up no space.
      if(visible) layout.setVisibility(View.VISIBLE);
      else layout.setVisibility(View.GONE);
    }
  }

  // ----------------------------------------------------------------------------------------------
  // Progress Spinner
  public static void showProgressSpinner(SherlockFragmentActivity owner)
  {
    ImageView view = findProgressSpinner(owner);
    if(view != null)
    {
      // Checking visibility first keeps a repeated show from restarting the animation.
      if(view.getVisibility() != View.VISIBLE)
      {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(owner, R.anim.progress_spinner_small));
      }
    }
  }

  public static void hideProgressSpinner(SherlockFragmentActivity owner)
  {
    ImageView view = findProgressSpinner(owner);

    if(view != null)
    {
      if(view.getVisibility() != View.GONE)
      {
        // The animation is cleared first so it stops running once the view is hidden.
        view.clearAnimation();
        view.setVisibility(View.GONE);
      }
    }
  }

  private static ImageView findProgressSpinner(SherlockFragmentActivity owner)
  {
    ImageView view = null;
    // The spinner is whatever custom view the action bar has; anything that is not an ImageView,
    // including null, is logged and yields null, so callers then do nothing.
    View customView = owner.getSupportActionBar().getCustomView();
    if(!(customView instanceof ImageView)) Logger.error("Couldn't find the small progress bar: " + customView);
    else view = (ImageView)customView;
    return view;
  }


  // ----------------------------------------------------------------------------------------------
  // Results
  public static void showResults(Activity owner, int textResId, int colorResId)
  {
    String text = owner.getString(textResId);
    TextView results = (TextView)owner.findViewById(R.id.results_text);
    applyResults(owner.getResources(), results, text, colorResId);
  }

  public static void showResults(Activity owner, String text, int colorResId)
  {
    TextView results = (TextView)owner.findViewById(R.id.results_text);
    applyResults(owner.getResources(), results, text, colorResId);
  }

  public static void showResults(Fragment owner, int textResId, int colorResId)
  {
    View ownerView = owner.getView();
    // The fragment's view is null before it is created and after it is destroyed; in those cases
    // the call does nothing.
    if(ownerView != null)
    {
      String text = owner.getString(textResId);
      TextView results = (TextView)ownerView.findViewById(R.id.results_text);
      applyResults(owner.getResources(), results, text, colorResId);
    }
  }

  public static void showResults(Fragment owner, String text, int colorResId)
  {
    View ownerView = owner.getView();
    if(ownerView != null)
    {
      TextView results = (TextView)ownerView.findViewById(R.id.results_text);
      applyResults(owner.getResources(), results, text, colorResId);
    }
  }

  private static void applyResults(Resources resources, TextView results, String text, int colorResId)
  {
    if(results != null)
    {
      results.setVisibility(View.VISIBLE);
      results.setText(text);
      // colorResId is a color resource id, resolved to a color value through the given resources.
      results.setTextColor(resources.getColor(colorResId));
    }
    else
    {
      Logger.error("Attempt to set text for id.results_text which is non existent in this view");
    }
  }

  public static void showListView(ListFragment owner)
  {
    // The results text is hidden before the list is shown, so only one of them is visible.
    hideResults(owner);
    owner.getListView().setVisibility(View.VISIBLE);
  }

  public static void hideResults(Fragment owner)
  {
    View ownerView = owner.getView();
    if(ownerView != null)
    {
      TextView results = (TextView)ownerView.findViewById(R.id.results_text);
      if(results != null)
      {
        // Only a visible results view is changed; an INVISIBLE one is left as it is.
        if(results.getVisibility() == View.VISIBLE)
        {
          results.setVisibility(View.GONE);
        }
      }
    }
  }
}
