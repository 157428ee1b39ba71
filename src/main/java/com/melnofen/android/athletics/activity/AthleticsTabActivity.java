/*
 * Shows one team's athletics content as three action-bar tabs (news, schedule, scores), each
 * loading an overview fragment into the shared content container, and swaps in a detail fragment
 * when an item in an overview is picked. The overview fragments report picks through the three
 * listener callbacks, which pack the item's fields into a Bundle and push a detail fragment onto
 * the back stack. _tabsLoading and _detailsDisplayed are shared between safeOnCreate,
 * onTabSelected and the selection callbacks. Together they let a restored activity either keep its
 * detail screen or reload the overview. A broadcast receiver is registered on create and
 * unregistered on destroy.
 */
package com.melnofen.android.athletics.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.TaskStackBuilder;

import com.actionbarsherlock.app.ActionBar;
import com.melnofen.android.athletics.R;
import com.melnofen.android.athletics.data.AthleticsNews;
import com.melnofen.android.athletics.fragment.AthleticsNewsDetailFragment;
import com.melnofen.android.athletics.fragment.AthleticsNewsOverviewFragment;
import com.melnofen.android.athletics.fragment.AthleticsScheduleDetailFragment;
import com.melnofen.android.athletics.fragment.AthleticsScheduleOverviewFragment;
import com.melnofen.android.athletics.fragment.AthleticsScoresDetailFragment;
import com.melnofen.android.athletics.fragment.AthleticsScoresOverviewFragment;
import com.melnofen.android.athletics.uiwrapper.AthleticsScheduleViewObject;
import com.melnofen.android.athletics.uiwrapper.AthleticsScoresViewObject;
import com.melnofen.android.athletics.util.AthleticsAnalytics;
import com.melnofen.android.core.util.UiUtils;
import com.melnofen.android.mosaic_shared.activity.MosaicFragmentActivity;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.HashMap;

public class AthleticsTabActivity extends MosaicFragmentActivity implements ActionBar.TabListener, AthleticsNewsOverviewFragment.OnNewsArticleSelectedListener, AthleticsScheduleOverviewFragment.OnScheduleSelectedListener, AthleticsScoresOverviewFragment.OnScoresSelectedListener
{
    // Id of the team being shown
    private String _teamID;
	
	// Receiver for the athletics kill action
    private AthleticsKillReceiver _intentReceiver = null;
 
    // While this is true tab selections are ignored
	boolean _tabsLoading = false;
    /**
     * True after a selection callback commits a detail fragment and false after onTabSelected
     * loads an overview; it is saved with the state so a restore knows whether to keep the detail
     * screen.
     */
    boolean _detailsDisplayed = false;
    
	// Used when saving state
	public static final String SELECTED_TAB = "selected_tab";
	/**
	 * Keys in the saved-state Bundle: the selected tab position (0 news, 1 schedule, 2 scores) and
	 * the details flag.
	 */
	public static final String DETAILS_DISPLAYED = "details_displayed";
	
	/**
	 * Intent extras read in safeOnCreate; TEAM_ID is also the argument key handed to each overview
	 * fragment.
	 */
	public static final String SPORT_NAME = "sport_name";
	public static final String TEAM_ID = "team_id";
	
	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
        super.safeOnCreate(savedInstanceState);
        
        _teamID = (String)getIntent().getExtras().get(TEAM_ID);
        
		// Listen for the kill action
		_intentReceiver = new AthleticsKillReceiver(this);

		// The receiver only hears broadcasts with this exact action, and it stays registered until
		// safeOnDestroy.
		IntentFilter filters = new IntentFilter("com.melnofen.android.athletics.activity.athleticskillaction");

		registerReceiver(_intentReceiver, filters);
		
        setContentView(R.layout.standard_fragment_container);
		ActionBar bar = getSupportActionBar();
    	bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    	bar.setDisplayHomeAsUpEnabled(true);
    	
    	// Select sport name as title
    	String name = (String)getIntent().getExtras().get(SPORT_NAME);
    	bar.setTitle(name);
    	
    	// Set up the tabs; only the saved tab stays non-null
    	ActionBar.Tab scoresTab = null, scheduleTab = null, newsTab = null;
    	
