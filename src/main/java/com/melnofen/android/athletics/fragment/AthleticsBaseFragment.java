package com.melnofen.android.athletics.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melnofen.android.athletics.R;
import com.melnofen.android.core.listview.ImageLoadListener;
import com.melnofen.android.core.util.ImageLoaderUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.fragment.MosaicFragment;
import com.melnofen.android.mosaic_shared.util.TCR;

public abstract class AthleticsBaseFragment extends MosaicFragment
{
	public static final String TITLE = "title";
	public static final String AWAY_IMAGE_URL = "away_image_url";
	public static final String HOME_IMAGE_URL = "home_image_url";
	public static final String LOCATION = "location";
	public static final String RADIO = "radio";
	public static final String TV = "tv";
	
	protected String _title = "";
	protected String _away_image_url = "";
	protected String _home_image_url = "";
	protected String _location = "";
	protected String _radio = "";
	protected String _tv = "";
	
	@Override
	public int getLayout()
	{
		return R.layout.detail_view;
	}
	
	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
		super.safeOnCreate(savedInstanceState);
		
		Bundle arguments = getArguments();
		if (arguments != null)
		{
			_title = arguments.getString(TITLE);
			_away_image_url = arguments.getString(AWAY_IMAGE_URL);
			_home_image_url = arguments.getString(HOME_IMAGE_URL);
			_location = arguments.getString(LOCATION);
			_radio = arguments.getString(RADIO);
			_tv = arguments.getString(TV);
		}
	}

	/**
	 * Populates the many controls found on this particular fragment. 
	 */
	@Override
	public View safeOnCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = super.safeOnCreateView(inflater, container, savedInstanceState);
		
		if (rootView != null)
		{
			TextView title_text = (TextView) rootView.findViewById(R.id.title);
			safeSetText(_title, title_text);
			
			ImageLoader imageLoader = ImageLoaderUtils.getImageLoader(getActivity());
			DisplayImageOptions options = new DisplayImageOptions.Builder()
        		.cacheOnDisk(true).cacheInMemory(true).build();
	        
			ImageView home_image = (ImageView) rootView.findViewById(R.id.home_image);
			
			ImageLoadListener home_listener = new ImageLoadListener(getActivity());
			home_listener.setLoadingImageResource(R.drawable.loading_actionbar_light);
			
			imageLoader.displayImage(_home_image_url, home_image, options, home_listener);        
	        
			ImageView away_image = (ImageView) rootView.findViewById(R.id.away_image);
			
			ImageLoadListener away_listener = new ImageLoadListener(getActivity());
			away_listener.setLoadingImageResource(R.drawable.loading_actionbar_light);
			
			imageLoader.displayImage(_away_image_url, away_image, options, away_listener); 
			
			//Load the optional fields, only if they exist. 
			TextView location = (TextView) rootView.findViewById(R.id.location_value);
			TextView location_title = (TextView) rootView.findViewById(R.id.location_title);
			safeSetText(_location, location, location_title);
			
	        
			//load the radio and tv information, only if it exists
			TextView radio = (TextView) rootView.findViewById(R.id.radio_value);
			TextView radio_title = (TextView) rootView.findViewById(R.id.radio_title);
			safeSetText(_radio, radio, radio_title);
			
			TextView tv = (TextView) rootView.findViewById(R.id.tv_value);
			TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
			safeSetText(_tv, tv, tv_title);
			
			
			((TextView) rootView.findViewById(R.id.game_information)).setText(TCR.getString("game_information", R.string.game_information));
	        ((TextView) rootView.findViewById(R.id.location_title)).setText(TCR.getString("location_title", R.string.location_title));
	        ((TextView) rootView.findViewById(R.id.radio_title)).setText(TCR.getString("radio_title", R.string.radio_title));
	        ((TextView) rootView.findViewById(R.id.tv_title)).setText(TCR.getString("tv_title", R.string.tv_title));
		}
		
		
		return rootView;
	}
	
	
    /**
	 * Sets the text property of the passed view, only if the 
	 * data isn't blank that is being passed in.  If it is blank,
	 * the view's visibility is changed to GONE. 
	 * @param text
	 * @param view
	 */
	protected void safeSetText(String text, TextView view)
	{
		if (StringUtils.isNotBlank(text))
		{
			view.setText(text);
			view.setVisibility(View.VISIBLE);
		}
		else 
		{
			view.setVisibility(View.GONE);
		}
	}
	/**
	 * Sets the text property of the passed view, only if the 
	 * data isn't blank that is being passed in.  If it is blank,
	 * the view's visibility is changed to GONE. 
	 * @param text
	 * @param view
	 * @param title
	 */
	protected void safeSetText(String text, TextView view, TextView title)
	{
		if (StringUtils.isNotBlank(text))
		{
			view.setText(text);
			view.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
		}
		else 
		{
			view.setVisibility(View.GONE);
			title.setVisibility(View.GONE);
		}
	}
}
