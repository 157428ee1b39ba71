/*
 * Shows the photos of one category in a grid, building on the photo list and paging fields of
 * PhotosBaseFragment. The category id and name come from fragment arguments in safeOnCreate and
 * are written out in safeOnSaveInstanceState. startDataLoad clears pending requests and enqueues a
 * fetch of up to _photoCount photos for that category. The bus delivers the PhotosResponse to
 * onPhotosResponse, and populateView passes it to the base class only when its first photo set
 * carries this category's id. Taps log analytics and hand the detail list, position and category
 * id to the selection listener.
 */
package com.melnofen.android.photos.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.photos.data.PhotoSet;
import com.melnofen.android.photos.response.PhotosResponse;
import com.melnofen.android.photos.uiwrapper.PhotosViewObject;
import com.melnofen.android.photos.util.PhotosAnalytics;
import com.melnofen.android.photos.util.PhotosCallBuilderUtil;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;

public class PhotosGridFragment extends PhotosBaseFragment
{
    /**
     * Keys used both for the incoming arguments and for the saved state.
     */
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String CATEGORY_NAME = "CATEGORY_NAME";

    public String _categoryId;
    public String _categoryName;

    @Override
    public void safeOnCreate(Bundle savedInstanceState)
    {
        super.safeOnCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Without arguments, both fields stay null.
        if(arguments != null)
        {
            _categoryId = arguments.getString(CATEGORY_ID);
            _categoryName = arguments.getString(CATEGORY_NAME);
        }
    }

    @Override
    public void safeOnSaveInstanceState(Bundle outState)
    {
        super.safeOnSaveInstanceState(outState);

        // Written under the same keys the arguments use.
        outState.putString(CATEGORY_ID, _categoryId);
        outState.putString(CATEGORY_NAME, _categoryName);
    }

    @Subscribe
    public void onPhotosResponseError(PhotosResponse.Error error) {
        handleTaskException(error.getThrowable(), PhotosResponse.class, (RequestCallSpec)error.getRequest());
    }

    @Subscribe
    public void onPhotosResponse(PhotosResponse response) {
        Logger.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
        doPopulateView(response);
    }

    @Override
    public void populateView(Object photoData)
    {
        if (photoData instanceof PhotosResponse)
        {
            List result = ((PhotosResponse)photoData).getResult();
            // A missing or empty result is dropped and _hasBeenPopulated is left as it was.
            if (result != null && !result.isEmpty())
            {
                PhotoSet photoSet = (PhotoSet) result.get(0);
                // The bus delivers every PhotosResponse to each registered subscriber, and search
                // uses the same type. The first set's id must therefore equal _categoryId
                // (compareTo returns 0 only for equal strings). Any other response leaves the
                // fragment unpopulated.
                if (photoSet != null && _categoryId.compareTo(photoSet.getId()) == 0)
                    super.populateView(photoData);
                else
                    _hasBeenPopulated = false;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,long id)
    {
        // position indexes _photoList, which the base class fills.
        PhotosViewObject photo = _photoList.get(position);

        if (photo == null)
        {
            Logger.error("photo is null");
        }
        else
        {
            PhotosAnalytics.didSelectImageThumbnail(MosaicAnalyticsUtil.get(getActivity()), photo.getTitle());
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("URL", photo.getImageUrl());
            map.put("title", photo.getTitle());
            MosaicLocalyticsUtil.tagEvent(getActivity(), "CorePhotos Did Select Image Thumbnail", map);

            // Passes the whole detail list and the tapped position, so the listener gets the full
            // set along with which photo was chosen, plus the category it belongs to.
            _photoSelectedListener.onPhotoSelected(_photoDetailList, position, _categoryId);
        }
    }

    @Override
    public void startDataLoad()
    {
        // Fetches only while _photoList holds no more than _photoCount items. For example, with 20
        // loaded and _photoCount at 20 a request goes out, while with 21 loaded the fragment just
        // marks itself populated.
        if (_photoList.size() <= _photoCount)
        {
            _hasBeenPopulated = false;
            RequestCallSpec request = PhotosCallBuilderUtil.getPhotosForCategory(getActivity(), _categoryId, _photoCount);
            // Pending requests are dropped first, so this category's request is the only one left
            // in the queue.
            MosaicDataRequestor.getInstance().clearRequests();
            MosaicDataRequestor.getInstance().enqueueRequest(request);
            Logger.info("PhotoGridFragment: enqueueing request for data");
        }
        else
        {
            _hasBeenPopulated = true;
        }
    }
}
