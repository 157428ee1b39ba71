/*
 * Activity that shows attribute groups fetched from a URL passed in its launch intent. Creation
 * reads the title and URL extras and puts the title on the action bar. Each resume enqueues a
 * request for that URL through the shared requestor. The event bus then delivers the success or
 * error response to the subscribed methods. A success response goes to doPopulateView, and
 * populateView, when given that response type, redraws the details layout.
 */
package com.melnofen.android.mosaic_shared.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponse;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsCard;
import com.melnofen.android.mosaic_shared.util.DetailsUtil;
import com.melnofen.android.mosaic_shared.util.MosaicCallBuilderUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.util.List;

public class DetailsTCAttributeActivity extends MosaicDataFragmentActivity
{
	/**
	 * Intent extra keys read in safeOnCreate; whoever launches this activity supplies the title
	 * and API URL under them.
	 */
	public static final String TITLE						= "TITLE";
	public static final String URL_FOR_API_CALL				= "URL_FOR_API_CALL";
	
	protected String _title;
	protected String _url_for_api_call;
	
	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
		super.safeOnCreate(savedInstanceState); 
		
		Bundle bundle = getIntent().getExtras();

		// Without extras both fields stay null, so the action bar title is set to null and
		// startDataLoad enqueues nothing.
		if (bundle != null)
		{
			_title						= bundle.getString(TITLE);
			_url_for_api_call 			= bundle.getString(URL_FOR_API_CALL);
		}		
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
		actionBar.setTitle(_title);
	}
	
	@Override
	public int getLayout() 
	{
		return R.layout.details_view;
	}

	@Override
	public void safeOnResume()
	{
		super.safeOnResume();
		
		// Loading on every resume means returning to the activity fetches the data again.
		startDataLoad();
	}
	
	@Override
	public void startDataLoad()
	{
		// A null or blank URL skips the request, so the layout keeps whatever it already shows.
		if(StringUtils.isNotBlank(_url_for_api_call))
		{
			RequestCallSpec requestSpec = MosaicCallBuilderUtil.getURLCall(this, _url_for_api_call);
			MosaicDataRequestor.getInstance().enqueueRequest(requestSpec);
		}		
	}
	
    @Subscribe
	public void onTCAttributeResponseError(TCAttributeResponse.Error error)
	{
		// The request is cast back to RequestCallSpec, the type enqueued in startDataLoad.
		handleTaskException(error.getThrowable(), TCAttributeResponse.class, (RequestCallSpec) error.getRequest());
	}
	
    @Subscribe
	public void onTCAttributeResponse(TCAttributeResponse response)
	{
        Logger.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
		doPopulateView(response);
	}

	@Override
	public void populateView(Object data)
	{
		// Data of any other type is ignored; the instanceof check alone would already reject null.
		if (data != null && data instanceof TCAttributeResponse)
		{
			TCAttributeResponse tcAttributeResponse = (TCAttributeResponse)data;
			List<TCAttributeGroup> attributeGroups = tcAttributeResponse.getAttributeGroups();
			drawDetailCards(attributeGroups);
		}
	}

	private void drawDetailCards(List<TCAttributeGroup> tcAttributeGroups)
	{
		LinearLayout layout = (LinearLayout)findViewById(R.id.details_view);
		// Clearing first makes a repeated load replace the earlier cards instead of appending to
		// them.
		layout.removeAllViews();
		
		if(tcAttributeGroups != null && !tcAttributeGroups.isEmpty())
		{
			for( TCAttributeGroup attributeGroup : tcAttributeGroups )
			{
				DetailsCard myDetailCard = new DetailsCard();
				myDetailCard.setName( attributeGroup.getName() );
				myDetailCard.addAttributes( attributeGroup.getAttributes() );

				layout.addView( myDetailCard.getLayout(this) );
			}	
		} 
		else 
		{
			// A null or empty group list shows a single no-results message, looked up through TCR
			// with the no_results key and resource.
			layout.addView(DetailsUtil.getMessageAttributeLayout(this, getString(TCR.getString("no_results", R.string.no_results))));
		}
	}
}
