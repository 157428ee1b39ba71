/*
 * Builds the RequestCallSpec objects for the courses module's server calls, each through
 * MosaicCallBuilderUtil.getRequestCallSpec with a response class, a handler, an endpoint path and
 * one key-value parameter. The category call parses TCCategoryResponse into
 * CoursesCategoryViewObject items. The item, detail and search calls all parse
 * CoursesCourseDetailsResponse with a CoursesCourseDetailsResponseHandler, and differ only in
 * path, parameter key and the factory that builds the course objects. The methods keep no state,
 * so a call can be built at any time and in any order.
 */
package com.melnofen.android.courses.util;

import android.content.Context;

import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.courses.activity.CoursesDetailsActivity;
import com.melnofen.android.courses.activity.CoursesMainActivity;
import com.melnofen.android.courses.data.CoursesCourse;
import com.melnofen.android.courses.response.CoursesCourseDetailsResponse;
import com.melnofen.android.courses.response.CoursesCourseDetailsResponseHandler;
import com.melnofen.android.courses.uiwrapper.CoursesCategoryViewObject;
import com.melnofen.android.courses.uiwrapper.CoursesCourseViewObject;
import com.melnofen.android.courses.uiwrapper.CoursesDetailsAttribute;
import com.melnofen.android.mosaic_shared.response.TCCategoryResponse;
import com.melnofen.android.mosaic_shared.response.TCCategoryResponseHandler;
import com.melnofen.android.mosaic_shared.util.MosaicCallBuilderUtil;

import java.util.List;

/**
 *
 * Utility to construct the requests
 */

public class CoursesCallBuilderUtil {

    //   Request call for category
    public static RequestCallSpec getCategoriesCall(Context context, String URI) {
        // The URI is sent under the key "category" and is the only parameter passed in.
        List<CollectionUtils.KeyValuePair<String, String>> params = CollectionUtils.listOf(CollectionUtils.pair("category", URI));
        RequestCallSpec requestCallSpec = MosaicCallBuilderUtil.getRequestCallSpec(TCCategoryResponse.class,
                new TCCategoryResponseHandler(CoursesCategoryViewObject.getFactory()),
                "courses/categories",
                params,
                context,
                Integer.valueOf(1));
        // Only the category call gets a retry delay: 1000 × 60 × 60 × 24 = 86,400,000, the number
        // of milliseconds in one day. The other three builders keep whatever delay
        // getRequestCallSpec gave them.
        requestCallSpec.setRetryDelay(1000L * 60 * 60 * 24);
        return requestCallSpec;
    }

    //    Request call for items in the category
    public static RequestCallSpec getItemsCall(CoursesMainActivity activity, String URI) {
        List<CollectionUtils.KeyValuePair<String, String>> params = CollectionUtils.listOf(CollectionUtils.pair("category", URI));
        // Uses the same "category" key as getCategoriesCall but calls "courses/items", and builds
        // each course as a CoursesCourseViewObject bound to the activity.
        return MosaicCallBuilderUtil.getRequestCallSpec(CoursesCourseDetailsResponse.class,
                new CoursesCourseDetailsResponseHandler(activity,
                        CoursesCourseViewObject.getFactory(activity),
                        CoursesDetailsAttribute.getFactory(activity)),
                "courses/items",
                params,
                activity,
                Integer.valueOf(1));
    }

    public static RequestCallSpec getCourseDetailCall(CoursesDetailsActivity activity, String id) {
        List<CollectionUtils.KeyValuePair<String, String>> params = CollectionUtils.listOf(CollectionUtils.pair("id", id));
        // Differs from the item and search calls only in the "courses/detail" path, the "id" key
        // and the course factory, CoursesCourse.getFactory(), which takes no activity.
        return MosaicCallBuilderUtil.getRequestCallSpec(CoursesCourseDetailsResponse.class,
                new CoursesCourseDetailsResponseHandler(activity,
                        CoursesCourse.getFactory(),
                        CoursesDetailsAttribute.getFactory(activity)),
                "courses/detail",
                params,
                activity,
                Integer.valueOf(1));
    }

    public static RequestCallSpec searchCoursesCall(CoursesMainActivity activity, String query) {
        List<CollectionUtils.KeyValuePair<String, String>> params = CollectionUtils.listOf(CollectionUtils.pair("query", query));
        // Same handler and factories as getItemsCall; only the path "courses/newsearch" and the
        // "query" key differ, so search results come back in the same form as category items.
        return MosaicCallBuilderUtil.getRequestCallSpec(CoursesCourseDetailsResponse.class,
                new CoursesCourseDetailsResponseHandler(activity,
                        CoursesCourseViewObject.getFactory(activity),
                        CoursesDetailsAttribute.getFactory(activity)),
                "courses/newsearch",
                params,
                activity,
                Integer.valueOf(1));
    }
}
