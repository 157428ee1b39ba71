/*
 * Loads the campus's sports and their teams through the shared request queue and shows them as an
 * expandable list, with sports as groups and teams as children. The answer comes back on the event
 * bus to the two @Subscribe methods. An error goes to the shared error handling, and a result goes
 * through doPopulateView to populateView. populateView also compares the list's hash with the one
 * saved in the preferences; on a change it broadcasts the kill action that AthleticsKillReceiver
 * instances act on. A tap on a team starts AthleticsTabActivity for that team.
 */
package com.melnofen.android.athletics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.melnofen.android.athletics.R;
import com.melnofen.android.athletics.response.AthleticsListResponse;
import com.melnofen.android.athletics.uiwrapper.AthleticsSportViewObject;
import com.melnofen.android.athletics.uiwrapper.AthleticsTeamViewObject;
import com.melnofen.android.athletics.util.AthleticsAnalytics;
import com.melnofen.android.athletics.util.AthleticsCallBuilderUtil;
import com.melnofen.android.athletics.util.AthleticsState;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.mosaic_shared.activity.ExpandableDataListActivity;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.uiwrapper.ViewObjectExpandableListAdapter;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The athletics module's entry: the sports of the campus with their teams; a team opens its news/schedule/scores tabs.
 */
public class AthleticsListActivity extends ExpandableDataListActivity
{
	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
		super.safeOnCreate(savedInstanceState);

		AppDescriptor descriptor = AppDescriptor.getAppDescriptor(this);
		// Marks athletics as the current module; safeOnDestroy removes it again with the same
		// module id.
		descriptor.setCurrentModule(InterModuleConstants.ATHLETICS.getModuleID());

		// Sport icons are kept per campus
		AthleticsState.setCurrentAthleticsIconDir(descriptor.getCurrentCampus().getCampusID());

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(TCR.getString("athletics", R.string.athletics));
	}

	@Override
	public void safeOnResume()
	{
		super.safeOnResume();

		// Loads only on the first resume or while no data has been shown, so returning from a team
		// screen keeps the list without a new request.
		if (!hasBeenPopulated())
		{
			startDataLoad();
		}
	}

	@Override
	public void safeOnDestroy()
	{
		super.safeOnDestroy();

		AppDescriptor.getAppDescriptor(this).removeModule(InterModuleConstants.ATHLETICS.getModuleID());
	}

	@Override
	public void startDataLoad()
	{
		RequestCallSpec request = AthleticsCallBuilderUtil.getSportsListWebCall(getApplicationContext());
		MosaicDataRequestor.getInstance().enqueueRequest(request);
		Logger.info("AthleticsListActivity: enqueueing request for data");
	}

	@Subscribe
	public void onAthleticsListResponseError(AthleticsListResponse.Error event)
	{
		handleTaskException(event.getThrowable(), AthleticsListResponse.class, (RequestCallSpec) event.getRequest());
	}

	@Subscribe
	public void onAthleticsListResponse(AthleticsListResponse response)
	{
		Logger.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
		doPopulateView(response);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void populateView(Object data)
	{
		AthleticsListResponse response = (AthleticsListResponse) data;
		List<AthleticsSportViewObject> sports = response.getResult();

		if (sports == null || sports.isEmpty())
		{
			displayText(getString(TCR.getString("no_team_available", R.string.no_team_available)), R.color.black);
		}
		else
		{
			// Built in the same order as sports, so the teams at index i are the children of the
			// sport group at index i.
			List<List<AthleticsTeamViewObject>> teams = new ArrayList<List<AthleticsTeamViewObject>>();
			for (AthleticsSportViewObject sport : sports)
			{
				teams.add(sport.getTeams());
			}

			setListAdapter(new ViewObjectExpandableListAdapter<AthleticsSportViewObject, AthleticsTeamViewObject>(this,
					sports, R.layout.athletics_list_item, 0, 0, 0, teams, R.layout.athletics_list_item, 0, 0, 0));
		}

		// Runs after either branch, so the hash is also checked and saved when the list is empty.
		checkHash(response.getHashValue());
	}

	/**
	 * Saves the hash of the sports list; when it changed, tells the user and closes the team screens still open.
	 */
	private void checkHash(String hashValue)
	{
		MosaicAndroidPrefs prefs = (MosaicAndroidPrefs) BbApplication.getInstance().getAndroidPrefs();
		String savedHash = prefs.getAthleticsHashValue();

		// Example: with "a" saved and "b" received, the toast shows, the kill broadcast goes out
		// and then "b" is saved. On the first load nothing is saved yet, so the hash is only
		// stored.
		if (savedHash != null && !savedHash.equals(hashValue))
		{
			Toast.makeText(this, TCR.getString("athletics_updated", R.string.athletics_updated), Toast.LENGTH_LONG).show();
			sendBroadcast(new Intent(AthleticsKillReceiver.ATHLETICS_KILL_ACTION));
		}

		// Saved after the comparison, so the next load compares against this value.
		prefs.saveAthleticsHashValue(hashValue);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
	{
		ExpandableListAdapter adapter = getExpandableListAdapter();
		AthleticsSportViewObject sport = (AthleticsSportViewObject) adapter.getGroup(groupPosition);
		AthleticsTeamViewObject team = (AthleticsTeamViewObject) adapter.getChild(groupPosition, childPosition);

		// The team's code identifies the team both in analytics and as the TEAM_ID extra for the
		// tab screen, which also gets the sport's name.
		AthleticsAnalytics.teamOpened(MosaicAnalyticsUtil.get(this), team.code);

		Intent intent = new Intent(this, AthleticsTabActivity.class);
		intent.putExtra(AthleticsTabActivity.TEAM_ID, team.code);
		intent.putExtra(AthleticsTabActivity.SPORT_NAME, sport.getSportName());
		startActivity(intent);

		// True marks the child click as handled.
		return true;
	}
}
