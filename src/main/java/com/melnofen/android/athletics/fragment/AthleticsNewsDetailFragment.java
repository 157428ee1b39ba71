/*
 * Shows one news article passed in through fragment arguments. safeOnCreate copies the title,
 * date, description, image URL and link out of the arguments bundle, and safeOnCreateView writes
 * them into the inflated layout. The date is rendered by FuzzyDateUtil in the device time zone,
 * and the image is fetched asynchronously through the shared image loader. A button records
 * analytics and then opens the article link in a browser. The fields filled in safeOnCreate are
 * the only state the view code reads, so they hold whatever the arguments supplied when the view
 * is built.
 */
package com.melnofen.android.athletics.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melnofen.android.athletics.R;
import com.melnofen.android.athletics.util.AthleticsAnalytics;
import com.melnofen.android.core.listview.ImageLoadListener;
import com.melnofen.android.core.util.ImageLoaderUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.fragment.MosaicFragment;
import com.melnofen.android.mosaic_shared.util.FuzzyDateUtil;
import com.melnofen.android.mosaic_shared.util.MosaicFireOffIntentUtil;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Class for Athletics news that implement {@link com.melnofen.android.mosaic_shared.fragment.MosaicFragment}.
 */
public class AthleticsNewsDetailFragment extends MosaicFragment
{
	/**
	 * Argument keys. A caller building this fragment must put each value under these exact names,
	 * because safeOnCreate reads only these keys.
	 */
	public static final String TITLE = "title";
	public static final String DATE = "date";
	public static final String LINK = "link";
	public static final String DESCRIPTION = "description";
	public static final String IMAGE_URL = "image_url";

	/**
	 * Empty defaults mean the views show nothing when there is no arguments bundle at all. When a
	 * bundle exists but lacks a key, Bundle.getString returns null, and that null replaces the
	 * default.
	 */
	private String _title = "";
	private String _date = "";
	private String _description = "";
	private String _imageURL = "";
	String _link = "";

	@Override
	public int getLayout()
	{
		return R.layout.news_detail;
	}
	
	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
		super.safeOnCreate(savedInstanceState);
		
		Bundle arguments = getArguments();
		if (arguments != null)
		{
			_title = arguments.getString(TITLE);
			_date = arguments.getString(DATE);
			_description = arguments.getString(DESCRIPTION);
			_imageURL = arguments.getString(IMAGE_URL);
			_link = arguments.getString(LINK);
		}
	}

	@Override
	public View safeOnCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = super.safeOnCreateView(inflater, container, savedInstanceState);
		// When the base class yields no view, nothing is bound and the null is returned unchanged.
		if (rootView != null)
		{
			TextView titleText = (TextView) rootView.findViewById(R.id.title);
			titleText.setText(_title);
			TextView descText = (TextView) rootView.findViewById(R.id.description);
			descText.setText(_description);
			TextView dateText = (TextView) rootView.findViewById(R.id.date);
			String formattedDate = FuzzyDateUtil.format(_date, TimeZone.getDefault(), getActivity());
			dateText.setText(formattedDate);

			// When FuzzyDateUtil produces a blank string, the date row is removed with GONE, so it
			// takes no layout space instead of leaving an empty line.
			if (StringUtils.isBlank(formattedDate))
			{
				dateText.setVisibility(View.GONE);
			}

			ImageLoader imageLoader = ImageLoaderUtils.getImageLoader(getActivity());
			// Only in-memory caching is set on these options; every other display setting keeps
			// the library default.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).build();

			ImageView image = (ImageView) rootView.findViewById(R.id.loading_image);
			// The listener supplies the team_not_found_detail drawable when no image can be shown,
			// and it switches to CENTER_INSIDE scaling once loading succeeds, so the whole image
			// fits inside the view.
			ImageLoadListener listener = new ImageLoadListener(getActivity());
			listener.setNoImageResource(R.drawable.team_not_found_detail);
			listener.setSuccessScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// The load runs asynchronously, so the listener receives the outcome after this method
			// has already returned the view.
			imageLoader.displayImage(_imageURL, image, options, listener);	

			// Set up button functionality 
			Button viewFullArticle = (Button) rootView.findViewById(R.id.view_full_article);
			viewFullArticle.setText(TCR.getString("view_full_article", R.string.view_full_article));
			viewFullArticle.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Analytics
					AthleticsAnalytics.viewFullArticle(MosaicAnalyticsUtil.get(getActivity()));

					Map<String, String> params = new HashMap<String, String>();
					params.put("URL", _link);
					// The analytics tracker and the tagged event are both recorded before the
					// browser is opened.
					MosaicLocalyticsUtil.tagEvent(getActivity(), "Athletics View Full Article");

					// _link is read at click time, not when the listener is created, so the click
					// uses the value stored by safeOnCreate.
					MosaicFireOffIntentUtil.openWebUrl(getActivity(), _link);					
				}
			});

		} 
		
		return rootView;
	}
}
