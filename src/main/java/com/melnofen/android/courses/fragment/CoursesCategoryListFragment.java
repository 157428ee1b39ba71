/*
 * Loads a list of course categories and shows them in a card list. On each resume it builds a
 * categories request for the current _categoryId and enqueues it on the shared
 * MosaicDataRequestor. The answer comes back as an Otto bus event. A TCCategoryResponse is passed
 * through doPopulateView into populateView. An error event is handed to handleTaskException
 * together with the request that failed. populateView either fills a CoursesCategoryListAdapter or
 * shows a no-results message.
 */
package com.melnofen.android.courses.fragment;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.courses.R;
import com.melnofen.android.courses.uiwrapper.CoursesCategoryListAdapter;
import com.melnofen.android.courses.util.CoursesCallBuilderUtil;
import com.melnofen.android.mosaic_shared.fragment.CategoryListFragment;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.response.TCCategoryResponse;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.List;

public class CoursesCategoryListFragment extends CategoryListFragment {

    @Override
    protected int getLayout() {
        return R.layout.details_card_list_view;
    }

    @com.squareup.otto.Subscribe
    public void onTCCategoryResponseError(TCCategoryResponse.Error error) {
        // Otto delivers this event by its parameter type; the failed request is cast back to
        // RequestCallSpec and passed along with the response class the error belongs to.
        handleTaskException(error.getThrowable(), TCCategoryResponse.class, (RequestCallSpec) error.getRequest());
    }

    @com.squareup.otto.Subscribe
    public void onTCCategoryResponse(TCCategoryResponse response) {

        Logger.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
        doPopulateView(response);
    }

    @Override
    public void safeOnResume() {
        // Reloads on every resume, so returning to the screen issues a fresh request rather than
        // reusing an earlier list.
        super.safeOnResume();
        startDataLoad();
    }

    @Override
    public void startDataLoad() {
        RequestCallSpec call = CoursesCallBuilderUtil.getCategoriesCall(getActivity(), _categoryId);
        MosaicDataRequestor.getInstance().enqueueRequest(call);
        Logger.info("CoursesCategoryFragment: enqueueing request for data");
    }

    @Override
    public void populateView(Object response) {
        // Any other object type is ignored here. A null or empty category list goes to the message
        // branch instead of producing an empty adapter.
        if (response instanceof TCCategoryResponse) {
            TCCategoryResponse categoryResponse = (TCCategoryResponse) response;
            List tcCategories = categoryResponse.getCategories();

            if (tcCategories != null && !tcCategories.isEmpty()) {

                CoursesCategoryListAdapter adapter = new CoursesCategoryListAdapter<>(getActivity(), tcCategories);
                setListAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                displayText(TCR.getString("no_results", com.melnofen.android.courses.R.string.no_results), R.color.black);
                Logger.info("CategoryListFragment: received response with NO items");
            }
        }
    }
}
