package com.melnofen.android.core.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melnofen.android.core.R;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.FileUtils;
import com.melnofen.android.core.util.ImageLoaderUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.core.util.TextViewHelper;

import java.io.File;
import java.util.List;

/**
 * Convenience class for ListItems.
 */
public class ListItemViewHolder<E extends ListItem>
{
	/** The Title's text view */
	private TextView titleView;

	/** The subtitle's text view */
	private TextView subtitleView;

	/** The bodies text view */
	private TextView bodyView;

	/** The date text view */
	private TextView dateView;
	
	/** The icons image view */
	private ImageView iconView;
	
	/** The second icons image view */
	private ImageView iconTwoView;
	
	private ImageView loadingImageView;
	
	private ImageView roundedCornersOverlayView;
	
	private Context context;
	
	public ListItemViewHolder(Context context)
	{
		this.context = context;
	}

	/** Mutators */
	public void setTitleView(TextView titleView)
	{
		this.titleView = titleView;
	}

	public void setSubtitleView(TextView subtitleView)
	{
		this.subtitleView = subtitleView;
	}

	public void setIconView(ImageView iconView)
	{
		this.iconView = iconView;
	}

	public void setIconTwoView(ImageView iconTwoView)
	{
		this.iconTwoView = iconTwoView;
	}

	public void setBodyView(TextView bodyView)
	{
		this.bodyView = bodyView;
	}

	public void setDateView(TextView dateView)
	{
		this.dateView = dateView;
	}

	public void setLoadingImageView(ImageView loadingImageView)
	{
		this.loadingImageView = loadingImageView;
	}

	public void setRoundedCornersOverlayView(ImageView roundedCornersOverlayView)
	{
		this.roundedCornersOverlayView = roundedCornersOverlayView;
	}

	private static void applyBackgroundResource(View convertView, int backgroundResID)
	{
		if(0 != backgroundResID)
		{
			convertView.setBackgroundResource(backgroundResID);
		}
	}
	
	private void bindBitmap(ImageView iconView, E item, Bitmap bitmap)
	{

	}
	
