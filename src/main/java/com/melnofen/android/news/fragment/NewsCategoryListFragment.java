/*
 * Loads the news category list and shows the entries that belong to the current category. On
 * resume it either enqueues a categories request or redraws a list it already holds. The response
 * arrives through the Otto event bus and is handed to doPopulateView. The first non-empty response
 * is stored in the static NewsMainActivity._newsCategories, and that shared list is what gets
 * filtered by _categoryId.
 */
package com.melnofen.android.news.fragment;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.mosaic_shared.data.TCCategory;
import com.melnofen.android.mosaic_shared.fragment.CategoryListFragment;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.response.TCCategoryResponse;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.melnofen.android.news.R;
import com.melnofen.android.news.activity.NewsMainActivity;
import com.melnofen.android.news.uiwrapper.NewsCategoryListAdapter;
import com.melnofen.android.news.uiwrapper.NewsCategoryViewObject;
import com.melnofen.android.news.util.NewsCallBuilderUtil;
import com.melnofen.android.news.util.NewsColorUtil;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * The {@code NewsCategoryListFragment} class is the main ListFragment for the list of Categories.
 * 
 * <p>{@code NewsCategoryListFragment} contains a {@link NewsCategoryListAdapter} that wraps an arraylist of Category items,
 * as well as displaying text upon an empty response</p>
 * 
 * <p>It enqueues a CategoryRequest to retrieve a {@code CategoryResponse} when resumed and contains a callback method
 * that is used on response from the request.</p>
 */
public class NewsCategoryListFragment extends CategoryListFragment {

    protected int LIST_ITEM = R.layout.news_categories_list_item;

    /**
     * Stays null until a response yields a filtered list, so safeOnResume re-requests only when
     * nothing usable is held.
     */
    private List<NewsCategoryViewObject> _categoryList = null;

    @Subscribe
    public void onTCCategoryResponseError(TCCategoryResponse.Error event) {
        // Failures go to the inherited handler together with the response class and the failed
        // request, cast to RequestCallSpec.
        handleTaskException(event.getThrowable(), TCCategoryResponse.class, (RequestCallSpec) event.getRequest());
    }

    @Subscribe
    public void onTCCategoryResponse(TCCategoryResponse response) {
        Logger.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
        doPopulateView(response);
    }

    @Override
    public void safeOnResume() {
        super.safeOnResume();

        // A list kept from an earlier response is redrawn from memory rather than fetched again.
        if (_categoryList == null){
            startDataLoad();
        } else {
            drawCategories();
        }
    }

    @Override
    public void startDataLoad() {
        // The populated flag is cleared before each new request, so the coming response is treated
        // as fresh.
        _hasBeenPopulated = false;
        RequestCallSpec requestCallSpec = NewsCallBuilderUtil.getCategoriesCall(getActivity());
        MosaicDataRequestor.getInstance().enqueueRequest(requestCallSpec);
        Logger.info("CategoryListFragment: enqueueing request for data");
    }

    @Override
    public void populateView(Object object) {
        if (object instanceof TCCategoryResponse) {
            TCCategoryResponse categoryResponse = (TCCategoryResponse) object;
            List categoryList = categoryResponse.getCategories();

            if(categoryList == null || categoryList.isEmpty()){
                displayText(TCR.getString("no_categories", R.string.no_categories), R.color.black);
                Logger.info("CategoryListFragment: received response with NO items");
            } else {
                // The shared list and its color codes are set only by the first non-empty
                // response; later responses leave them unchanged.
                if (NewsMainActivity._newsCategories == null){
                    NewsMainActivity._newsCategories = categoryList;
                    NewsColorUtil.assignColorCodes(NewsMainActivity._newsCategories);
                }
                // The filter runs over the shared list, not over the list in this response.
                _categoryList = TCCategory.findCategoriesById(_categoryId, NewsMainActivity._newsCategories);
                if (_categoryList == null){
                    // On a null result the view is left as it was, and the next resume requests
                    // again.
                    Logger.error("Current category list is empty in Photos!");
                } else if (_categoryList.size() == 1) {
                    // If there is only one item list choice, just quickly skip through list selection
                    NewsCategoryViewObject categoryterm = _categoryList.get(0);
                    // A single matching entry goes straight to the listener with _categoryId, so
                    // the list is never drawn.
                    _categoryListSelectedListener.onCategoryListSelected(categoryterm, _categoryId);
                } else {
                    // Draw all categories
                    drawCategories();
                }
            }
        }
    }

    private void drawCategories() {
        // A new adapter is built on every draw, from the list currently held.
        NewsCategoryListAdapter adapter = new NewsCategoryListAdapter(getActivity(), _categoryList, LIST_ITEM);
        this.setListAdapter(adapter);
    }
}
