/*
 * Builds RequestCallSpecs for the photo endpoints through MosaicCallBuilderUtil. Each call pairs a
 * response class with a new parser: the category list goes to PhotosCategoryResponse, and a
 * category's photos or a search goes to PhotosResponse. Paging is set by the start index the
 * caller passes.
 */
package com.melnofen.android.photos.util;

import android.content.Context;

import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.CollectionUtils.KeyValuePair;
import com.melnofen.android.mosaic_shared.util.MosaicCallBuilderUtil;
import com.melnofen.android.photos.data.PhotoSet;
import com.melnofen.android.photos.response.PhotosCategoryResponse;
import com.melnofen.android.photos.response.PhotosCategoryResponseHandler;
import com.melnofen.android.photos.response.PhotosResponse;
import com.melnofen.android.photos.response.PhotosResponseHandler;
import com.melnofen.android.photos.uiwrapper.PhotosCategoryViewObject;
import com.melnofen.android.photos.uiwrapper.PhotosViewObject;

import java.util.List;

public class PhotosCallBuilderUtil {

	public static RequestCallSpec getPhotosCategories(Context context) {
		// The category list needs no parameters, so null is passed for them.
		return MosaicCallBuilderUtil.getRequestCallSpec(
				PhotosCategoryResponse.class,
				new PhotosCategoryResponseHandler(PhotosCategoryViewObject.getFactory()),
				"photos/categories", null, context, 1);
	}

	public static RequestCallSpec getPhotosForCategory(Context context, String categoryId, int start) {
		// The start index is sent as a decimal string, so start 20 becomes start=20 next to
		// category=<id>.
		List<KeyValuePair<String, String>> params = CollectionUtils.listOf(
				CollectionUtils.pair("category", categoryId),
				CollectionUtils.pair("start", Integer.toString(start)));
		return MosaicCallBuilderUtil.getRequestCallSpec(
				PhotosResponse.class,
				new PhotosResponseHandler(PhotoSet.getFactory(), PhotosViewObject.getFactory()),
				"photos/photos", params, context, 1);
	}

	public static RequestCallSpec getPhotosSearchCall(Context context, String query, int start) {
		// The search sends the query as q, with the same start paging as the category call.
		List<KeyValuePair<String, String>> params = CollectionUtils.listOf(
				CollectionUtils.pair("q", query),
				CollectionUtils.pair("start", Integer.toString(start)));
		return MosaicCallBuilderUtil.getRequestCallSpec(
				PhotosResponse.class,
				new PhotosResponseHandler(PhotoSet.getFactory(), PhotosViewObject.getFactory()),
				"photos/search", params, context, 1);
	}
}
