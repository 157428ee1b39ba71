/*
 * Loads the stored list of viewed people from the DAO on a background LoadHistoryTask, which calls
 * back onHistoryLoaded, and shows it through doPopulateView. The DAO is fetched on each resume and
 * released on each pause, so it is only used between the two. The host activity must implement
 * DirectorySearchFragment.OnPersonSelectedListener, and a click hands the person to it. The
 * clear-history menu item deletes the stored history and loads the list again.
 */
package com.melnofen.android.directory.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.directory.R;
import com.melnofen.android.directory.database.DirectoryDao;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;
import com.melnofen.android.directory.util.DirectoryAnalytics;
import com.melnofen.android.directory.util.DirectoryUtil;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataListFragment;
import com.melnofen.android.mosaic_shared.task.LoadHistoryInterface;
import com.melnofen.android.mosaic_shared.task.LoadHistoryTask;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.List;

/**
 * Shows the people viewed before, most recent first. Clicking an entry passes the selected
 * person to the attached OnPersonSelectedListener; the menu clears the history.
 */
public class DirectoryRecentFragment extends MosaicDataListFragment implements LoadHistoryInterface<PersonViewObject> {

    DirectorySearchFragment.OnPersonSelectedListener _personSelectedListener;
    private static final int ACTION_CLEAR_RECENT = 9958609;

    private DirectoryDao _dao = null;

    @Override
    public void safeOnAttach(Activity activity) {
        // A host that does not implement the listener fails at attach time with a message naming
        // it, not later on the first click.
        try {
            _personSelectedListener = (DirectorySearchFragment.OnPersonSelectedListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPersonSelectedListener");
        }
    }

    @Override
    public void safeOnResume() {
        super.safeOnResume();
        // Fetched again on every resume because safeOnPause releases the database.
        _dao = DirectoryDao.getDirectoryDao(getActivity());
        setHasOptionsMenu(true);
        startDataLoad();
    }

    @Override
    public void startDataLoad() {
        // Reset before each load, since this method serves both each resume and the reload after
        // the history is cleared.
        _hasBeenPopulated = false;
        new LoadHistoryTask<PersonViewObject>(this, _dao).execute();
    }

    public void clearRecent() {
        // The DAO is only set on resume, so a call before the first resume logs and does nothing.
        if (_dao == null) {
            Logger.error("_dao is null");
            return;
        }

        DirectoryAnalytics.clearRecents(MosaicAnalyticsUtil.get(getActivity()));
        MosaicLocalyticsUtil.tagEvent(getActivity(), "Directory Clear Recents");
        // History is cleared before the reload, so the reload finds an empty list and shows the
        // no-history text.
        _dao.clearHistory();
        Toast.makeText(getActivity(), TCR.getString("clear_history_success", R.string.clear_history_success),
                Toast.LENGTH_LONG).show();

        // reload to show the emptied list
        startDataLoad();
    }

    @Override
    public void populateView(Object data) {
        List<PersonViewObject> people = (List<PersonViewObject>) data;
        if (people.isEmpty()) {
            displayText(TCR.getString("no_history", R.string.no_history), R.color.black);
        } else {
            DirectoryUtil.displayList(this, people);
        }
    }

    @Override
    public void onHistoryLoaded(List<PersonViewObject> people) {
        // Called by LoadHistoryTask with the loaded people; passing through doPopulateView leads
        // to populateView.
        doPopulateView(people);
    }

    @Override
    public void safeOnListItemClick(ListView l, View v, int position, long id) {
        PersonViewObject person = (PersonViewObject) l.getItemAtPosition(position);
        _personSelectedListener.onPersonSelected(person);
    }

    @Override
    public void safeOnPause() {
        super.safeOnPause();
        if (_dao != null) {
            _dao.releaseDb();
        }
    }

    @Override
    public void safeOnCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, ACTION_CLEAR_RECENT, Menu.NONE,
                TCR.getString("clear_history", R.string.clear_history))
                .setIcon(R.drawable.menu_delete_recent)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    }

    @Override
    public boolean safeOnOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ACTION_CLEAR_RECENT) {
            clearRecent();
            return true;
        }
        // False lets items other than clear-history be handled elsewhere.
        return false;
    }
}
