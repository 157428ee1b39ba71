package com.melnofen.android.core.listview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.ResponseCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter of ListItems exposes the ListItems as views
 */
public class ViewObjectListAdapter<E extends ListItem> extends BaseAdapter
{
	/** The ListViewItems */
	protected ArrayList<E> _dataList = null;
	/** The layout ID used for the items */
	protected int _viewId = 0;
	/** The current context */
	public Context _context = null;
	/** The class factory for item views */
	protected BeanFactory _viewFactory = null;
	/**
	 * item 'views' can be enabled or disabled
	 */
	private boolean _enabled;
	/**
	 * Layout inflater used to inflate item views.
	 */
	protected LayoutInflater _inflater;
	/**
	 * Smart view factory.
	 */
	protected SmartViewFactory _smartViewFactory = null;

	/**
	 * Creates the adapter.
	 * 
	 * @param context
	 *            The context that presents the list.
	 * @param objects
	 *            The items.
	 * @param resID
	 *            The layout used by the items.
	 */
	public ViewObjectListAdapter(Context context, List<E> objects, int resID)
	{
		this.init(context, objects, resID, true);
	}

	/**
	 * Creates the adapter.
	 * 
	 * @param context
	 *            The context that presents the list.
	 * @param objects
	 *            The items.
	 * @param resID
	 *            The layout used by the items.
	 * @param enabled
	 *            Whether the items should be enabled.
	 */
	public ViewObjectListAdapter(Context context, List<E> objects, int resID, boolean enabled)
	{
		this.init(context, objects, resID, enabled);
	}

	/**
	 * Constructor using a view factory.
	 * 
	 * @param context
	 *            The context.
	 * @param objects
	 *            The collected items.
	 * @param factory
	 *            A factory that provides the item views.
	 */
	public ViewObjectListAdapter(Context context, List<E> objects, BeanFactory factory)
	{
		this.init(context, objects, -1, true);

		this._viewFactory = factory;
	}

	/**
	 * Creates the adapter, using the fragment's activity as the context.
	 * 
	 * @param fragment
	 *            The fragment that presents the list.
	 * @param objects
	 *            The items.
	 * @param resID
	 *            The layout used by the items.
	 */
	public ViewObjectListAdapter(Fragment fragment, List<E> objects, int resID)
	{
		this.init(fragment.getActivity(), objects, resID, true);
	}

	/**
	 * Creates the adapter, using the fragment's activity as the context.
	 * 
	 * @param fragment
	 *            The fragment that presents the list.
	 * @param objects
	 *            The items.
	 * @param resID
	 *            The layout used by the items.
	 * @param enabled
	 *            Whether the items should be enabled.
	 */
	public ViewObjectListAdapter(Fragment fragment, List<E> objects, int resID, boolean enabled)
	{
		this.init(fragment.getActivity(), objects, resID, enabled);
	}

	/**
	 * Extracted include.
	 * 
	 * @param context
	 *            The current context..
	 * @param objects
	 *            The items.
	 * @param resID
	 *            The layout used by the items.
	 * @param enabled
	 *            Whether the items should be enabled.
	 */
	private void init(Context context, List<E> objects, int resID, boolean enabled)
	{
		this._context = context;
		this._dataList = new ArrayList<E>(objects);
		this._viewId = resID;
		this._enabled = enabled;
		this._inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the layout to inflate for the item at the given position.
	 * 
	 * @param position
	 *            The data position.
	 * @return The layout ID.
	 */
	protected int getViewId(int position)
	{
		return this._viewId;
	}

	/**
	 * Check global enable state of list.
	 * 
	 * @return whether enabled.
	 */
	@Override
	public boolean isEnabled(int position)
	{
		return this._enabled;
	}

	/**
	 * Sets the global state of the objects in the list.
	 * 
	 * @param enabled
	 *            Whether items in the listview are enabled or not.
	 */
	public void setEnabled(boolean enabled)
	{
		this._enabled = enabled;
	}

	public List<E> getDataList()
	{
		return this._dataList;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return this._enabled;
	}

	@Override
	public Object getItem(int position)
	{
		if(this._dataList.size() > 0)
		{
			try
			{
				return this._dataList.get(position);
			}
			catch(Exception e)
			{
				Logger.warn("Unable to get item at position <" + position + ">");
			}
		}
		return null;
	}

	@Override
	public int getCount()
	{
		return this._dataList.size();
	}

	public void addItems(Collection<E> result)
	{
		this._dataList.addAll(result);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Hook called before the item view is created or bound.
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 */
	public void preGetView(int position, View convertView, ViewGroup parent)
	{}

	/**
	 * Hook called after the item has been bound to the view.
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return the view.
	 */
	public View safeGetView(int position, View convertView, ViewGroup parent)
	{
		return convertView;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View result = null;
		ListItemViewHolder<E> holder = null;

		try
		{
			this.preGetView(position, convertView, parent);

			// Set the result to the convertView.
			result = convertView;

			if(result == null || null == result.getTag())
			{
				if(this._smartViewFactory != null)
				{
					result = this._smartViewFactory.createView(position);
				}
				else if(this._viewFactory != null)
				{
					//
					// If there's a view factory we use it
					//
					try
					{
						result = (View) this._viewFactory.newBean();
					}
					catch(Exception ex)
					{
						Logger.info("Unable to construct class", ex);
					}
				}
				else
				{
					//
					// If we didn't create a view or get one from our factory,
					// do a normal view inflation.
					//
					result = this._inflater.inflate(this.getViewId(position), null);
				}

				if(result == null)
				{
					// No view could be obtained, we've got nothing we can do
					// like this.
					return null;
				}

				holder = new ListItemViewHolder<E>(_context);
				holder.findViews(result);

				// save the ViewHolder for subsequent quick access.
				result.setTag(holder);
			}
			else
			{
				// if we have a tag attached, get it.
				holder = (ListItemViewHolder<E>) result.getTag();
			}

			holder.bindItem(result, this._dataList, position);

			this.safeGetView(position, result, parent);

			return result;
		}
		catch(OutOfMemoryError ex)
		{
			ResponseCache.getInstance().clearEntries();
			Logger.warn("ViewObjectListAdapter getView() error", ex);
			return result;
		}
		catch(Exception ex)
		{
			Logger.error("Unable to draw view: <" + ex + ">");
			return result;
		}
	}

	/**
	 * Interface used for smart view creation.
	 */
	public interface SmartViewFactory
	{
		public View createView(int position);
	}

	@Override
	public int getItemViewType(int position)
	{
		// All items use the same view type.
		return 0;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}
}
