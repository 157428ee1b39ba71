/*
 * Reuses the category video list for search results, keeping its layout, drawing and selection
 * path but issuing a search call instead. safeOnCreate runs the parent's setup first, then reads
 * "query" and "search_display" from the arguments. The parent's safeOnResume calls startDataLoad,
 * so the override here makes every resume run the search. Results arrive as VideosDetailResponse
 * and fill _videoList as in the parent.
 */
package com.melnofen.android.videos.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.videos.response.VideosDetailResponse;
import com.melnofen.android.videos.uiwrapper.VideosDetailViewObject;
import com.melnofen.android.videos.utils.VideosCallBuilderUtil;
import com.squareup.otto.Subscribe;

public class VideosSearchFragment extends VideosListFragment implements AdapterView.OnItemClickListener {
    public String _searchQuery;
    public String _searchDisplay;

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this._searchQuery = bundle.getString("query");
            this._searchDisplay = bundle.getString("search_display");
        }
    }

    @Override
    @Subscribe
    public void onVideosDetailResponseError(VideosDetailResponse.Error response) {
        this.handleTaskException(response.getThrowable(), VideosDetailResponse.class, (RequestCallSpec)response.getRequest());
    }

    @Override
    @Subscribe
    public void onVideosDetailResponse(VideosDetailResponse response) {
        Logger.info(this.getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
        this.doPopulateView(response);
    }

    /**
     * _searchQuery is null when no arguments were supplied, and is passed through unchanged.
     */
    @Override
    public void startDataLoad() {
        RequestCallSpec spec = VideosCallBuilderUtil.getVideosSearchCall(this.getActivity(), this._searchQuery);
        MosaicDataRequestor.getInstance().enqueueRequest(spec);
        Logger.info("SearchVideosFragment: enqueueing request for data");
    }

    /**
     * Indexes _videoList directly by position, which relies on the adapter's rows matching
     * _videoList one to one in the same order.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        VideosDetailViewObject viewObject = this._videoList.get(position);
        this._videoSelectedListener.onVideoSelected(viewObject);
    }
}
