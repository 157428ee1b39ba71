/*
 * Shows emergency contact details as a stack of cards built from TCAttributeGroup data. Each
 * resume enqueues the emergency numbers request. A TCAttributeResponse from the event bus goes
 * through the base class's doPopulateView to populateView, which redraws only when the response
 * hash differs from _currentHashVal. If the request fails, the activity first tries the groups and
 * hash stored in MosaicAndroidPrefs and reports the error only when that draws nothing. The
 * emergency module is set as current on create and removed on destroy.
 */
package com.melnofen.android.emergency.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.emergency.R;
import com.melnofen.android.emergency.data.EmergencyCacheData;
import com.melnofen.android.emergency.task.EmergencyCacheTask;
import com.melnofen.android.emergency.util.EmergencyCallBuilderUtil;
import com.melnofen.android.mosaic_shared.activity.MosaicDataFragmentActivity;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponse;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsCard;
import com.melnofen.android.mosaic_shared.util.DetailsUtil;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Vector;

public class EmergencyMainActivity extends MosaicDataFragmentActivity {
	
	/**
	 * Hash of the data now drawn. It starts empty, so the first response draws unless its hash is
	 * also empty, and only loadFromCache sets it.
	 */
	private String _currentHashVal = "";
	
    @Override
    public void safeOnCreate(Bundle savedInstanceState)
    {
        super.safeOnCreate(savedInstanceState);

        AppDescriptor.getAppDescriptor(this).setCurrentModule(InterModuleConstants.EMERGENCY.getModuleID());

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(TCR.getString("emergency", R.string.emergency));
        
        setupInitialView();
    }
    
    @Override
    public void safeOnDestroy()
    {
    	super.safeOnDestroy();
    	
    	AppDescriptor.getAppDescriptor(this).removeModule(InterModuleConstants.EMERGENCY.getModuleID());
    }
    
    /**
     * Modifies the header of the activity to make it look like an Emergency header.
     */
    private void setupInitialView() {
        FrameLayout imageHeader = (FrameLayout) findViewById(R.id.frmHeaderImage);
        RelativeLayout.LayoutParams imageHeaderParams = (RelativeLayout.LayoutParams) imageHeader.getLayoutParams();
        imageHeaderParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageHeaderParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageHeader.setLayoutParams(imageHeaderParams);
        imageHeader.setBackgroundDrawable(null);
        
        int drawableResource = TCR.getDrawable("sb_emergency", R.drawable.sb_emergency);
        DetailsUtil.loadHeaderImages(findViewById(android.R.id.content), null, drawableResource, drawableResource);
        
        TextView headerText = (TextView) findViewById(R.id.txtHeaderText1);
        // Guarded because the layout may lack this text view; TCR.getString yields a resource id
        // here, which getString turns into text.
        if ( headerText != null ) {
        	headerText.setText(getString(TCR.getString("emergency", R.string.emergency)));
        }
    }
    
    @Subscribe
    public void onTCAttributeResponseError(TCAttributeResponse.Error errorResponse) {
		Logger.info("Got an exception in EmergencyMainActivity during the response, attempting to load from cache");
		// A successful cache load replaces the error report entirely; the base class handles the
		// failure only when no cached groups could be drawn.
		if ( ! loadFromCache() ) {
			super.handleTaskException(errorResponse.getThrowable(), TCAttributeResponse.class, (RequestCallSpec) errorResponse.getRequest());
		}
    }

	@Override
	public int getLayout() {
		return R.layout.emergency_details_view;
	}

    @Override
    public void safeOnResume() {
        super.safeOnResume();
        startDataLoad();
    }
    
    @Override
    public void startDataLoad() {
        RequestCallSpec call = EmergencyCallBuilderUtil.getEmergencyNumbersCall(this);

        MosaicDataRequestor.getInstance().enqueueRequest(call);
    }
    
    @Subscribe
    public void onTCAttributeResponse(TCAttributeResponse response) {
        Logger.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
        
        doPopulateView(response);
    }

	
	@Override
	public void populateView(Object data) {
		TCAttributeResponse response = (TCAttributeResponse) data;
		if ( response == null ) {
			return;
		}
		
		Vector<TCAttributeGroup> groups = response.getAttributeGroups();
		String hashVal = response.getHashVal();
		
		// Example: with _currentHashVal "abc" from the cache, a response with hash "abc" leaves
		// the cached cards in place, while "abd" redraws them and hands the new groups and hash to
		// EmergencyCacheTask.
		if ( !_currentHashVal.equals(hashVal) ) {
			drawDetailCards(groups);
			new EmergencyCacheTask(hashVal).execute(groups);
		}
	}
	
	private void drawDetailCards(List<TCAttributeGroup> groups) {
		LinearLayout detailsView = (LinearLayout) findViewById(R.id.details_view);
		// Old cards are removed first so a second draw replaces the list instead of adding to it;
		// null or empty groups show a single no-results message.
		detailsView.removeAllViews();
		
		if ( groups == null || groups.isEmpty() ) {
			detailsView.addView(DetailsUtil.getMessageAttributeLayout(this, getString(TCR.getString("no_results", R.string.no_results))));
		} else {
			for ( TCAttributeGroup group : groups ) {
				DetailsCard card = new DetailsCard();
				card.setName(group.getName());
				card.addAttributes(group.getAttributes());
				detailsView.addView(card.getLayout(this));
			}
		}
	}
	
	private boolean loadFromCache() {
		try {
			MosaicAndroidPrefs prefs = (MosaicAndroidPrefs) BbApplication.getInstance().getAndroidPrefs();
			String jsonObjects = prefs.getEmergencyCacheValue();
			if ( !StringUtils.isBlank(jsonObjects) ) {
				// Resets the base class's populated flag and hides the progress bar before
				// drawing, since the cached data stands in for the failed load.
				_hasBeenPopulated = false;
				hideProgressBar();
				_currentHashVal = prefs.getEmergencyHashValue();
				List<TCAttributeGroup> groups = EmergencyCacheData.getGroupsFromJSON(jsonObjects);
				if ( groups.size() > 0 ) {
					drawDetailCards(groups);
					return true;
				}
			}
		} catch ( Exception e ) {
			// Any failure while reading or parsing the cache, including a null group list, is
			// logged and turned into false, so the caller falls back to the error handler.
			Logger.error("Exception in loadFromCache() in Emergency: " + e);
		}
		return false;
	}

}
