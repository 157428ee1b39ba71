/*
 * Shows the courses in one category and reports the one the user taps. The host activity must
 * implement OnCourseSelectedListener, which safeOnAttach checks. It must also be a
 * CoursesMainActivity, because startDataLoad casts to that type when building the items request
 * for _categoryId. Each resume enqueues that request on MosaicDataRequestor. The
 * CoursesCourseDetailsResponse that arrives over the Otto bus goes through doPopulateView to
 * populateView, which builds a ViewObjectListAdapter. A tap passes the selected item to the
 * listener. CoursesSearchFragment reuses this flow with a different request.
 */
package com.melnofen.android.courses.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.core.listview.ViewObjectListAdapter;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.courses.R;
import com.melnofen.android.courses.activity.CoursesMainActivity;
import com.melnofen.android.courses.data.CoursesCourse;
import com.melnofen.android.courses.uiwrapper.CoursesCourseViewObject;
import com.melnofen.android.courses.response.CoursesCourseDetailsResponse;
import com.melnofen.android.courses.util.CoursesCallBuilderUtil;
import com.melnofen.android.mosaic_shared.fragment.CategoryListFragment;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.List;

public class CoursesCourseListFragment extends CategoryListFragment {
    /**
     * Row layout used for every course in the adapter.
     */
    private static final int LIST_ITEM = R.layout.courses_course_list_item;
    /**
     * Set in safeOnAttach; it is package-visible, so subclasses in this package such as the search
     * fragment can call it from their own click handlers.
     */
    OnCourseSelectedListener _courseSelectedListener;

    // Container Activity must implement this interface
    public interface OnCourseSelectedListener {
        public void onCourseSelected(CoursesCourse course);
    }

    @com.squareup.otto.Subscribe
    public void onCoursesCourseDetailsResponseError(CoursesCourseDetailsResponse.Error error) {
        handleTaskException(error.getThrowable(), CoursesCourseDetailsResponse.class, (RequestCallSpec) error.getRequest());
    }

    @com.squareup.otto.Subscribe
    public void onCoursesCourseDetailsResponse(CoursesCourseDetailsResponse response) {
        Logger.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
        doPopulateView(response);
    }

    @Override
    public void safeOnAttach(Activity activity) {
        // Make sure that the containing activity has implemented the OnCourseSelectedListener
        // interface
        try {
            // A failed cast is rethrown with the activity's description, so a wrongly hosted
            // fragment fails at attach time rather than at the first tap.
            _courseSelectedListener = (OnCourseSelectedListener) activity;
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
        RequestCallSpec getItemTask = CoursesCallBuilderUtil.getItemsCall(
                (CoursesMainActivity) getActivity(), _categoryId);
        MosaicDataRequestor.getInstance().enqueueRequest(getItemTask);
        Logger.info("CourseListFragment: enqueueing request for data");
    }

    @Override
    public void populateView(Object response) {
        if (response instanceof CoursesCourseDetailsResponse) {
            CoursesCourseDetailsResponse courseResponse = (CoursesCourseDetailsResponse) response;

            List<CoursesCourseViewObject> courses = courseResponse.getResult();

            // A null result and an empty result both show the no-courses message and return before
            // any adapter is built.
            if (courses == null || courses.isEmpty()) {
                displayText(
                        TCR.getString("no_courses",
                                com.melnofen.android.courses.R.string.no_courses), R.color.black);
                Logger.info("CourseListFragment: received response with NO items");
                return;
            }

            ViewObjectListAdapter adapter = new ViewObjectListAdapter<CoursesCourseViewObject>(
                    getActivity(), courses, LIST_ITEM);
            setListAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void safeOnListItemClick(ListView l, View v, int position, long id) {

        // The adapter's items must be CoursesCourse instances for this cast to succeed; the
        // listener then decides what selecting the course does.
        CoursesCourse course = (CoursesCourse) l.getItemAtPosition(position);
        _courseSelectedListener.onCourseSelected(course);
    }
}
