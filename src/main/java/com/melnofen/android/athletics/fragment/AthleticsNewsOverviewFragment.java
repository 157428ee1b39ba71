/*
 * Loads and lists news articles for one team. The team id comes from the arguments in
 * safeOnCreate, and every safeOnResume calls startDataLoad, which builds a request for that team
 * and enqueues it on the shared MosaicDataRequestor. Results arrive as Otto events: a success
 * response is handed to doPopulateView, and an error event goes to handleTaskException together
 * with the failed request. populateView turns a news response into either a list adapter or a
 * no-news message. Tapping a row records analytics and passes the article to the host activity,
 * which must implement OnNewsArticleSelectedListener or attaching fails.
 */
package com.melnofen.android.athletics.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.athletics.R;
import com.melnofen.android.athletics.data.AthleticsNews;
import com.melnofen.android.athletics.response.AthleticsInfoResponse;
import com.melnofen.android.athletics.response.AthleticsNewsInfoResponse;
import com.melnofen.android.athletics.uiwrapper.AthleticsNewsViewObject;
import com.melnofen.android.athletics.util.AthleticsAnalytics;
import com.melnofen.android.athletics.util.AthleticsCallBuilderUtil;
import com.melnofen.android.core.listview.ViewObjectListAdapter;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataListFragment;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AthleticsNewsOverviewFragment extends MosaicDataListFragment
{
	private String _teamID;

	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
		super.safeOnCreate(savedInstanceState);

		Bundle arguments = getArguments();
		if (arguments != null)
		{
			// Stays null when no arguments bundle is supplied, and that null is then passed into
			// the request built by startDataLoad.
			_teamID = arguments.getString("team_id");
		}
	}

	@Override
	public int getLayout()
	{
		return R.layout.details_card_list_view;
	}

	@Override
	public void safeOnResume()
	{
		super.safeOnResume();

		// Loading on every resume means each return to this screen enqueues a new request rather
		// than keeping the last list.
		startDataLoad();
	}

	/**
	 * Send the request to be queued with the {@link MosaicDataRequestor}
	 */
	@Override
	public void startDataLoad()
	{
		// Create the request
		RequestCallSpec request = AthleticsCallBuilderUtil.getSportsNewsCall(getActivity().getApplicationContext(), _teamID);
		// Enqueue the request
		MosaicDataRequestor.getInstance().enqueueRequest(request);
		Logger.info("NewsOverviewFragment: enqueueing request for data");
	}

	@SuppressWarnings("unused")
	@Subscribe public void onAthleticsNewsInfoResponseError(AthleticsInfoResponse.Error event) 
	{
		// The throwable is forwarded together with the expected response class and the request
		// that failed; the request is cast to RequestCallSpec.
		handleTaskException(event.getThrowable(), AthleticsNewsInfoResponse.class, (RequestCallSpec) event.getRequest());
	}

	@SuppressWarnings("unused")
	@Subscribe public void onAthleticsNewsInfoResponse(AthleticsNewsInfoResponse response)
	{
		// Set the response data
		Logger.info(this.getClass().getSimpleName()
				+ " received response: " + response.getClass().getSimpleName());
		doPopulateView(response);
	}

	/**
	 * Sets the view data. 
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void populateView(Object response)
	{
		// Set initial adapter
		if (response instanceof AthleticsNewsInfoResponse)
		{
			// Only an AthleticsNewsInfoResponse gets past the instanceof check; any other object
			// leaves the screen unchanged. getInfo() is cast without a check, so its elements are
			// taken to be AthleticsNewsViewObject.
			AthleticsInfoResponse rs = (AthleticsInfoResponse) response;
			List<AthleticsNewsViewObject> temp = (List<AthleticsNewsViewObject>) rs.getInfo();

			// load with default values to start
			if (temp != null && !temp.isEmpty())
			{
				// A new adapter is built for every non-empty response, so each load replaces the
				// previous list rather than appending to it.
				ViewObjectListAdapter<AthleticsNewsViewObject> adapter = 
						new ViewObjectListAdapter<AthleticsNewsViewObject>(getActivity(), temp, R.layout.news_list_item);

				setListAdapter(adapter);
				adapter.notifyDataSetChanged();				

				Logger.info("NewsOverviewFragment: received response with item count: " + temp.size());
			}
			else 
			{// no news found
				// A null list and an empty list are handled the same way: the localized no-news
				// text is shown in black in place of the list.
				displayText(TCR.getString("no_news", R.string.no_news), R.color.black);

				Logger.info("NewsOverviewFragment: received response with NO items");
			}
		}
	}

	/**
	 * Sets the activity as the OnArticleSelectedListener. Throws an exception if said activity does
	 * not implement OnArticleSelectedListener
	 */
	@Override
	public void safeOnAttach(Activity activity) 
	{
		try 
		{
			_newsArticleSelectedListener = (OnNewsArticleSelectedListener) activity;
		} 
		catch (ClassCastException e) 
		{
			// Rethrows with a message naming the activity, so a host that lacks the interface
			// fails at attach time instead of on its first item click.
			throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
		}		
	}

	@Override
	public void safeOnListItemClick(ListView l, View v, int position, long id)
	{
		// The item at the tapped position is taken from the ListView's adapter and cast to
		// AthleticsNews.
		AthleticsNews article = ((AthleticsNews)l.getItemAtPosition(position));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("News", article.title);
		// The article title is tagged under the key "News" and then sent to the analytics tracker,
		// both before control passes to the activity.
		MosaicLocalyticsUtil.tagEvent(getActivity(), "Athletics News Detail", params);
		// Analytics
		AthleticsAnalytics.newsDetail(MosaicAnalyticsUtil.get(getActivity()), article.title);
		_newsArticleSelectedListener.onNewsArticleSelected(article);
	}

	/**
	 * Set in safeOnAttach and read only by safeOnListItemClick, so item clicks depend on the
	 * fragment having been attached first.
	 */
	OnNewsArticleSelectedListener _newsArticleSelectedListener;

	/** 
	 * Interface that must be implemented by the activity that listens for events
	 */
	public interface OnNewsArticleSelectedListener
	{
		/**
		 * Called once for each tapped row, with the article at that row's position.
		 */
		void onNewsArticleSelected(AthleticsNews article);
	}

}
