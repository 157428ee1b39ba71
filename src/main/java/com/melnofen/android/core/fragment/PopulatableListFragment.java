/*
 * List version of the populatable fragment. It inflates data_list_view and shows the progress bar
 * from safeOnViewCreated until doPopulateView runs. doPopulateView then reveals the list, calls
 * the prePopulateView hook and populateView, and restores any pending scroll position. Bus
 * registration follows the resume/pause cycle as in PopulatableFragment.
 */
package com.melnofen.android.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.melnofen.android.core.R;
import com.melnofen.android.core.error.ErrorUtil;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.UiUtils;

/**
 * Fragment that is populatable. This class specifies functions to display
 * progress in addition to crash handling of doPopulateView.
 *
 */
public abstract class PopulatableListFragment extends BaseListFragment implements Populatable {

    protected boolean _hasBeenPopulated = false;
    /**
     * Static, so one id is shared by every instance and subclass.
     */
    protected static int PROGRESS_BAR = R.id.progress_bar;

    @Override
    public void safeOnViewCreated(View view, Bundle savedInstanceState) {
        super.safeOnViewCreated(view, savedInstanceState);

        // After super, so the base class has already set up the view the bar lives in.
        if(!hasBeenPopulated()) {
            showProgressBar();
        }
    }

    @Override
    public void safeOnResume() {
        super.safeOnResume();
        BbApplication.getBus().register(this);
        Logger.debug("Registering listeners for " + getClass().getSimpleName());
    }

    @Override
    public void safeOnPause() {
        // Unregisters before super.safeOnPause, mirroring the order in safeOnResume.
        BbApplication.getBus().unregister(this);
        Logger.debug("Unregistering listeners for " + getClass().getSimpleName());
        super.safeOnPause();
    }

    @Override
    protected int getLayout() {
        return R.layout.data_list_view;
    }

    /**
     * populateView()
     * handles exceptions thrown to fragment, hides progress bar, shows listView
     * and restores the saved scroll position
     */
    public void doPopulateView(Object data) {
        if (getActivity() != null) {
            try {
                if(getView() != null){
                    hideProgressBar();
                }
                _hasBeenPopulated = true;
                // If the list view does not exist yet, the flag is still set and the bar hidden,
                // but the data is not applied.
                if(listViewCreated()) {
                    UiUtils.showListView(this);
                    prePopulateView();
                    populateView(data);

                    ListView listView = getListView();

                    // A value of -1 means no saved position. This runs after populateView so the
                    // adapter already has rows. If the list is empty, the saved position is kept
                    // for the next populate. Example: index 12 with offset 30 puts item 12 thirty
                    // pixels below the top of the list.
                    if (_listScrollIndex != -1 && listView.getCount() > 0) {
                        listView.setSelectionFromTop(_listScrollIndex, _listScrollOffset);
                        // Cleared so that later repopulations do not jump back to the old
                        // position.
                        _listScrollIndex = -1;
                        _listScrollOffset = -1;
                    }

                }
            } catch (Exception e) {
                // Any exception from the UI steps or from populateView goes to ErrorUtil with code
                // 1012 instead of propagating.
                ErrorUtil.handleFragmentError(e,this, 1012);
            }
        }
    }

    /**
     * Hook that runs after the list is shown and before populateView. The default does nothing.
     */
    protected void prePopulateView() {

    }


    @Override
    public boolean hasBeenPopulated() {
        return _hasBeenPopulated;
    }

    public void handleTaskException(Throwable e, Class taskClass, RequestCallSpec callSpec) {
        ErrorUtil.handleFragmentErrorWithCode(e, this, callSpec);
    }

    /**
     * Shows the default list progress bar
     */
    protected void showProgressBar() {
        UiUtils.showLayout(this, PROGRESS_BAR);
    }

    /**
     * Hides the default list progress bar
     */
    protected void hideProgressBar() {
        UiUtils.hideLayout(this, PROGRESS_BAR);
    }

    protected void showSmallProgressBar() {
        // Requires the host activity to be a SherlockFragmentActivity, or the cast throws.
        UiUtils.showProgressSpinner((SherlockFragmentActivity)getActivity());
    }

    protected void hideSmallProgressBar() {
        UiUtils.hideProgressSpinner((SherlockFragmentActivity)getActivity());
    }
}
