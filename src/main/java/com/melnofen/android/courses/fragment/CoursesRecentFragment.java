/*
 * Lists recently viewed courses from the local history and lets the user clear that history from
 * the options menu. On resume it obtains a CoursesDao, turns on the options menu and starts a
 * LoadHistoryTask. The task's onHistoryLoaded callback feeds doPopulateView and populateView. On
 * pause the DAO releases its database. Choosing the clear item records analytics events, empties
 * the history through the DAO, shows a toast and reloads. Taps go to the host's
 * OnCourseSelectedListener.
 */
package com.melnofen.android.courses.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.listview.ViewObjectListAdapter;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.courses.R;
import com.melnofen.android.courses.data.CoursesCourse;
import com.melnofen.android.courses.database.CoursesDao;
import com.melnofen.android.courses.uiwrapper.CoursesCourseViewObject;
import com.melnofen.android.courses.util.CoursesAnalytics;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataListFragment;
import com.melnofen.android.mosaic_shared.task.LoadHistoryInterface;
import com.melnofen.android.mosaic_shared.task.LoadHistoryTask;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.List;

public class CoursesRecentFragment extends MosaicDataListFragment implements
        LoadHistoryInterface<CoursesCourseViewObject> {

    CoursesCourseListFragment.OnCourseSelectedListener _courseSelectedListener;
    /**
     * Menu item id shared by safeOnCreateOptionsMenu, which adds the item, and
     * safeOnOptionsItemSelected, which matches it.
     */
    private static final int ACTION_CLEAR_RECENT = 9958609;
    private static final int LIST_ITEM = R.layout.courses_course_list_item;

    /**
     * Obtained on each resume and released on pause; null until the first resume.
     */
    private CoursesDao _dao = null;

    @Override
    protected int getLayout() {
        return R.layout.details_card_list_view;
    }

    @Override
    public void safeOnAttach(Activity activity) {
        // Make sure that the containing activity has implemented the OnCourseSelectedListener
        // interface
        try {
            _courseSelectedListener = (CoursesCourseListFragment.OnCourseSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnCourseSelectedListener");
        }
    }

    @Override
    public void safeOnResume() {
        super.safeOnResume();
        // The DAO must exist before startDataLoad runs, because LoadHistoryTask is built with it.
        _dao = CoursesDao.getCourseDao(getActivity());
        // Enabled on resume so that safeOnCreateOptionsMenu is called and the clear item appears.
        setHasOptionsMenu(true);
        startDataLoad();
    }

    @Override
    public void startDataLoad() {
        loadMostRecent();
    }

    protected void loadMostRecent() {
        // Cleared before each load, including the reload after clearing, so each load starts again
        // from the unpopulated state.
        _hasBeenPopulated = false;
        new LoadHistoryTask<CoursesCourseViewObject>(this, _dao).execute();
        Logger.info("RecentFragment: enqueueing request for data");
    }

    public void clearRecent() {
        // Guards calls made before the first resume, when no DAO has been obtained yet.
        if (_dao == null) {
            Logger.error("_dao is null");
            return;
        }

        CoursesAnalytics.clearRecents(MosaicAnalyticsUtil.get(getActivity()));
        MosaicLocalyticsUtil.tagEvent(getActivity(), "Courses Clear Recents");
        // The history is cleared before the reload below, so the new task reads it after the
        // clear.
        _dao.clearHistory();
        Toast.makeText(
                getActivity(),
                TCR.getString("recents_cleared",
                        com.melnofen.android.courses.R.string.recents_cleared), Toast.LENGTH_LONG)
                .show();

        // reload to show updated list
        loadMostRecent();
    }

    @Override
    public void populateView(Object response) {
        // Expects the list that LoadHistoryTask delivers through onHistoryLoaded.
        List<CoursesCourseViewObject> courses = (List<CoursesCourseViewObject>) response;

        // An empty history shows a text message in place of the list.
        if (courses.isEmpty()) {
            displayText(
                    TCR.getString("no_recent_courses",
                            com.melnofen.android.courses.R.string.no_favorites), R.color.black);
            return;
        }

        ViewObjectListAdapter adapter = new ViewObjectListAdapter<CoursesCourseViewObject>(getActivity(),
                courses, LIST_ITEM);
        setListAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void safeOnListItemClick(ListView l, View v, int position, long id) {
        CoursesCourse course = (CoursesCourse) l.getItemAtPosition(position);
        _courseSelectedListener.onCourseSelected(course);
    }

    @Override
    public void safeOnPause() {
        super.safeOnPause();

        // Lets the DAO release its database while the fragment is not in front; the next resume
        // obtains the DAO again.
        if (_dao != null) {
            _dao.releaseDb();
        }
    }

    @Override
    public void safeOnCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem recentsItem = menu.add(0, ACTION_CLEAR_RECENT, 0,
                TCR.getString("clear_recent", com.melnofen.android.courses.R.string.clear_recent));
        // Shown in the action bar when there is space, otherwise in the overflow menu.
        recentsItem.setIcon(R.drawable.menu_delete_recent).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
                MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    }

    @Override
    public boolean safeOnOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // True only for the clear item; any other id returns false, meaning this fragment did not
        // handle it.
        boolean retVal = true;

        switch (id) {
            case ACTION_CLEAR_RECENT:
                clearRecent();
                break;
            default:
                retVal = false;
        }

        return retVal;
    }

    @Override
    public void onHistoryLoaded(List<CoursesCourseViewObject> courses) {
        doPopulateView(courses);
    }

}
