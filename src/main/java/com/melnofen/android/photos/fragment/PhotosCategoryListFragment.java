/*
 * Shows the photo subcategories under one parent category as a list and passes the user's pick on.
 * startDataLoad enqueues a categories request, and the response or error event comes back over the
 * Otto bus to the subscriber methods. doPopulateView hands the response to populateView, which
 * filters it by _categoryId into _categoryList. That list is shared state: safeOnResume loads only
 * while it is null, drawCategories binds it to an adapter, and the click handler indexes into it
 * by position. When exactly one category matches, no list is drawn and that category goes straight
 * to the selection listener.
 */
package com.melnofen.android.photos.fragment;

import android.view.View;
import android.widget.ListView;

import com.melnofen.android.core.listview.ViewObjectListAdapter;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.NetworkClient;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.data.TCCategory;
import com.melnofen.android.mosaic_shared.fragment.CategoryListFragment;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.photos.response.PhotosCategoryResponse;
import com.melnofen.android.photos.uiwrapper.PhotosCategoryViewObject;
import com.melnofen.android.photos.util.PhotosAnalytics;
import com.melnofen.android.photos.util.PhotosCallBuilderUtil;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class PhotosCategoryListFragment extends CategoryListFragment
{
    /**
     * Null until a response has been filtered, and safeOnResume reads null as "not loaded yet"; it
     * also stays null when the filter returns null.
     */
    private List<PhotosCategoryViewObject> _categoryList = null;

    @Subscribe
    public void onPhotosCategoryResponseError(PhotosCategoryResponse.Error error) {
        // Hands the failure to the inherited handler together with the response type and the
        // request that failed.
        handleTaskException(error.getThrowable(), PhotosCategoryResponse.class, (RequestCallSpec)error.getRequest());
    }

    @Subscribe
    public void onPhotosCategoryResponse(PhotosCategoryResponse response) {
        Logger.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
        // doPopulateView is inherited; populateView below is what inspects the response.
        doPopulateView(response);
    }

    @Override
    public void safeOnResume() {
        super.safeOnResume();

        // On the first resume a request goes out; on later resumes the list already held is
        // rebound to a fresh adapter without another network call.
        if (_categoryList == null)
        {
            startDataLoad();
        }
        else
        {
            drawCategories();
        }
    }

    @Override
    public void startDataLoad() {
        // Cleared before the request goes out, so the fragment counts as unpopulated until a
        // response arrives.
        _hasBeenPopulated = false;

        RequestCallSpec request = PhotosCallBuilderUtil.getPhotosCategories(getActivity());
        MosaicDataRequestor.getInstance().enqueueRequest(request);
        Logger.info("CoursesCategoryFragment: enqueueing request for data");
    }

    @Override
    public void populateView(Object responseData)
    {
        // Responses of any other type are ignored.
        if (responseData instanceof PhotosCategoryResponse) {
            final Vector coursesCategoryResult = ((PhotosCategoryResponse) responseData).getResult();

            // Narrows the full result to the entries for this fragment's _categoryId; a null
            // result is logged below and nothing is drawn.
            _categoryList = TCCategory.findCategoriesById(_categoryId, coursesCategoryResult);
            if (_categoryList == null)
            {
                Logger.error("Current category list is empty in Photos!");
            }
            else if (_categoryList.size() == 1)
            {
                //Just send back a single category item instead of the category list
                PhotosCategoryViewObject category = _categoryList.get(0);
                // The parent _categoryId is passed along with the single child, so the listener
                // gets both the picked category and the list it came from.
                _categoryListSelectedListener.onCategoryListSelected(category, _categoryId);
            }
            else
            {
                // Reached with two or more matches, and also with a non-null empty list, which
                // draws an empty adapter.
                drawCategories();
            }
        }
    }

    private void drawCategories()
    {
        // The click handler looks rows up by position in _categoryList, so the adapter has to
        // present the list in the same order.
        setListAdapter(new ViewObjectListAdapter<PhotosCategoryViewObject>(getActivity(), _categoryList, LIST_ITEM));
    }


    @Override
    public void safeOnDestroy()
    {
        super.safeOnDestroy();
        // Connections are reset only when a list of several categories was loaded; the
        // single-category path and the never-loaded case skip it.
        if (_categoryList != null && _categoryList.size() > 1) {
            NetworkClient.resetAllConnections();
        }

        // getActivity returns null once the fragment is detached, and in that case the close event
        // is not logged.
        if (getActivity()!=null)
        {
            PhotosAnalytics.closed(MosaicAnalyticsUtil.get(getActivity()));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void safeOnListItemClick(ListView listView, View clickedView, int position, long id)
    {
        // position comes from the adapter built on _categoryList, so it indexes the same list that
        // is displayed.
        PhotosCategoryViewObject category = _categoryList.get(position);

        // The selection goes to two analytics sinks: PhotosAnalytics, and a tagged event that
        // carries the category's id and name.
        PhotosAnalytics.selectedCategory(MosaicAnalyticsUtil.get(getActivity()), category.getName(), category.getId());
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", category.getId());
        map.put("name", category.getName());
        MosaicLocalyticsUtil.tagEvent(getActivity(), "CorePhotos Selected Category", map);

        //Now call the top method to send the part of the callback we share
        super.safeOnListItemClick(listView, clickedView, position, id);
    }
}
