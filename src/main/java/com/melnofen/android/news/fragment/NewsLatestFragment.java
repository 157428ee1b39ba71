package com.melnofen.android.news.fragment;

import android.os.Bundle;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.news.response.NewsArticleResponse;
import com.squareup.otto.Subscribe;

/**
 * The {@code NewsLatestFragment} class is the main Fragment for the list of most recent NewsArticle summaries.
 * 
 * <p>{@code NewsLatestFragment} contains a {@link NewsArticleListAdapter} that wraps an arraylist of NewsArticle items,
 * as well as displaying text upon an empty response</p>
 * 
 * <p>It enqueues a NewsArticleRequest to retrieve a {@code NewsArticleResponse} when resumed and has a callback method
 * that is used on response from the request.</p>
 */
public class NewsLatestFragment extends NewsArticleListFragment {

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);
        // null categoryId makes request call use the most recentArticles endpoint
        _categoryId = null;
        // Set boolean to true to retrieve latest articles
        _showLatestNews = true;
    }

    @Override
    @Subscribe
    public void onNewsArticleResponseError(NewsArticleResponse.Error event) {
        handleTaskException(event.getThrowable(), NewsArticleResponse.class, (RequestCallSpec) event.getRequest());
    }

    @Override
    @Subscribe
    public void onNewsArticleResponse(NewsArticleResponse response) {
        Logger.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
        doPopulateView(response);
    }
}