	/**
	 * Helper to set an icon or hide the image view.
	 * <p>
	 * If the resID is less than or equal to zero it is hidden.
	 * 
	 * @param view
	 *            The image view in question.
	 * @param item
	 *            The item.
	 * @param resID
	 *            The resource id.
	 */
	@SuppressWarnings("rawtypes")
	private void bindImageResource(ImageView view, E item, int resID)
	{
		if(null != view)
		{
			view.clearAnimation();
			if(resID > 0)
			{
				view.setImageResource(resID);
				view.setVisibility(View.VISIBLE);
				
				if((resID == R.drawable.loading_actionbar_dark || resID == R.drawable.loading_actionbar_light) 
						&& item instanceof LoadingListItem)
				{
					LoadingListItem loadingItem = (LoadingListItem) item;
					Animation loadIcon = loadingItem.createLoadingAnimation(this.context);
					view.startAnimation(loadIcon);
				}
				
			}
			else
			{
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Binds the cell background for selectable icons.
	 * 
	 * @param convertView
	 *            The base view.
	 * @param item
	 *            The item.
	 */
	@SuppressWarnings("rawtypes")
	private void bindSelectorBackground(View convertView, E item)
	{
		if(((SelectorListItem)item).isClickable() && ((SelectorListItem) item).getSelectorCellClickable() > 0)
		{
			convertView.setBackgroundResource(((SelectorListItem) item).getSelectorCellClickable());
		}
		else if(((SelectorListItem) item).getSelectorCellNonClickable() > 0)
		{
			convertView.setBackgroundResource(((SelectorListItem) item).getSelectorCellNonClickable());
		}
	}

	/**
	 * Used for cells with selectable icon states.
	 * 
	 * @param iconView
	 *            The imageview for the icon.
	 * @param item
	 *            The ListItem.
	 * @param clickableID
	 *            The resource id for the icon when the cell'ss clickable state
	 *            is true.
	 * @param nonClickableID
	 *            The resource id for the icon when the cell'ss clickable state
	 *            is false.
	 */
	@SuppressWarnings("rawtypes")
	private void bindSelectorImage(ImageView iconView, E item, int clickableID, int nonClickableID)
	{
		if(((SelectorListItem)item).isClickable() && clickableID > 0)
		{
			iconView.setImageResource(clickableID);
		}
		else if(nonClickableID > 0)
		{
			iconView.setImageResource(nonClickableID);
		}
	}

	/**
	 * Loads the image into the view and handles the error cases and
	 * configuration.
	 * 
	 * @param iconControl
	 *            administrable Image control
	 * @param overlayView the overlay shown or hidden together with the icon
	 * @param source
	 *            The source that has a url resource identifier in it to load
	 *            the image from. and options
	 */
	public static void loadImage(final ImageView iconControl, final ImageView overlayView, final ImageListItem source)
	{
		Logger.debug("Got listItem <" + source + "> and lIV <" + iconControl + ">");
		if(null != iconControl)
		{
			ImageLoader imageLoader = ImageLoaderUtils.getImageLoader(iconControl.getContext());
			boolean writeToDisk = source.writeImageToDisk();
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
																								.cacheInMemory(true);
			if(writeToDisk)
				builder.cacheOnDisk(true);

			DisplayImageOptions options = builder.build();

			ImageLoadListener listener = new ImageLoadListener(iconControl.getContext());

			int noImgResource = source.getNoImageResource();
			if(noImgResource != 0)
				listener.setNoImageResource(noImgResource);
			int logoResource = source.getLoadingSignResource();
			if(logoResource != 0)
				listener.setLoadingImageResource(logoResource);
			int transparency = source.getTransparency();
			if(transparency != 0)
				listener.setAlpha(transparency / 255f);

			if(!source.cropImage())
			{
				listener.setSuccessScaleType(ScaleType.FIT_XY);
			}

			String imageURL = source.getImageUrl();

			if(StringUtils.isNotBlank(imageURL))
			{
				imageLoader.displayImage(imageURL, iconControl, options, listener);
				iconControl.setVisibility(View.VISIBLE);
				if (overlayView != null)
				{
					overlayView.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				// No URL: either hide the views or show the no-image resource.
				if(source.hideImageOnNull())
				{
					Logger.debug("Clearing animation and hiding the image View. url <" + imageURL + ">");
					iconControl.clearAnimation();
					iconControl.setVisibility(View.GONE);
					if (overlayView != null)
					{
						overlayView.setVisibility(View.GONE);
					}
				}
				else
				{
					iconControl.setVisibility(View.VISIBLE);
					if (overlayView != null)
					{
						overlayView.setVisibility(View.VISIBLE);
					}
					iconControl.setImageResource(noImgResource);
				}
			}
		}
	}

	/**
	 * Use getView() in a convenient way to pre-find all the views on demand.
	 */
	public void findViews(View convertView)
	{
		this.setTitleView((TextView) convertView.findViewById(R.id.list_item_title));
		this.setBodyView((TextView) convertView.findViewById(R.id.list_item_body));
		this.setDateView((TextView) convertView.findViewById(R.id.list_item_date));
		this.setSubtitleView((TextView) convertView.findViewById(R.id.list_item_subtitle));
		this.setIconView((ImageView) convertView.findViewById(R.id.list_item_icon));
		this.setIconTwoView((ImageView) convertView.findViewById(R.id.list_item_icon_two));
		this.setLoadingImageView((ImageView) convertView.findViewById(R.id.list_item_loading_image_view));
		this.setRoundedCornersOverlayView((ImageView) convertView.findViewById(R.id.list_item_rounded_corners_overlay));
	}
	
	@SuppressWarnings("rawtypes")
    public void bindItem(View convertView, List<E> data, int position)
	{
		E item = data.get(position);
		applyBackgroundResource(convertView, item.getBackgroundResourceID());
		
		TextViewHelper.setTextOrHide(context, this.titleView, item.getTitle(), true, item.getTextColor());
		TextViewHelper.setTextOrHide(context, this.subtitleView, item.getSubtitle(), false, 0);
		TextViewHelper.setTextOrHide(context, this.bodyView, item.getBody(), false, 0);
		TextViewHelper.setItemText(context, this.dateView, item.getDate(), false, 0);
		
		try
		{
			if (item.getImageResource() == -100)
			{
				File generalDataRoot = context.getDir("general_data_root", Context.MODE_PRIVATE);
				Bitmap bitmap = FileUtils.loadBitmap(context, generalDataRoot, item.getTitle());
				this.bindBitmap(iconView, item, bitmap);
			} 
			else
			{
				this.bindImageResource(this.iconView, item, item.getImageResource());
			}
		}
		catch(Exception e)
		{
			Logger.warn("File exception", e);
		}
		
		this.bindImageResource(this.iconTwoView, item, item.getImageResourceTwo());
		
		if (item instanceof ImageListItem)
		{
			ListItemViewHolder.loadImage(loadingImageView, roundedCornersOverlayView, (ImageListItem) item);
		}
		
		if (item instanceof SelectorListItem)
		{
			this.bindSelectorBackground(convertView, item);
			SelectorListItem selectorItem = (SelectorListItem) item;
			this.bindSelectorImage(this.iconView, item, selectorItem.getSelectorImageClickable(), selectorItem.getSelectorImageNonClickable());
		}
	}

}
