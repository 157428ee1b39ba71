/*
 * Shows photo search results in the same grid as the category view. The query and a display string
 * come from fragment arguments. startDataLoad clears the image memory cache and the request queue,
 * then enqueues a search for up to _photoCount photos. Responses reach onPhotosResponse over the
 * bus, and populateView accepts one only when its first photo set has a non-blank id. Taps log
 * analytics and pass the detail list and position to the selection listener with no category.
 */
package com.melnofen.android.photos.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.ImageLoaderUtils;
import com.melnofen.android.core.util.StringUtils;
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

public class PhotosSearchFragment extends PhotosBaseFragment
{
    /**
     * Read from the "query" argument and sent in the search call; both fields stay null when there
     * are no arguments.
     */
    public String _searchQuery;
    public String _searchDisplay;

    @Override
    public void safeOnCreate(Bundle savedInstanceState)
    {
        super.safeOnCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if(arguments != null) {
            _searchQuery = arguments.getString("query");
            _searchDisplay = arguments.getString("search_display");
        }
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
            // A missing or empty result is dropped and _hasBeenPopulated is left unchanged.
            if (result != null && !result.isEmpty())
            {
                PhotoSet photoSet = (PhotoSet) result.get(0);
                // With no category to compare, a non-blank id on the first photo set is the only
                // acceptance check; a blank or missing id leaves the fragment unpopulated.
                if (photoSet != null && StringUtils.isNotBlank(photoSet.getId()))
                    super.populateView(photoData);
                else
                    _hasBeenPopulated = false;
            }
        }
    }

    @Override
    public void startDataLoad()
    {
        // Same paging rule as the category grid: a request goes out while _photoList has at most
        // _photoCount items, and otherwise the fragment is marked populated.
        if (_photoList.size() <= _photoCount)
        {
            _hasBeenPopulated = false;
            RequestCallSpec request = PhotosCallBuilderUtil.getPhotosSearchCall(getActivity(), _searchQuery, _photoCount);
            // Cached images are cleared from memory before each search load, and then any queued
            // request is cleared, so only this search is left pending.
            ImageLoaderUtils.getImageLoader(getActivity()).clearMemoryCache();
            MosaicDataRequestor.getInstance().clearRequests();
            MosaicDataRequestor.getInstance().enqueueRequest(request);
            Logger.info("SearchPhotosFragment: enqueueing request for data");
        }
        else
        {
            _hasBeenPopulated = true;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,long id)
    {
        // position indexes _photoList as filled by the base class.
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

            // Passes null where the category grid passes its id, because search results have no
            // category.
            _photoSelectedListener.onPhotoSelected(_photoDetailList, position, null);
        }
    }

}