    	// When restoring state, tab selections are ignored until the saved tab is selected again
    	if(savedInstanceState != null)
    		_tabsLoading = true;
    	
		newsTab = bar.newTab();
        newsTab.setText(getString(TCR.getString("news", R.string.news)));
        newsTab.setTabListener(this);
        bar.addTab(newsTab);
        // Each tab reference survives only when restoring and the saved position matches the order
        // tabs are added (news 0, schedule 1, scores 2). For example, a saved position of 1 leaves
        // only scheduleTab non-null.
        if( (savedInstanceState == null) || (savedInstanceState.getInt(SELECTED_TAB) != 0) ) newsTab = null;
        
        scheduleTab = bar.newTab();
        scheduleTab.setText(getString(TCR.getString("schedule", R.string.schedule)));
        scheduleTab.setTabListener(this);
        bar.addTab(scheduleTab);
        if( (savedInstanceState == null) || (savedInstanceState.getInt(SELECTED_TAB) != 1) ) scheduleTab = null;

        scoresTab = bar.newTab();
        scoresTab.setText(getString(TCR.getString("scores", R.string.scores)));
        scoresTab.setTabListener(this);
        bar.addTab(scoresTab);
        if( (savedInstanceState == null) || (savedInstanceState.getInt(SELECTED_TAB) != 2) ) scoresTab = null;

