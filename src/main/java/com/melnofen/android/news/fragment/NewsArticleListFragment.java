package com.melnofen.android.news.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.mosaic_shared.fragment.CategoryListFragment;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.melnofen.android.news.R;
import com.melnofen.android.news.data.NewsArticle;
import com.melnofen.android.news.response.NewsArticleResponse;
import com.melnofen.android.news.uiwrapper.NewsArticleListAdapter;
import com.melnofen.android.news.util.NewsCallBuilderUtil;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * The {@code NewsArticleListFragment} class is the main Fragment for the list of NewsArticle summaries
 * in a specific category.
 * 
 * <p>{@code NewsArticleListFragment} contains a {@link NewsArticleListAdapter} that wraps an arraylist of NewsArticle items,
 * as well as displaying text upon an empty response</p>
 * 
 * <p>It enqueues a NewsArticleRequest to retrieve a {@code NewsArticleResponse} when resumed and has a callback method
 * that is used on response from the request.</p>
 */
public class NewsArticleListFragment extends CategoryListFragment{

    protected static final int LAYOUT_TYPE = R.layout.article_list_item;

    // Boolean for alternative construction and use of class
    protected boolean _showLatestNews = false;

    public interface OnArticleSelectedListener {
        /** Called when an article has been selected in the list */
        public void onArticleSelected(NewsArticle article);
    }

    OnArticleSelectedListener _articleSelectedListener;

    @Subscribe
    public void onNewsArticleResponseError(NewsArticleResponse.Error event) {
        handleTaskException(event.getThrowable(), NewsArticleResponse.class, (RequestCallSpec) event.getRequest());
    }

    @Subscribe
    public void onNewsArticleResponse(NewsArticleResponse response) {
        Logger.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
        doPopulateView(response);
    }

    @Override
    public void safeOnAttach(Activity activity) {
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            _articleSelectedListener = (OnArticleSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void startDataLoad() {
        if (_showLatestNews){
            RequestCallSpec requestCallSpec = NewsCallBuilderUtil.getMostRecentArticles(getActivity());
            MosaicDataRequestor.getInstance().enqueueRequest(requestCallSpec);
        } else {
            RequestCallSpec requestCallSpec = NewsCallBuilderUtil.getArticlesCall(getActivity(), _categoryId);
            MosaicDataRequestor.getInstance().enqueueRequest(requestCallSpec);
            Logger.info("ArticleListFragment: enqueueing request for data");
        }
    }

    @Override
    public void safeOnResume() {
        super.safeOnResume();
        // Recreate the list on resume
        _hasBeenPopulated = false;
        startDataLoad();
    }

    @Override
    public void populateView(Object object) {
        if (object instanceof NewsArticleResponse) {
            final NewsArticleResponse newsArticleResponse = (NewsArticleResponse) object;
            final List categoryList = newsArticleResponse.getResult();

            if(categoryList == null || categoryList.isEmpty()){
                displayText(TCR.getString("no_articles", R.string.no_articles), R.color.black);
                Logger.info("ArticleListFragment: received response with NO items");
            } else {
                NewsArticleListAdapter adapter = new NewsArticleListAdapter(getActivity(), categoryList, LAYOUT_TYPE, _showLatestNews);
                this.setListAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void safeOnListItemClick(ListView l, View v, int position, long id) {
        // Invalidate the cached articles call
        RequestCallSpec requestCallSpec = NewsCallBuilderUtil.getArticlesCall(getActivity(), _categoryId);
        MosaicDataRequestor.getInstance().removeFromCache(requestCallSpec);

        // Get the selected item from the dataset
        NewsArticle article = (NewsArticle) l.getItemAtPosition(position);

        // Now call the callback on the activity so that it can perform the logic there.
        _articleSelectedListener.onArticleSelected(article);
    }
}
