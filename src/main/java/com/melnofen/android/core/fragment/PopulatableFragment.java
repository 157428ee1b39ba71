/*
 * Base fragment that shows a full-size progress bar until data arrives, then hands that data to
 * the subclass's populateView. onViewCreated shows the bar only if no data has been applied yet.
 * doPopulateView hides it, sets the populated flag and calls populateView, sending any exception
 * to ErrorUtil. Between safeOnResume and safeOnPause the fragment is registered on the application
 * bus, so bus events reach it only while resumed.
 */
package com.melnofen.android.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.melnofen.android.core.R;
import com.melnofen.android.core.error.ErrorUtil;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.UiUtils;

public abstract class PopulatableFragment extends BaseFragment implements Populatable {

    /**
     * Set before populateView runs, so a later recreated view skips the progress bar even if
     * populateView threw.
     */
    protected boolean _hasBeenPopulated = false;
    /**
     * Instance field, so a subclass can point it at another view id.
     */
    protected int PROGRESS_BAR = R.id.progress_bar;

    public void doPopulateView(Object data) {
        // Data arriving after the fragment is detached is dropped.
        if (getActivity() != null) {
            try {
                // Checked here because showProgressBar dereferences getView without a null check.
                if (getView() != null) {
                    showProgressBar(false);
                }
                _hasBeenPopulated = true;
                populateView(data);
            } catch (Exception e) {
                ErrorUtil.handleFragmentError(e, this, 1012);
            }
        }
    }

    @Override
    public boolean hasBeenPopulated() {
        return _hasBeenPopulated;
    }

    /**
     * Needs a live view, and the id must name a FrameLayout or the cast fails. GONE rather than
     * INVISIBLE means the bar takes no layout space.
     */
    protected void showProgressBar(boolean isVisible) {
        FrameLayout progressBar = (FrameLayout)getView().findViewById(PROGRESS_BAR);
        if (progressBar != null) {
            if(isVisible) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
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
        // Unregisters before super.safeOnPause, mirroring the register-after-super order in
        // safeOnResume.
        BbApplication.getBus().unregister(this);
        Logger.debug("Unregistering listeners for " + getClass().getSimpleName());
        super.safeOnPause();
    }

    protected void showProgressBar() {
        UiUtils.showLayout(this, PROGRESS_BAR);
    }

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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Runs before super.onViewCreated, so the bar is visible from the first layout.
        if(!hasBeenPopulated()) {
            showProgressBar(true);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    public void handleTaskException(Throwable e, Class taskClass, RequestCallSpec callSpec) {
        // Error handling is driven by callSpec. taskClass is not passed on.
        ErrorUtil.handleFragmentErrorWithCode(e, this, callSpec);
    }
}
