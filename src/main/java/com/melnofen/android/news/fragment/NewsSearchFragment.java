/*
 * Search results screen for news articles. safeOnCreate reads the query, display text and category
 * id from the fragment arguments, so it must run before startDataLoad. startDataLoad records the
 * search in two analytics systems and enqueues the search request. Otto delivers the response or
 * error to the subscriber methods. populateView then shows either a no-articles message or a list
 * grouped under headings by category.
 */
package com.melnofen.android.news.fragment;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.uiwrapper.SeparatedListAdapter;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.melnofen.android.news.R;
import com.melnofen.android.news.response.NewsArticleResponse;
import com.melnofen.android.news.uiwrapper.NewsArticleViewObject;
import com.melnofen.android.news.util.NewsAnalytics;
import com.melnofen.android.news.util.NewsCallBuilderUtil;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;

/**
 * The {@code NewsSearchFragment} class is the Fragment that contains the search results.
 * 
 * <p>{@code NewsSearchFragment} extends the {@link NewsArticleListFragment} base class and displays the results
 * in a list</p>
 */
public class NewsSearchFragment extends NewsArticleListFragment {

	private static final int LAYOUT_HEADER = R.layout.header_layout;
	public String _searchQuery;
	public String _searchDisplay;

	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
		super.safeOnCreate(savedInstanceState);

		// Get search information from the arguments
		Bundle bundle = getArguments();
		// Without arguments these fields keep their earlier values, so the request is built from
		// whatever query and category were already set.
		if (bundle != null) {
			_categoryId = bundle.getString("CATEGORY_ID");
			_searchQuery = bundle.getString("query");
			_searchDisplay = bundle.getString("search_display");
		}
	}

	@Override
	public void startDataLoad() {
		// Cleared before every new request so the coming response is handled as a fresh
		// population.
		_hasBeenPopulated = false;
		// Tag the search in analytics and Localytics
		NewsAnalytics.didSearch(MosaicAnalyticsUtil.get(getActivity()), _searchQuery);
		HashMap<String, String> tagMap = new HashMap<String, String>();
		tagMap.put("Query", _searchQuery);
		MosaicLocalyticsUtil.tagEvent(getActivity(), "CoreNews Did Search", tagMap);
		
		// Load up the request
		RequestCallSpec requestCallSpec = NewsCallBuilderUtil.getSearchResultsCall(getActivity(), _searchQuery, _categoryId);
		MosaicDataRequestor.getInstance().enqueueRequest(requestCallSpec);
		Logger.info("SearchCoursesFragment: enqueueing request for data");
	}

	@Override
	@Subscribe
	public void onNewsArticleResponseError(NewsArticleResponse.Error event) {
		// The error's request is cast to RequestCallSpec, so the error must come from a request
		// built as one, such as the search call enqueued in startDataLoad.
		handleTaskException(event.getThrowable(), NewsArticleResponse.class, (RequestCallSpec) event.getRequest());
	}

	@Override
	@Subscribe
	public void onNewsArticleResponse(NewsArticleResponse response) {
		Logger.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
		doPopulateView(response);
	}

	@Override
	public void populateView(Object object) {
		if (object instanceof NewsArticleResponse) {
			NewsArticleResponse newsArticleResponse = (NewsArticleResponse) object;
			List articleList = newsArticleResponse.getResult();

			// getResult must return a non-null list here; an empty list shows a message in black
			// instead of an adapter.
			if (articleList.size() == 0) {
				displayText(TCR.getString("no_articles", R.string.no_articles), R.color.black);
				Logger.info("SearchCoursesFragment: received response with NO items");
			} else {
				// The adapter is built from the full list and the header layout, and its sections
				// are added before it is attached to the list.
				SeparatedListAdapter<NewsArticleViewObject> seplistAdapter = new SeparatedListAdapter<NewsArticleViewObject>(getActivity(), LAYOUT_TYPE, articleList, LAYOUT_HEADER);
				addSections(seplistAdapter, articleList);
				setListAdapter(seplistAdapter);
			}
		}
	}

	/**
	 * Groups runs of consecutive articles that share their last category; it does not sort. For
	 * example, last categories A, A, B, A give three sections: A with 2 items, B with 1 and A with
	 * 1. It is only reached with a non-empty list; an empty one would still add a final empty
	 * section headed "".
	 */
	private void addSections(SeparatedListAdapter<NewsArticleViewObject> mainAdapter, List<NewsArticleViewObject> articleList) {
		List<NewsArticleViewObject> sectionList = CollectionUtils.newList();
		String current = "";
		String next = "";

		for (int i = 0; i < articleList.size(); i++) {
			// Get the last category of each article
			next = articleList.get(i).getCategories().get(articleList.get(i).getCategories().size() - 1).toString();
			// The first article always opens a section, since current still holds the initial "".
			if (i == 0 || current.equals(next)) {
				sectionList.add(articleList.get(i));
			}
			else { // Category change and not the first 
				// A change of category closes the section collected so far under the previous
				// category's name.
				mainAdapter.addSection(current, new ArrayAdapter<NewsArticleViewObject>(getActivity(), LAYOUT_TYPE, sectionList));
				sectionList = CollectionUtils.newList();
				// Add the offending item that changed the category to the new sectionList
				sectionList.add(articleList.get(i));
			}
			// Carries this article's category forward, so the next article is compared with it and
			// the final section gets its heading from it.
			current = next;
		}
		// Last category section
		mainAdapter.addSection(current, new ArrayAdapter<NewsArticleViewObject>(getActivity(), LAYOUT_TYPE, sectionList));
	}
}
