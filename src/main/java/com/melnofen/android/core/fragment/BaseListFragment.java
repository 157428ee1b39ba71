package com.melnofen.android.core.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.R;
import com.melnofen.android.core.base.BaseFragmentActivity;
import com.melnofen.android.core.error.ErrorUtil;
import com.melnofen.android.core.analytics.LocalyticsTracker;
import com.melnofen.android.core.util.UiUtils;

public abstract class BaseListFragment extends SherlockListFragment implements LocalyticsTaggable{

    public final static String UP_TARGET_ID = "UP_TARGET_ID";

    protected final static String SCROLL_INDEX = "scroll_index";
    protected final static String SCROLL_TOP = "scroll_top";

    public int _upTargetId = -1;
    protected int _listScrollIndex = -1;
    protected int _listScrollOffset = -1;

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
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey(UP_TARGET_ID)) {
                    _upTargetId = savedInstanceState.getInt(UP_TARGET_ID);
                }
                _listScrollIndex = savedInstanceState.getInt(SCROLL_INDEX,-1);
                _listScrollOffset = savedInstanceState.getInt(SCROLL_TOP,-1);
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
            ErrorUtil.handleFragmentError(e,this, 1012);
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
            ErrorUtil.handleFragmentError(e,this, 1012);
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
     * @return the layout resource inflated by safeOnCreateView
     */
    protected int getLayout() {
        return R.layout.standard_list_view;
    }

    public View safeOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout(),container,false);
    }

    /**
     * overridden lifecycle method
     * @param view the inflated fragment view
     * @param savedInstanceState the instance bundle
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            safeOnViewCreated(view, savedInstanceState);
        } catch (Exception e) {
            ErrorUtil.handleFragmentError(e,this, 1012);
        } finally {
            super.onViewCreated(view, savedInstanceState);
        }
    }

    /**
     * overridden method for safeOnViewCreated
     * @param view the inflated fragment view
     * @param savedInstanceState the instance bundle
     */
    public void safeOnViewCreated(View view, Bundle savedInstanceState) {}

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
            super.onResume();
            LocalyticsTracker.openSession(getActivity());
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
            if (listViewCreated()) {
                ListView listView = getListView();
                if (listView.getCount() > 0) {
                    _listScrollIndex = listView.getFirstVisiblePosition();
                    View view = listView.getChildAt(0);
                    _listScrollOffset = (view == null ? 0 : view.getTop());
                }
            }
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
            outState.putInt(SCROLL_INDEX, _listScrollIndex);
            outState.putInt(SCROLL_TOP, _listScrollOffset);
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
     * overridden method for onListItemClick
     * @param listView the list view for the fragment
     * @param view the selected view
     * @param position the position for the list view
     * @param id the id of the position
     */
    public void safeOnListItemClick(ListView listView, View view, int position, long id) {

    }

    /**
     * overridden lifecycle method
     * @param listView the list view for the fragment
     * @param view the selected view
     * @param position the position for the list view
     * @param id the id of the position
     */
    @Override
    public final void onListItemClick(ListView listView, View view, int position, long id) {
        try {
            safeOnListItemClick(listView,view,position,id);
        }   catch (Exception e) {
            ErrorUtil.handleListItemError(e, getActivity(), position);
        } finally {
            super.onListItemClick(listView,view,position,id);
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
            if (safeOnOptionsItemSelected(item)) {
                result = true;
            } else {
                result = super.onOptionsItemSelected(item);
            }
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
    public void safeOnCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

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
    /**
     * Fragment wrapper call used to release the list adapter and display text
     * @param resId string IDs of the text displayed
     * @param panelId resource id of panel to display the text in
     */
    public void displayText(int resId, int panelId){

        //release listAdapter from the listView
        if(getListAdapter() != null)
            setListAdapter(null);

        UiUtils.showResults(this, resId, panelId);
    }

    /**
     * Fragment wrapper call used to release the list adapter and display text
     * @param text line of text to be displayed
     * @param panelId resource id of panel to display the text in
     */
    public void displayText(String text, int panelId){

        //release listAdapter from the listView
        if(getListAdapter() != null)
            setListAdapter(null);

        UiUtils.showResults(this, text, panelId);
    }

    protected boolean listViewCreated() {
        boolean result = false;
        try{
            getListView();
            result = true;
        } catch (IllegalStateException e){

        }
        return result;
    }

    public boolean isTabletUI() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseFragmentActivity)
            return ((BaseFragmentActivity) activity).isTabletUI();
        else
            return false;
    }

    // Localytics functionality
    @Override
    public String getLocalyticsTag() {
        return null; // Override to enable Localytics tagging
    }

}
