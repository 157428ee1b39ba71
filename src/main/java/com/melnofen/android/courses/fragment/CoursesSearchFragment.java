/*
 * Runs a course search and shows the matches, reusing CoursesCourseListFragment's attach check,
 * resume-triggered loading and tap handling. safeOnCreate reads the query and the display text
 * from the fragment arguments. startDataLoad sends the query as a search request, and the
 * CoursesCourseDetailsResponse comes back over the Otto bus into populateView. An empty result is
 * reported to two analytics services with the query and replaced by a message. Otherwise the
 * courses go into an AutoSeparatedListAdapter with a header row layout and a reflective handle to
 * CoursesCourse.getParentId.
 */
package com.melnofen.android.courses.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.courses.R;
import com.melnofen.android.courses.activity.CoursesMainActivity;
import com.melnofen.android.courses.data.CoursesCourse;
import com.melnofen.android.courses.uiwrapper.CoursesCourseViewObject;
import com.melnofen.android.courses.response.CoursesCourseDetailsResponse;
import com.melnofen.android.courses.util.CoursesAnalytics;
import com.melnofen.android.courses.util.CoursesCallBuilderUtil;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.uiwrapper.AutoSeparatedListAdapter;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class CoursesSearchFragment extends CoursesCourseListFragment {

    private String _searchQuery;
    private String _searchDisplay;
    /**
     * Row layout for each course, passed to the adapter together with the header layout.
     */
    protected int LIST_ITEM = R.layout.courses_course_list_item;

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments both fields stay null, and the search request is then built with a
        // null query.
        if (bundle != null) {
            _searchQuery = bundle.getString("query");
            _searchDisplay = bundle.getString("search_display");
        }
    }

    @Override
    public void startDataLoad() {
        // Runs from the inherited safeOnResume, so each resume repeats the search; the host must
        // be a CoursesMainActivity for this cast to succeed.
        RequestCallSpec searchCoursesTask = CoursesCallBuilderUtil.searchCoursesCall(
                (CoursesMainActivity) getActivity(), _searchQuery);
        MosaicDataRequestor.getInstance().enqueueRequest(searchCoursesTask);
        Logger.info("SearchCoursesFragment: enqueueing request for data");
    }

    @Override
    @com.squareup.otto.Subscribe
    public void onCoursesCourseDetailsResponseError(CoursesCourseDetailsResponse.Error error) {
        handleTaskException(error.getThrowable(), CoursesCourseDetailsResponse.class, (RequestCallSpec) error.getRequest());
    }

    @Override
    @com.squareup.otto.Subscribe
    public void onCoursesCourseDetailsResponse(CoursesCourseDetailsResponse response) {
        Logger.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
        doPopulateView(response);
    }

    @Override
    public void populateView(Object response) {
        if (response instanceof CoursesCourseDetailsResponse) {
            CoursesCourseDetailsResponse courseResponse = (CoursesCourseDetailsResponse) response;
            List<CoursesCourseViewObject> courses = courseResponse.getResult();

            if (courses == null || courses.isEmpty()) {
                CoursesAnalytics.gotEmptyResultForSearch(MosaicAnalyticsUtil.get(getActivity()),
                        _searchQuery);
                // Sends the query as the "Query" attribute of the Localytics event.
                HashMap<String, String> attributes = new HashMap<String, String>();
                attributes.put("Query", _searchQuery);
                MosaicLocalyticsUtil.tagEvent(getActivity(), "Courses Got Empty Result For Search",
                        attributes);

                displayText(
                        TCR.getString("no_course_found",
                                com.melnofen.android.courses.R.string.no_course_found),
                        R.color.black);
                Logger.info("SearchCoursesFragment: received response with NO items");
            } else {
                // Method to be invoked to get parent id
                Method nameCallback = null;
                try {
                    // getMethod finds only public methods; if the lookup throws, the error is
                    // logged and the adapter receives null as its callback.
                    nameCallback = CoursesCourse.class.getMethod("getParentId");
                } catch (Exception e) {
                    Logger.error("Unable to get method for sorting course search results");
                }

                AutoSeparatedListAdapter adapter = new AutoSeparatedListAdapter<CoursesCourseViewObject>(
                        getActivity(), LIST_ITEM, courses, R.layout.header_layout, nameCallback,
                        false);
                setListAdapter(adapter);
                adapter.notifyDataSetChanged();
                Logger.info("SearchCoursesFragment: received response with item count: "
                        + courses.size());
            }

        }
    }

    @Override
    public void safeOnListItemClick(ListView l, View v, int position, long id) {
        // As in the parent, the adapter's items must be CoursesCourse instances for this cast to
        // succeed.
        CoursesCourse course = (CoursesCourse) l.getItemAtPosition(position);
        _courseSelectedListener.onCourseSelected(course);
    }

    /**
     * Accessors for the values read from the arguments in safeOnCreate; both are null if no
     * arguments were given.
     */
    public String getSearchQuery() {
        return _searchQuery;
    }

    public String getSearchDisplay() {
        return _searchDisplay;
    }
}
