/*
 * Loads the video category tree and shows it as a list. On resume, the fragment either enqueues a
 * category request through the shared requestor or, if a list is already held, redraws it. The
 * Otto bus then delivers a VideosCategoryResponse or its Error, which goes to doPopulateView or
 * handleTaskException. populateView narrows the result by _categoryId, reports the category to the
 * listener when exactly one matches, and binds the list through drawCategories.
 */
package com.melnofen.android.videos.fragment;

import com.melnofen.android.core.listview.ViewObjectListAdapter;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.mosaic_shared.data.TCCategory;
import com.melnofen.android.mosaic_shared.fragment.CategoryListFragment;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.melnofen.android.videos.R;
import com.melnofen.android.videos.response.VideosCategoryResponse;
import com.melnofen.android.videos.uiwrapper.VideosCategoryViewObject;
import com.melnofen.android.videos.utils.VideosCallBuilderUtil;
import com.squareup.otto.Subscribe;

import java.util.List;

public class VideosCategoryListFragment extends CategoryListFragment {
    /**
     * Null means no usable data yet, and safeOnResume uses that to choose between a network reload
     * and a plain redraw. An empty response leaves it null, so the next resume requests again.
     */
    List<VideosCategoryViewObject> _categoryList = null;

    @Subscribe
    public void onVideosCategoryResponseError(VideosCategoryResponse.Error response) {
        // The failed request is cast back to RequestCallSpec so the base class gets the call that
        // produced the error.
        handleTaskException(response.getThrowable(), VideosCategoryResponse.class, (RequestCallSpec) response.getRequest());
    }

    @Subscribe
    public void onVideosCategoryResponse(VideosCategoryResponse response) {
        Logger.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
        this.doPopulateView(response);
    }

    @Override
    public void safeOnResume() {
        super.safeOnResume();
        // A held list is redrawn instead of refetched, so returning to this screen costs no
        // request.
        if (this._categoryList == null) {
            this.startDataLoad();
        } else {
            drawCategories();
        }
    }

    @Override
    public void startDataLoad() {
        // Marks the view as not populated while the new request is outstanding.
        _hasBeenPopulated = false;
        RequestCallSpec spec = VideosCallBuilderUtil.getVideoCategories(getActivity());
        MosaicDataRequestor.getInstance().enqueueRequest(spec);
        Logger.info("CategoryListFragment: enqueueing request for data");
    }

    @Override
    public void populateView(Object response) {
        if(response instanceof VideosCategoryResponse) {
            List resultList = ((VideosCategoryResponse) response).getResult();
            // A null or empty result shows the "no_categories" text in black and leaves
            // _categoryList as it was.
            if(resultList == null || resultList.isEmpty()) {
                displayText(TCR.getString("no_categories", R.string.no_categories), R.color.black);
                Logger.info("CategoryListFragment: received response with NO items");
            }
            else {
                // The full result is narrowed to the entries matching _categoryId by
                // TCCategory.findCategoriesById.
                _categoryList = TCCategory.findCategoriesById(_categoryId, resultList);
                // With exactly one entry, the listener is told of it at once, and the list is
                // still drawn afterwards.
                if (_categoryList.size() == 1) {
                    Object category = _categoryList.get(0);
                    _categoryListSelectedListener.onCategoryListSelected(category, _categoryId);
                }
                drawCategories();
            }
        }
    }

    private void drawCategories() {
        // A new adapter is built on each call, so a redraw after resume rebuilds the rows from
        // _categoryList. LIST_ITEM comes from the base class.
        ViewObjectListAdapter adapter = new ViewObjectListAdapter(getActivity(), _categoryList, LIST_ITEM);
        setListAdapter(adapter);
    }
}
