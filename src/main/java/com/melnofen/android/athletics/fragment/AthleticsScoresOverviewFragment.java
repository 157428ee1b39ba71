/*
 * Shows the score list for one team. The team ID is read from the fragment arguments at create
 * time. Every resume enqueues a scores request on the shared requestor. The matching response
 * arrives through an Otto @Subscribe method and is handed to the base class's doPopulateView,
 * while failures go to handleTaskException; populateView builds the list rows from a response.
 * Tapping a row sends analytics, tags a Localytics event and passes the item to the host activity,
 * which safeOnAttach requires to implement OnScoresSelectedListener.
 */
package com.melnofen.android.athletics.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.athletics.R;
import com.melnofen.android.athletics.response.AthleticsInfoResponse;
import com.melnofen.android.athletics.response.AthleticsScoresInfoResponse;
import com.melnofen.android.athletics.uiwrapper.AthleticsScoresViewObject;
import com.melnofen.android.athletics.util.AthleticsAnalytics;
import com.melnofen.android.athletics.util.AthleticsCallBuilderUtil;
import com.melnofen.android.athletics.util.AthleticsScoresListAdapter;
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

public class AthleticsScoresOverviewFragment extends MosaicDataListFragment {
	// The container Activity must implement this interface so the frag can
	// deliver messages
	public interface OnScoresSelectedListener {
		/** Called by ScoresOverviewFragment when a score is selected */
		public void onScoresSelected(AthleticsScoresViewObject score);
	}

	/**
	 * Set in safeOnAttach and called in safeOnListItemClick, so the host activity receives every
	 * row tap.
	 */
	OnScoresSelectedListener _scoresSelectedListener;

	/**
	 * Taken from the "team_id" argument and passed as is to the call builder; it stays null when
	 * the fragment has no arguments.
	 */
	private String _teamID;

	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
		super.safeOnCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			_teamID = args.getString("team_id");
		}

	}

	@Override
	public int getLayout() {
		return R.layout.details_card_list_view;
	}

	@Override
	public void safeOnResume() {
		super.safeOnResume();
		// Loading here rather than in safeOnCreate means the scores are fetched again each time
		// the fragment returns to the foreground.
		startDataLoad();
	}

	@Override
	public void startDataLoad() {
		// getActivity() must be non-null here, so this only works while the fragment is attached.
		RequestCallSpec sss = AthleticsCallBuilderUtil.getSportsScoresCall(getActivity().getApplicationContext(), _teamID);
		
		MosaicDataRequestor.getInstance().enqueueRequest(sss);
		Logger.info("ScoresOverviewFragment: enqueueing request for data");
	}

	@Subscribe
	public void onAthleticsScoresInfoResponseError(AthleticsInfoResponse.Error e) {
		// The subscribed type is the shared AthleticsInfoResponse.Error, so Otto delivers any
		// posted error of that type here, and each one is reported against
		// AthleticsScoresInfoResponse.
		handleTaskException(e.getThrowable(), AthleticsScoresInfoResponse.class, (RequestCallSpec) e.getRequest());
	}

	@Subscribe
	public void onAthleticsScoresInfoResponse(AthleticsScoresInfoResponse response) {

		Logger.info(this.getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
		doPopulateView(response);
	}

	@Override
	public void populateView(Object data) {

		AthleticsScoresInfoResponse releventResponse;
		// Data of any other type is ignored and the current view is left as it was.
		if (data instanceof AthleticsScoresInfoResponse) {
			releventResponse = (AthleticsScoresInfoResponse) data;

			// getInfo returns a raw Vector, so its elements are assumed to be
			// AthleticsScoresViewObject without a check.
			List<AthleticsScoresViewObject> events = releventResponse.getInfo();

			// A null list and an empty list are both shown as the "no scores" message instead of
			// an empty list.
			if (events != null && !events.isEmpty()) {

				AthleticsScoresListAdapter adapter = new AthleticsScoresListAdapter(getActivity(), events, R.layout.scores_list_item);
				setListAdapter(adapter);
				adapter.notifyDataSetChanged();

				Logger.info("ScoresOverviewFragment: received response with item count: " + events.size());

			} else {
				displayText(TCR.getString("no_scores", R.string.no_scores), R.color.black);
				Logger.info("ScoresOverviewFragment: received response with NO items");
			}
		}

	}

	@Override
	public void safeOnAttach(Activity activity) {
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// The cast fails at attach time, not at the first tap, when the activity lacks the
			// interface.
			_scoresSelectedListener = (OnScoresSelectedListener) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnScoresSelectedListener");
		}

	}

	@Override
	public void safeOnListItemClick(final ListView l, final View v, final int position, final long id) {
		// The row object is taken from the list itself, so it is whatever the adapter holds at
		// that position.
		final AthleticsScoresViewObject selected = (AthleticsScoresViewObject) l.getItemAtPosition(position);

		// Doing the analytics call for score detail
		AthleticsAnalytics.scoreDetail(MosaicAnalyticsUtil.get(getActivity()), selected.getStringScore(), "", selected.title);

		// Tagging the selected team for Localytics
		HashMap<String, String> attributes = new HashMap<String, String>();
		// The Localytics attribute uses the row's title as the team value, the same title sent to
		// scoreDetail above.
		attributes.put("Team", selected.title);
		MosaicLocalyticsUtil.tagEvent(getActivity(), "Athletics Scores Detail", attributes);

		// Notify the parent activity of selected item
		_scoresSelectedListener.onScoresSelected(selected);

	}

}
