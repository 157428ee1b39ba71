/*
 * Builds RequestCallSpecs for the video endpoints through MosaicCallBuilderUtil. The categories
 * call uses VideosCategoryResponseHandler, while a category's videos and the search both use
 * VideosDetailResponseHandler with VideosDetailViewObject beans. These two calls parse dates in
 * the device's default time zone. None of the calls sends a start index.
 */
package com.melnofen.android.videos.utils;

import android.content.Context;

import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.TimeZoneUtils;
import com.melnofen.android.mosaic_shared.util.MosaicCallBuilderUtil;
import com.melnofen.android.videos.response.VideosCategoryResponse;
import com.melnofen.android.videos.response.VideosCategoryResponseHandler;
import com.melnofen.android.videos.response.VideosDetailResponse;
import com.melnofen.android.videos.response.VideosDetailResponseHandler;
import com.melnofen.android.videos.uiwrapper.VideosCategoryViewObject;
import com.melnofen.android.videos.uiwrapper.VideosDetailViewObject;

import java.util.List;

/**
 * Call Builder Util for the Videos API calls: the categories, a category's videos and the video search.
 */
public class VideosCallBuilderUtil {

    public static RequestCallSpec getVideoCategories(Context context) {
        // The category list needs no parameters, so null is passed for them.
        return MosaicCallBuilderUtil.getRequestCallSpec(VideosCategoryResponse.class,
                new VideosCategoryResponseHandler(VideosCategoryViewObject.getFactory()),
                "videos/categories", null, context, 1);
    }

    public static RequestCallSpec getVideoCategoryPreviews(Context context, String categoryId, String categoryName) {
        // Only category=<id> is sent.
        List<CollectionUtils.KeyValuePair<String, String>> params = CollectionUtils.listOf(CollectionUtils.pair("category", categoryId));
        // Dates in the response are read in the default time zone from TimeZoneUtils when the spec
        // is built.
        return MosaicCallBuilderUtil.getRequestCallSpec(VideosDetailResponse.class,
                new VideosDetailResponseHandler(VideosDetailViewObject.getFactory(), TimeZoneUtils.getDefaultTimeZone()),
                "videos/videos", params, context, 1);
    }

    public static RequestCallSpec getVideosSearchCall(Context context, String query) {
        // The query is sent as q, with no paging parameter.
        List<CollectionUtils.KeyValuePair<String, String>> params = CollectionUtils.listOf(CollectionUtils.pair("q", query));
        return MosaicCallBuilderUtil.getRequestCallSpec(VideosDetailResponse.class,
                new VideosDetailResponseHandler(VideosDetailViewObject.getFactory(), TimeZoneUtils.getDefaultTimeZone()),
                "videos/search", params, context, 1);
    }
}
