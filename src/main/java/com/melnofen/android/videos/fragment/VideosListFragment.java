/*
 * Shows the videos of one category and hands taps to the host activity. safeOnCreate reads the
 * category id and name from the arguments, and safeOnAttach requires the activity to implement
 * OnVideoSelectedListener. Every resume enqueues a preview request. The Otto bus delivers a
 * VideosDetailResponse or its Error, routed to doPopulateView or handleTaskException. populateView
 * then replaces _videoList and draws either an empty message or a VideosListAdapter. A click looks
 * up the tapped item through the ListView and passes it to the listener.
 */
package com.melnofen.android.videos.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataListFragment;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.melnofen.android.videos.R;
import com.melnofen.android.videos.response.VideosDetailResponse;
import com.melnofen.android.videos.uiwrapper.VideosDetailViewObject;
import com.melnofen.android.videos.uiwrapper.VideosListAdapter;
import com.melnofen.android.videos.utils.VideosCallBuilderUtil;
import com.squareup.otto.Subscribe;

import java.util.List;

public class VideosListFragment extends MosaicDataListFragment {

    public static final String VIDEO_DETAIL_DATA = "VIDEO_DETAIL_DATA";
    /**
     * Argument keys read in safeOnCreate. Without an arguments bundle, both fields stay null and
     * are passed as-is to the request builder.
     */
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public String _categoryId;
    public static final String CATEGORY_NAME = "CATEGORY_NAME";
    public String _categoryName;
    /**
     * Replaced wholesale by each response's result. The subclass indexes it by click position, so
     * its order must match the adapter's rows.
     */
    protected List<VideosDetailViewObject> _videoList = CollectionUtils.newList();
    private static final int LIST_LAYOUT_TYPE = R.layout.videos_list_item;
    OnVideoSelectedListener _videoSelectedListener;

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this._categoryId = bundle.getString(CATEGORY_ID);
            this._categoryName = bundle.getString(CATEGORY_NAME);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.details_card_list_view;
    }

    @Override
    public void safeOnAttach(Activity activity) {
        // A failed cast is rethrown with the activity's name, which surfaces the wiring error at
        // attach time instead of at the first click.
        try {
            this._videoSelectedListener = (VideosListFragment.OnVideoSelectedListener)activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement OnVideoSelectedListener");
        }
    }

    @Override
    public void startDataLoad() {
        RequestCallSpec spec = VideosCallBuilderUtil.getVideoCategoryPreviews(this.getActivity(), this._categoryId, this._categoryName);
        MosaicDataRequestor.getInstance().enqueueRequest(spec);
    }

    @Override
    public void safeOnResume() {
        super.safeOnResume();
        // Unlike the category fragment, nothing is cached: every resume requests again and the
        // response replaces _videoList.
        this.startDataLoad();
    }

    @Subscribe
    public void onVideosDetailResponseError(VideosDetailResponse.Error response) {
        this.handleTaskException(response.getThrowable(), VideosDetailResponse.class, (RequestCallSpec)response.getRequest());
    }

    @Subscribe
    public void onVideosDetailResponse(VideosDetailResponse response) {
        Logger.info(this.getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
        this.doPopulateView(response);
    }

    @Override
    public void populateView(Object response) {
        if(response instanceof VideosDetailResponse) {
            // The response's raw Vector is assigned unchecked to the typed list.
            this._videoList = ((VideosDetailResponse)response).getResult();
            this.drawVideos();
        }
    }

    private void drawVideos() {
        // An empty result shows the "no_videos_found" text in black instead of building an
        // adapter.
        if(this._videoList.size() == 0) {
            this.displayText(TCR.getString("no_videos_found", R.string.no_videos_found), R.color.black);
        }
        else {
            VideosListAdapter adapter = new VideosListAdapter(this.getActivity(), this._videoList, LIST_LAYOUT_TYPE);
            // The adapter is set on the ListView directly, and the list it wraps is the one just
            // stored in _videoList.
            this.getListView().setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void safeOnListItemClick(ListView l, View v, int position, long id) {
        // The item comes from the ListView's own adapter, so it is the row actually tapped.
        VideosDetailViewObject videoDetail = (VideosDetailViewObject)l.getItemAtPosition(position);
        this._videoSelectedListener.onVideoSelected(videoDetail);
    }

    /**
     * Host activities must implement this; safeOnAttach enforces it with a cast.
     */
    public interface OnVideoSelectedListener {
        void onVideoSelected(VideosDetailViewObject videoDetail);
    }
}
