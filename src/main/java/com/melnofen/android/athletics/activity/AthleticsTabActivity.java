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
    boolean _detailsDisplayed = false;
    
	// Used when saving state
	public static final String SELECTED_TAB = "selected_tab";
	public static final String DETAILS_DISPLAYED = "details_displayed";
	
	public static final String SPORT_NAME = "sport_name";
	public static final String TEAM_ID = "team_id";
	
	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
        super.safeOnCreate(savedInstanceState);
        
        _teamID = (String)getIntent().getExtras().get(TEAM_ID);
        
		// Listen for the kill action
		_intentReceiver = new AthleticsKillReceiver(this);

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
    	ActionBar.Tab tab1 = null, tab2 = null, tab3 = null;
    	
    	// When restoring state, tab selections are ignored until the saved tab is selected again
    	if(savedInstanceState != null)
    		_tabsLoading = true;
    	
		tab3 = bar.newTab();
        tab3.setText(getString(TCR.getString("news", R.string.news)));
        tab3.setTabListener(this);
        bar.addTab(tab3);
        if( (savedInstanceState == null) || (savedInstanceState.getInt(SELECTED_TAB) != 0) ) tab3 = null;
        
        tab2 = bar.newTab();
        tab2.setText(getString(TCR.getString("schedule", R.string.schedule)));
        tab2.setTabListener(this);
        bar.addTab(tab2);
        if( (savedInstanceState == null) || (savedInstanceState.getInt(SELECTED_TAB) != 1) ) tab2 = null;

        tab1 = bar.newTab();
        tab1.setText(getString(TCR.getString("scores", R.string.scores)));
        tab1.setTabListener(this);
        bar.addTab(tab1);
        if( (savedInstanceState == null) || (savedInstanceState.getInt(SELECTED_TAB) != 2) ) tab1 = null;

        if( (savedInstanceState != null) && (tab1 != null || tab2 != null || tab3 != null) )
        {
        	_detailsDisplayed = savedInstanceState.getBoolean(DETAILS_DISPLAYED);
        	
        	// With details shown, select the tab while selections are still ignored so the details stay
        	if(_detailsDisplayed)
        	{
        		bar.selectTab(tab1 != null ? tab1 : (tab2 != null ? tab2 : tab3));
        		_tabsLoading = false;
        	}
        	else
        	{
        		// If we don't have any details displayed then the overview is loaded normally
        		_tabsLoading = false;
        		bar.selectTab(tab1 != null ? tab1 : (tab2 != null ? tab2 : tab3));
        	}
        }
	}
	
    @Override
    protected void buildAncestry()
    {
    	_upIntent = new Intent(this, com.melnofen.android.athletics.activity.AthleticsListActivity.class);
    	
    	_taskBuilder = TaskStackBuilder.from(this)
		.addNextIntent(UiUtils.createMainActivityIntent((Context) this))
		.addNextIntent(_upIntent);
	}
    
    @Override
    public void safeOnSaveInstanceState(Bundle outState)
    {
        super.safeOnSaveInstanceState( outState );
        
        outState.putInt(AthleticsTabActivity.SELECTED_TAB, getSupportActionBar().getSelectedTab().getPosition());
        outState.putBoolean(AthleticsTabActivity.DETAILS_DISPLAYED, _detailsDisplayed);
    }
	
	// News Article Selected
	@Override
	public void onNewsArticleSelected(AthleticsNews n)
	{
		// Load news details fragment
        AthleticsNewsDetailFragment details = new AthleticsNewsDetailFragment();

		// Set all arguments for the fragment to display arguments
		Bundle args = new Bundle();
        args.putString("date", n.date.date);
        args.putString("title", n.title);
        args.putString("description", n.description);
        args.putString("image_url", n.imageURL);
        args.putString("link", n.link);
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
    	
    	transaction.replace(R.id.content_fragment, details, backStateName);
    	transaction.addToBackStack(backStateName);
    	
        // Commit the transaction
    	_detailsDisplayed = true;
    	transaction.commit();
	}
	
	// Score Article Selected
	@Override
	public void onScoresSelected(AthleticsScoresViewObject s)
	{
		// Load score details fragment
		AthleticsScoresDetailFragment details = new AthleticsScoresDetailFragment();
		
		// Set all arguments for the fragment to display arguments
		Bundle args = new Bundle();
		args.putString("title", s.title);
		args.putString("location", s.location);
		args.putString("radio", s.getRadio());
        args.putString("tv", s.getTV());
		args.putString("home_score", s.homeScore);
		args.putString("away_score", s.awayScore);
		args.putString("win_loss", s.getResult());
		args.putString("home_image_url", s.homeImageURL);
		args.putString("away_image_url", s.awayImageURL);
		args.putBoolean("is_numeric", s.isNumeric());
		args.putString("string_score", s.getStringScore());
		args.putString("result", s.getStringResult());
		args.putString("best_players", s.getBestPlayers());
		
		// The date may be missing
		if(s.date != null)
			args.putString("date", s.date.date);
		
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
	public void onScheduleSelected(AthleticsScheduleViewObject s)
	{
		// Load schedule details fragment
		AthleticsScheduleDetailFragment details = new AthleticsScheduleDetailFragment();
		
		// Set all arguments for the fragment to display arguments
		Bundle args = new Bundle();
		args.putString("title", s.title);
		args.putString("location", s.location);
		args.putString("radio", s.getRadio());
        args.putString("tv", s.getTV());
		args.putBoolean("isAllDay", s.isAllDay());
		args.putBoolean("isDateTBA", s.isDateTBA());
		args.putString("home_image_url", s.homeImageURL);
		args.putString("away_image_url", s.awayImageURL);
		
		if(s.date != null)
			args.putString("date_from_server", s.date.date);
		args.putString("date", s.getDate().date);
		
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
			fragManager.popBackStack(_baseBackStack,FragmentManager.POP_BACK_STACK_INCLUSIVE);
			
			Bundle args = new Bundle();
			args.putString(TEAM_ID, _teamID);
			
			String analyticsAction = null;
			switch (tab.getPosition())
			{
				case 0:
					backStateName = AthleticsNewsOverviewFragment.class.getName(); 
					newFragment = (AthleticsNewsOverviewFragment)fragManager.findFragmentByTag(backStateName);
					
					if(newFragment == null)
					{
						newFragment = new AthleticsNewsOverviewFragment();
						newFragment.setArguments(args);
					}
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
		unregisterReceiver(_intentReceiver);
	}
}
