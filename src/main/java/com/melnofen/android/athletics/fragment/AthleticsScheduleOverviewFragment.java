/*
 * Loads and lists the event schedule for one team. The team id comes from the arguments in
 * safeOnCreate, and every safeOnResume calls startDataLoad, which builds an event request for that
 * team and enqueues it on the shared MosaicDataRequestor. Otto delivers the outcome: a success
 * response is handed to doPopulateView, and an error event is forwarded to handleTaskException
 * with the failed request. populateView shows the events through a list adapter, or shows a
 * no-schedule message when there are none. A tapped row is logged to analytics and passed to the
 * host activity, which must implement OnScheduleSelectedListener.
 */
package com.melnofen.android.athletics.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.athletics.R;
import com.melnofen.android.athletics.response.AthleticsEventInfoResponse;
import com.melnofen.android.athletics.response.AthleticsInfoResponse;
import com.melnofen.android.athletics.uiwrapper.AthleticsScheduleViewObject;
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

public class AthleticsScheduleOverviewFragment extends MosaicDataListFragment
{
	private String _teamID;

	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
		super.safeOnCreate(savedInstanceState);

		Bundle arguments = getArguments();
		if (arguments != null)
		{
			// Stays null when no arguments bundle is supplied, and that null then goes into the
			// event request.
			_teamID = arguments.getString("team_id");
		}
	}

	@Override
	public int getLayout()
	{
		return R.layout.details_card_list_view;
	}

	@Override
	public void safeOnAttach(Activity activity) 
	{
		try 
		{
			_scheduleSelectedListener = (OnScheduleSelectedListener) activity;
		} 
		catch (ClassCastException e) 
		{
			// Rethrows with a message naming the activity, so a host that lacks the interface
			// fails at attach time rather than on its first tap.
			throw new ClassCastException(activity.toString() + " must implement OnScheduleSelectedListener");
		}		
	}

	@Override
	public void safeOnResume()
	{
		super.safeOnResume();

		// Each resume enqueues a fresh request, so coming back to this screen reloads the
		// schedule.
		startDataLoad();
	}

	/**
	 * Send the request to be queued with the {@link MosaicDataRequestor}
	 */
	@Override
	public void startDataLoad()
	{
		// Create the request
		RequestCallSpec request = AthleticsCallBuilderUtil.getSportsEventCall(getActivity().getApplicationContext(), _teamID);
		// Enqueue the request
		MosaicDataRequestor.getInstance().enqueueRequest(request);
		Logger.info("ScheduleOverviewFragment: enqueueing request for data");
	}

	@SuppressWarnings("unused")
	@Subscribe public void onAthleticsEventInfoResponseError(AthleticsInfoResponse.Error event) 
	{
		// Forwards the throwable together with the expected response class and the failed request,
		// which is cast to RequestCallSpec.
		handleTaskException(event.getThrowable(), AthleticsEventInfoResponse.class, (RequestCallSpec) event.getRequest());
	}

	@SuppressWarnings("unused")
	@Subscribe public void onAthleticsEventInfoResponse(AthleticsEventInfoResponse response)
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
		if (response instanceof AthleticsEventInfoResponse)
		{
			// Only an AthleticsEventInfoResponse passes the instanceof check; anything else leaves
			// the screen as it is. getInfo() is cast unchecked, so its elements are assumed to be
			// AthleticsScheduleViewObject.
			AthleticsInfoResponse rs = (AthleticsInfoResponse) response;
			List<AthleticsScheduleViewObject> temp = (List<AthleticsScheduleViewObject>) rs.getInfo();

			// load with default values to start
			if (temp != null && !temp.isEmpty())
			{
				// A new adapter is created for each non-empty response, which replaces rather than
				// extends the previous list.
				ViewObjectListAdapter<AthleticsScheduleViewObject> adapter = 
						new ViewObjectListAdapter<AthleticsScheduleViewObject>(getActivity(), temp, R.layout.schedule_list_item);

				setListAdapter(adapter);
				adapter.notifyDataSetChanged();				
				Logger.info("ScheduleOverviewFragment: received response with item count: " + temp.size());
			}
			else 
			{// no Schedules found
				// A null list and an empty list both end here: the localized no-schedule text is
				// shown in black.
				displayText(TCR.getString("no_schedule", R.string.no_schedule), R.color.black);
				Logger.info("ScheduleOverviewFragment: received response with NO items");
			}
		}
	}

	@Override
	public void safeOnListItemClick(ListView l, View v, int position, long id)
	{
		// The tapped item is read from the adapter and cast to AthleticsScheduleViewObject, the
		// same type the adapter was built with in populateView.
		AthleticsScheduleViewObject schedule = ((AthleticsScheduleViewObject)l.getItemAtPosition(position));
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Schedule", schedule.getTitle());
		// The schedule title is tagged under the key "Schedule" and sent to the analytics tracker
		// before the activity is notified.
		MosaicLocalyticsUtil.tagEvent(getActivity(), "Athletics Schedule Detail", params);
		// Analytics
		AthleticsAnalytics.scheduleDetail(MosaicAnalyticsUtil.get(getActivity()), schedule.getTitle());
		_scheduleSelectedListener.onScheduleSelected(schedule);
	}

	/**
	 * Assigned in safeOnAttach and used only when a row is tapped.
	 */
	OnScheduleSelectedListener _scheduleSelectedListener;

	/** 
	 * Interface that must be implemented by the activity that listens for event/schedule selection.
	 */
	public interface OnScheduleSelectedListener
	{
		/**
		 * Receives the schedule entry at the tapped row's position.
		 */
		void onScheduleSelected(AthleticsScheduleViewObject event);
	}

	
}
