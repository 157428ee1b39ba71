/*
 * Feeds a grid with square image cells for a list of PhotosViewObject. getView reuses a recycled
 * ImageView when one is given, or creates one sized from DIP_FOR_GRIDPHOTO. It then asks Universal
 * Image Loader to load the item's image URL into that view, with disk caching on.
 */
package com.melnofen.android.photos.uiwrapper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melnofen.android.core.listview.ImageLoadListener;
import com.melnofen.android.core.util.DisplayUtils;
import com.melnofen.android.core.util.ImageLoaderUtils;

import java.util.List;

public class PhotosImageAdapter extends BaseAdapter
{
	private Context _context;
	private List<PhotosViewObject> _list = null;
	/**
	 * Cell side length in dip, converted to pixels with DisplayUtils.dipToPixels for each new
	 * cell.
	 */
	public final static float DIP_FOR_GRIDPHOTO = 69;
	
	public PhotosImageAdapter(Context mContext, List<PhotosViewObject> list) 
	{
		_context = mContext;
		this._list = list;
	}
	

	@Override
	public int getCount() 
	{
		return _list.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return _list.get(position);
	}

	@SuppressWarnings("unused")
	@Override
	public long getItemId(int position) 
	{
		// Every item reports ID 0.
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		
		PhotosViewObject currentItem = _list.get(position);
		ImageView imageView = null;

		// The loader, options and listener are built again on each call.
		ImageLoader imageLoader = ImageLoaderUtils.getImageLoader(_context);
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
		ImageLoadListener imageloadlistener = new ImageLoadListener(_context);

		// Only new views get the layout size; recycled views keep the size set when they were
		// created.
		if (convertView == null)
		{
			imageView = new ImageView(_context);
			int dimension = (int) DisplayUtils.dipToPixels(_context, DIP_FOR_GRIDPHOTO);
			imageView.setLayoutParams(new AbsListView.LayoutParams(dimension, dimension));
		}
		else
		{
			imageView = (ImageView) convertView; 
		}

		// Loading into a recycled view replaces the image it showed before; the URL comes from
		// getImageUrl and may be null.
		imageLoader.displayImage(currentItem.getImageUrl(), imageView, options, imageloadlistener);

		return imageView;
	}
}
