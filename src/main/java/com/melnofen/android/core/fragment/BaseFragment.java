package com.melnofen.android.core.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.error.ErrorUtil;
import com.melnofen.android.core.analytics.LocalyticsTracker;

/**
 * Used to override the base SherlockFragment class and add in exception catching calls for each method.
 *
 */
public abstract class BaseFragment extends SherlockFragment implements LocalyticsTaggable  {

    public final static String UP_TARGET_ID = "UP_TARGET_ID";

    public int _upTargetId = -1;

    /**
     * overridden lifecycle method
     * @param savedInstanceState the instance bundle
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            safePreOnCreate(savedInstanceState);
            Bundle args = getArguments();
            if (args != null && args.containsKey(UP_TARGET_ID)) {
                _upTargetId = args.getInt(UP_TARGET_ID);
            }
            if (savedInstanceState != null && savedInstanceState.containsKey(UP_TARGET_ID)) {
                _upTargetId = savedInstanceState.getInt(UP_TARGET_ID);
            }
            safeOnCreate(savedInstanceState);
        } catch (Exception e) {
            ErrorUtil.handleFragmentError(e,this, 1012);
        }
    }

    /**
     * overridden method for safeOnCreate
     * @param savedInstanceState the instance bundle
     */
    public void safeOnCreate(Bundle savedInstanceState) {}
    public void safePreOnCreate(Bundle savedInstanceState) {}

    /**
     * overridden lifecycle method
     * @param activity the activity
     */
    @Override
    public final void onAttach(Activity activity) {
        try {
            super.onAttach(activity);
            safeOnAttach(activity);
        } catch (Exception e) {
            ErrorUtil.handleFragmentError(e,this, 1013);
        }
    }

    /**
     * overridden method for safeOnAttach
     * @param activity the activity
     */
    public void safeOnAttach(Activity activity) {}

    /**
     * overridden lifecycle method
     * @param savedInstanceState the instance bundle
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            LocalyticsTracker.startSession(getActivity(), getLocalyticsTag());
            safeOnActivityCreated(savedInstanceState);
        } catch (Exception e) {
            ErrorUtil.handleFragmentError(e,this, 1013);
        }
    }

    /**
     * overridden method for safeOnActivityCreated
     * @param savedInstanceState the instance bundle
     */
    public void safeOnActivityCreated(Bundle savedInstanceState) {}

    /**
     * overridden lifecycle method
     * @param inflater the layout inflater
     * @param container the view group container
     * @param savedInstanceState the instance bundle
     * @return the root view for the fragment
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            return safeOnCreateView(inflater,container,savedInstanceState);
        }  catch (Exception e) {
            ErrorUtil.handleFragmentError(e,this, 1012);
        }
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    /**
     * overridden method for onCreateView
     * @param inflater the layout inflater
     * @param container the view group container
     * @param savedInstanceState the instance bundle
     * @return the root view for the fragment
     */
    public View safeOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout(),container,false);
    }

    public abstract int getLayout();
    
    /**
     * overridden lifecycle method
     */
    @Override
    public final void onStart() {
        try {
            super.onStart();
            safeOnStart();
        } catch (Exception e) {
            ErrorUtil.handleFragmentError(e,this, 1013);
        }
    }

    /**
     * overridden lifecycle method
     */
    @Override
    public final void onResume() {
        try {
            LocalyticsTracker.openSession(getActivity());
            super.onResume();
            safeOnResume();
        } catch (Exception e) {
            ErrorUtil.handleFragmentError(e,this, 1013);
        }
    }

    /**
     * overridden lifecycle method
     */
    @Override
    public final void onPause() {
        try {
            LocalyticsTracker.closeSession(getActivity());
            safeOnPause();
        } catch (Exception e) {
            ErrorUtil.handleFragmentError(e,this, 1022);
        } finally {
            super.onPause();
        }
    }

    /**
     * overridden lifecycle method
     */
    @Override
    public final void onStop() {
        try {
            safeOnStop();
        } catch (Exception e) {
            ErrorUtil.handleFragmentError(e,this, 1022);
        } finally {
            super.onStop();
        }
    }

    /**
     * overridden lifecycle method
     */
    @Override
    public final void onDestroy() {
        try {
            safeOnDestroy();
        } catch (Exception e) {
            ErrorUtil.handleFragmentError(e,this, 1022);
        } finally {
            super.onDestroy();
        }
    }

    /**
     * overridden method for onStart
     */
    public void safeOnStart() {}

    /**
     * overridden method for onResume
     */
    public void safeOnResume() {}

    /**
     * overridden method for onPause
     */
    public void safeOnPause() {}

    /**
     * overridden method for onDestroy
     */
    public void safeOnDestroy() {}

    /**
     * overridden method for onStop
     */
    public void safeOnStop() {}

    /**
     * overridden lifecycle method
     * @param outState the instance bundle
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            outState.putInt(UP_TARGET_ID, _upTargetId);
            safeOnSaveInstanceState(outState);
        } catch (Exception e) {
            ErrorUtil.handleFragmentError(e,this, 1022);
        }
    }

    /**
     * overridden method for onSaveInstanceState
     * @param outState the instance bundle
     */
    public void safeOnSaveInstanceState(Bundle outState) {}

    /**
     * overridden method for onActivityResult
     * @param requestCode the request code
     * @param resultCode the result code
     * @param data the intent data
     */
    public void safeOnActivityResult(int requestCode, int resultCode, Intent data) {}

    /**
     * overridden lifecycle method
     * @param requestCode the request code
     * @param resultCode the result code
     * @param data the intent data
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            safeOnActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            ErrorUtil.handleFragmentError(e,this, 1012);
        } finally {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * overridden method for onOptionsItemSelected
     * @param item the menu item
     * @return returns a boolean value depending on if the item was handled correctly by the suspected fragment
     */
    public boolean safeOnOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * overridden lifecycle method
     * @param item the menu item
     * @return returns a boolean value depending on if the item was handled correctly by the suspected fragment
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        try {
            if (safeOnOptionsItemSelected(item))
                result = true;
             else
                result = super.onOptionsItemSelected(item);

        } catch (Exception e) {
            ErrorUtil.handleFragmentMenuItemError(e, this, item);
        }
        return result;
    }

    /**
     * overridden method for onCreateOptionsMenu
     * @param menu the menu
     * @param inflater the menu inflater
     */
    public void safeOnCreateOptionsMenu(Menu menu, MenuInflater inflater) {}

    /**
     * overridden lifecycle method
     * @param menu the menu
     * @param inflater the menu inflater
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            safeOnCreateOptionsMenu(menu, inflater);
            super.onCreateOptionsMenu(menu, inflater);
        } catch (Exception e) {
            ErrorUtil.handleFragmentError(e,this, 1018);
        }
    }

    /**
     * overridden method for onPrepareOptionsMenu
     * @param menu the menu
     */
    public void safeOnPrepareOptionsMenu(Menu menu) {

    }

    /**
     * overridden lifecycle method
     *
     * @param menu the menu
     */
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        try {
            safeOnPrepareOptionsMenu(menu);
            super.onPrepareOptionsMenu(menu);
        } catch (Exception e) {
            ErrorUtil.handleFragmentError(e,this, 1018);
        }
    }

    // Localytics functionality
    @Override
    public String getLocalyticsTag() {
        return null; // Override to enable Localytics tagging
    }
}
