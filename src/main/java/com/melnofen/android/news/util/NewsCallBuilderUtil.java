/*
 * Builds the request specs for the news screens' four server calls. Each method asks
 * MosaicCallBuilderUtil for a spec from a relative path, optional query pairs and a response
 * handler, and may then change the retry delay before returning it. Category responses go through
 * a handler built on NewsCategoryViewObject's factory. Article, search and recent responses share
 * NewsArticleResponseHandler, built with the default time zone and NewsArticleViewObject's
 * context-bound factory.
 */
package com.melnofen.android.news.util;

import android.content.Context;

import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.TimeZoneUtils;
import com.melnofen.android.mosaic_shared.response.TCCategoryResponse;
import com.melnofen.android.mosaic_shared.response.TCCategoryResponseHandler;
import com.melnofen.android.mosaic_shared.util.MosaicCallBuilderUtil;
import com.melnofen.android.news.response.NewsArticleResponse;
import com.melnofen.android.news.response.NewsArticleResponseHandler;
import com.melnofen.android.news.uiwrapper.NewsArticleViewObject;
import com.melnofen.android.news.uiwrapper.NewsCategoryViewObject;

import java.util.List;

public class NewsCallBuilderUtil {
	
	public static RequestCallSpec getCategoriesCall(Context context) {
		RequestCallSpec spec = MosaicCallBuilderUtil.getRequestCallSpec(
				                    TCCategoryResponse.class,
				                    new TCCategoryResponseHandler(NewsCategoryViewObject.getFactory()),
				                    "news/categories", null, context, 5);
		// Categories wait 86,400,000 ms between retries, far longer than the one-minute delay of
		// the article and search calls.
		spec.setRetryDelay(24 * 60 * 60 * 1000L); //one day
		return spec;
	}
	
	public static RequestCallSpec getArticlesCall(Context context, String categoryId) {
		// Only the category id is sent, as the "category" pair; the categories and recent calls
		// pass null instead of a parameter list.
		List<CollectionUtils.KeyValuePair<String, String>> params = CollectionUtils.listOf(CollectionUtils.pair("category", categoryId));
		
		RequestCallSpec spec = MosaicCallBuilderUtil.getRequestCallSpec(
				                    NewsArticleResponse.class,
				                    new NewsArticleResponseHandler(TimeZoneUtils.getDefaultTimeZone(), NewsArticleViewObject.getFactory(context)),
				                    "news/articles", params, context, 5);
		spec.setRetryDelay(60 * 1000L); //one minute
		return spec;
	}
	
	public static RequestCallSpec getSearchResultsCall(Context context, String searchString, String categoryId) {
		// Search filters by both the query text, sent as "q", and the category.
		List<CollectionUtils.KeyValuePair<String, String>> params = CollectionUtils.listOf(CollectionUtils.pair("q", searchString),
				                           CollectionUtils.pair("category", categoryId));
		
		RequestCallSpec spec = MosaicCallBuilderUtil.getRequestCallSpec(
								NewsArticleResponse.class,
		                        new NewsArticleResponseHandler(TimeZoneUtils.getDefaultTimeZone(), NewsArticleViewObject.getFactory(context)),
		                        "news/search", params, context, 5);
		spec.setRetryDelay(60 * 1000L); //one minute
		return spec;
	}
	
	public static RequestCallSpec getMostRecentArticles(Context context) {
		// Unlike the other calls, this one passes 1 instead of 5 as the final argument and sets no
		// retry delay, so it keeps whatever delay getRequestCallSpec gave it.
		RequestCallSpec spec = MosaicCallBuilderUtil.getRequestCallSpec(
				                    NewsArticleResponse.class,
				                    new NewsArticleResponseHandler(TimeZoneUtils.getDefaultTimeZone(), NewsArticleViewObject.getFactory(context)),
				                    "news/recent", null, context, 1);
		return spec;
	}
}