        // This only runs on a restore whose saved position matched one of the three tabs. On a
        // fresh start no tab is selected here, so the overview comes only from whatever selection
        // the bar reports to onTabSelected.
        if( (savedInstanceState != null) && (scoresTab != null || scheduleTab != null || newsTab != null) )
        {
        	_detailsDisplayed = savedInstanceState.getBoolean(DETAILS_DISPLAYED);
        	
        	// With details shown, select the tab while selections are still ignored so the details stay
        	if(_detailsDisplayed)
        	{
        		// Because _tabsLoading is still true, onTabSelected skips popping the back stack
        		// and replacing content, so the restored detail fragment stays on screen.
        		bar.selectTab(scoresTab != null ? scoresTab : (scheduleTab != null ? scheduleTab : newsTab));
        		_tabsLoading = false;
        	}
        	else
        	{
        		// If we don't have any details displayed then the overview is loaded normally
        		_tabsLoading = false;
        		// The flag is cleared first so this selection goes through onTabSelected and
        		// reloads the overview.
        		bar.selectTab(scoresTab != null ? scoresTab : (scheduleTab != null ? scheduleTab : newsTab));
        	}
        }
	}
	
    @Override
    protected void buildAncestry()
    {
    	// Up goes to the athletics list, and the synthesized task stack is the main activity
    	// followed by that list.
    	_upIntent = new Intent(this, com.melnofen.android.athletics.activity.AthleticsListActivity.class);
    	
    	_taskBuilder = TaskStackBuilder.from(this)
		.addNextIntent(UiUtils.createMainActivityIntent((Context) this))
		.addNextIntent(_upIntent);
	}
    
    @Override
    public void safeOnSaveInstanceState(Bundle outState)
    {
        super.safeOnSaveInstanceState( outState );
        
        // Stores the position of the currently selected tab, which safeOnCreate compares with 0, 1
        // and 2 to pick the tab to reselect.
        outState.putInt(AthleticsTabActivity.SELECTED_TAB, getSupportActionBar().getSelectedTab().getPosition());
        outState.putBoolean(AthleticsTabActivity.DETAILS_DISPLAYED, _detailsDisplayed);
    }
	
	// News Article Selected
	@Override
	public void onNewsArticleSelected(AthleticsNews article)
	{
		// Load news details fragment
        AthleticsNewsDetailFragment details = new AthleticsNewsDetailFragment();

		// Set all arguments for the fragment to display arguments
		Bundle args = new Bundle();
        // The detail fragment reads these argument keys; the date string is taken from the
        // article's date object.
        args.putString("date", article.date.date);
        args.putString("title", article.title);
        args.putString("description", article.description);
        args.putString("image_url", article.imageURL);
        args.putString("link", article.link);
        details.setArguments(args);

        // We're going to replace the content with a fragment and add the transaction to the back stack
    	String backStateName =  AthleticsNewsDetailFragment.class.getName();
    	
    	FragmentManager fragManager = getSupportFragmentManager();
    	FragmentTransaction transaction = fragManager.beginTransaction();

    	// Custom Animation
    	transaction.setCustomAnimations(
    			android.R.anim.fade_in,
    			android.R.anim.fade_out,
    			android.R.anim.fade_in,
    			android.R.anim.fade_out); 
    	
    	// The class name serves both as the fragment tag and as the back-stack name, so Back pops
    	// the detail and returns to the overview underneath.
    	transaction.replace(R.id.content_fragment, details, backStateName);
    	transaction.addToBackStack(backStateName);
    	
        // Commit the transaction
    	_detailsDisplayed = true;
    	// The flag is set before committing, so a state save after this call records that details
    	// are shown.
    	transaction.commit();
	}
	
	// Score Article Selected
	@Override
	public void onScoresSelected(AthleticsScoresViewObject score)
	{
		// Load score details fragment
		AthleticsScoresDetailFragment details = new AthleticsScoresDetailFragment();
		
		// Set all arguments for the fragment to display arguments
		Bundle args = new Bundle();
		args.putString("title", score.title);
		args.putString("location", score.location);
		// Radio, TV, result and score text come from getters on the view object rather than raw
		// fields.
		args.putString("radio", score.getRadio());
        args.putString("tv", score.getTV());
		args.putString("home_score", score.homeScore);
		args.putString("away_score", score.awayScore);
		args.putString("win_loss", score.getResult());
		args.putString("home_image_url", score.homeImageURL);
		args.putString("away_image_url", score.awayImageURL);
		args.putBoolean("is_numeric", score.isNumeric());
		args.putString("string_score", score.getStringScore());
		args.putString("result", score.getStringResult());
		// These four getter-derived values, together with the other fields above, make up the
		// argument set read by the scores detail fragment.
		args.putString("best_players", score.getBestPlayers());
		
		// The date may be missing
		if(score.date != null)
			args.putString("date", score.date.date);
		
		details.setArguments(args);
 
		// We're going to replace the content with a fragment and add the transaction to the back stack
		String backStateName =  AthleticsScoresDetailFragment.class.getName();
		
		FragmentManager fragManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragManager.beginTransaction();
		
		// Custom Animation
    	transaction.setCustomAnimations(
    			android.R.anim.fade_in,
    			android.R.anim.fade_out,
    			android.R.anim.fade_in,
    			android.R.anim.fade_out); 
    	
		transaction.replace(R.id.content_fragment, details, backStateName);
		transaction.addToBackStack(backStateName);
    	
        // Commit the transaction
		_detailsDisplayed = true;
		transaction.commit();
	}
	
	// Schedule Article Selected
	@Override
	public void onScheduleSelected(AthleticsScheduleViewObject scheduleItem)
	{
		// Load schedule details fragment
		AthleticsScheduleDetailFragment details = new AthleticsScheduleDetailFragment();
		
		// Set all arguments for the fragment to display arguments
		Bundle args = new Bundle();
		args.putString("title", scheduleItem.title);
		args.putString("location", scheduleItem.location);
		args.putString("radio", scheduleItem.getRadio());
        args.putString("tv", scheduleItem.getTV());
		args.putBoolean("isAllDay", scheduleItem.isAllDay());
		args.putBoolean("isDateTBA", scheduleItem.isDateTBA());
		args.putString("home_image_url", scheduleItem.homeImageURL);
		args.putString("away_image_url", scheduleItem.awayImageURL);
		
		if(scheduleItem.date != null)
			args.putString("date_from_server", scheduleItem.date.date);
		// The raw server date goes under "date_from_server" only when present, while "date" always
		// comes from getDate().
		args.putString("date", scheduleItem.getDate().date);
		
		details.setArguments(args);
 
		// We're going to replace the content with a fragment and add the transaction to the back stack
		String backStateName =  AthleticsScheduleDetailFragment.class.getName();
		
		FragmentManager fragManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragManager.beginTransaction();
		
		// Custom Animation
    	transaction.setCustomAnimations(
    			android.R.anim.fade_in,
    			android.R.anim.fade_out,
    			android.R.anim.fade_in,
    			android.R.anim.fade_out); 
    	
		// Same tag and back-stack naming as the other detail screens, so a later tab selection
		// clears it along with them.
		transaction.replace(R.id.content_fragment, details, backStateName);
		transaction.addToBackStack(backStateName);
    	
        // Commit the transaction
		_detailsDisplayed = true;
		transaction.commit();
	}
	
	// Ignore this method
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction)
	{}

	/**
	 * Loads the overview for the chosen tab unless a restore is in progress. It clears pushed
	 * detail screens, reuses an existing overview fragment by tag or creates one with the team id,
	 * records analytics, then replaces the content container.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction)
	{
		// Current (tab position) fragments
		Fragment newFragment = null;
		
		// If tabs loading then ignore this
		if(!_tabsLoading)
		{
			// Based on which tab was selected we will load the requested fragment (to display overview)
			String backStateName = "";
			FragmentManager fragManager = getSupportFragmentManager();
			// Pops entries down to and including the one named by the inherited _baseBackStack, so
			// detail screens pushed by the selection callbacks do not remain above the new
			// overview.
			fragManager.popBackStack(_baseBackStack,FragmentManager.POP_BACK_STACK_INCLUSIVE);
			
			Bundle args = new Bundle();
			args.putString(TEAM_ID, _teamID);
			
			String analyticsAction = null;
			// Positions follow the order tabs were added in safeOnCreate: 0 news, 1 schedule, 2
			// scores.
			switch (tab.getPosition())
			{
				case 0:
					backStateName = AthleticsNewsOverviewFragment.class.getName(); 
					// A fragment already known to the manager under this tag is reused as is;
					// arguments are set only on a freshly created instance.
					newFragment = (AthleticsNewsOverviewFragment)fragManager.findFragmentByTag(backStateName);
					
					if(newFragment == null)
					{
						newFragment = new AthleticsNewsOverviewFragment();
						newFragment.setArguments(args);
					}
					// Each tab sends two analytics records: one through AthleticsAnalytics and one
					// as a Localytics event tagged with the team id below.
					AthleticsAnalytics.selectNews(MosaicAnalyticsUtil.get(this), _teamID);
					analyticsAction = "Athletics Select News";
					break;
				case 1:
					backStateName = AthleticsScheduleOverviewFragment.class.getName(); 
					newFragment = (AthleticsScheduleOverviewFragment)fragManager.findFragmentByTag(backStateName);
					
					if(newFragment == null)
					{
						newFragment = new AthleticsScheduleOverviewFragment();
						newFragment.setArguments(args);
					}
					AthleticsAnalytics.selectSchedule(MosaicAnalyticsUtil.get(this), _teamID);
					analyticsAction = "Athletics Select Schedule";
					break;
				case 2:
					backStateName = AthleticsScoresOverviewFragment.class.getName(); 
					newFragment = (AthleticsScoresOverviewFragment)fragManager.findFragmentByTag(backStateName);
					
					if(newFragment == null)
					{
						newFragment = new AthleticsScoresOverviewFragment();
						newFragment.setArguments(args);
					}
					AthleticsAnalytics.selectScore(MosaicAnalyticsUtil.get(this), _teamID);
					analyticsAction = "Athletics Select Score";
					break;
			}
			
			// An overview now fills the container, so no detail is displayed.
			_detailsDisplayed = false;
			
			HashMap<String, String> attrs = new HashMap<String, String>();
			attrs.put("Team", _teamID);
			MosaicLocalyticsUtil.tagEvent(this, analyticsAction, attrs);
			
			FragmentTransaction ft = fragManager.beginTransaction();
			
			// Custom Animation
	    	ft.setCustomAnimations(
	    			android.R.anim.fade_in,
	    			android.R.anim.fade_out,
	    			android.R.anim.fade_in,
	    			android.R.anim.fade_out); 
			
			// The overview is not added to the back stack, so Back does not step through earlier
			// tab switches.
			ft.replace(R.id.content_fragment, newFragment, backStateName);
			ft.commit();
		}
	}

	// Ignore this method
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction)
	{}
	
	@Override
	public void safeOnDestroy()
	{
		super.safeOnDestroy();
		// Pairs with registerReceiver in safeOnCreate, so the receiver lives exactly as long as
		// the activity.
		unregisterReceiver(_intentReceiver);
	}
}
