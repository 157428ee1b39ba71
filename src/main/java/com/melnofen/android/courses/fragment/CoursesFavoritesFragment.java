/*
 * Shows the user's favorite courses from the local database instead of the network. Each resume
 * resets the populated flag and starts a LoadFavoritesTask over a CoursesDao, passing this
 * fragment as the LoadFavoritesInterface. The task reports back through onFavoritesLoaded, which
 * hands the list to doPopulateView and on to populateView. Taps are forwarded to the host
 * activity, which must implement CoursesCourseListFragment.OnCourseSelectedListener.
 */
package com.melnofen.android.courses.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.core.listview.ViewObjectListAdapter;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.courses.R;
import com.melnofen.android.courses.data.CoursesCourse;
import com.melnofen.android.courses.database.CoursesDao;
import com.melnofen.android.courses.uiwrapper.CoursesCourseViewObject;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataListFragment;
import com.melnofen.android.mosaic_shared.task.LoadFavoritesInterface;
import com.melnofen.android.mosaic_shared.task.LoadFavoritesTask;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.List;

public class CoursesFavoritesFragment extends MosaicDataListFragment implements
        LoadFavoritesInterface<CoursesCourseViewObject> {

    private static final int LIST_ITEM = R.layout.courses_course_list_item;
    CoursesCourseListFragment.OnCourseSelectedListener _courseSelectedListener;

    @Override
    protected int getLayout() {
        return R.layout.details_card_list_view;
    }

    @Override
    public void safeOnAttach(Activity activity) {
        // Make sure that the containing activity has implemented the OnCourseSelectedListener
        // interface
        try {
            // Reuses the listener contract of the course list fragment, so one host activity can
            // handle taps from both screens.
            _courseSelectedListener = (CoursesCourseListFragment.OnCourseSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnCourseSelectedListener");
        }
    }

    @Override
    public void safeOnResume() {
        super.safeOnResume();
        startDataLoad();
    }

    @Override
    public void startDataLoad() {
        // Cleared before each load, so a reload after an earlier result starts again from the
        // unpopulated state.
        _hasBeenPopulated = false;
        CoursesDao dao = CoursesDao.getCourseDao(getActivity());
        new LoadFavoritesTask<CoursesCourseViewObject>(this, dao).execute();
        Logger.info("CourseFavoriteFragment: enqueueing request for data");
    }

    @Override
    public void populateView(Object response) {
        // Unchecked cast; the path in this class that reaches here is onFavoritesLoaded, which
        // supplies the task's List<CoursesCourseViewObject>.
        List<CoursesCourseViewObject> courses = (List<CoursesCourseViewObject>) response;

        // A null list and an empty list both show the no-favorites message instead of an adapter.
        if (courses == null || courses.isEmpty()) {
            displayText(
                    TCR.getString("no_favorites",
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
    public void onFavoritesLoaded(List<CoursesCourseViewObject> courses) {
        // Called when the task finishes; routes the list through the base class's doPopulateView
        // rather than calling populateView directly.
        doPopulateView(courses);
    }

}
