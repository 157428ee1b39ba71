package com.melnofen.android.mosaic_shared.uiwrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.melnofen.android.core.listview.ListItem;
import com.melnofen.android.core.listview.ListItemViewHolder;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.ResponseCache;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.R;

import java.util.List;

/**
 * 
 * List adapter that shows its items in sections, each under a header row.
 * 
 * 
 * @param <E>
 */
public class SeparatedListAdapter<E extends ListItem> extends BaseAdapter {
	
	/**
	 * Each section takes one header position followed by its adapter's items. For sections of 2
	 * and 3 items, the header positions are 0 and 3, the items are at 1-2 and 4-6, and the count
	 * is 7.
	 */
	protected int _listLayout = 0;
	private int _layoutListSeparator = R.layout.list_separator;
	protected Context _context;
	protected List<E> _list;
	private LayoutInflater _inflater;
	/**
	 * Kept in step with _sections by addSection, so index n here is the header of section n.
	 */
	private final ArrayAdapter<String> _headers;
	private final List<ListSection> _sections;

	public static final int TYPE_SECTION_HEADER = 0;
	public static final int TYPE_EMPTY_SECTION_HEADER = 1;
	
	public SeparatedListAdapter(Context context, int listLayout, List<E> contents, int separatorId) {
		_context = context;
		_listLayout = listLayout;
		_list = contents;
		_inflater = LayoutInflater.from(_context);
		// This is called from the constructor, so a subclass override runs before the subclass's
		// own fields are set and must return a constant.
		if(getHeaderLayoutId() > 0) {
			_headers = new ArrayAdapter<String>(_context, getHeaderLayoutId(), separatorId);;
		} else {
			_headers = new ArrayAdapter<String>(_context, separatorId);
		}
		_sections = CollectionUtils.newList();
	}

	public SeparatedListAdapter(Context context, int listLayout, List<E> contents, int separatorId, int headerLayout) {
		this(context, listLayout, contents, separatorId);
		// This layout is used only for sections whose header is blank.
		_layoutListSeparator = headerLayout;
	}
	
	@SuppressWarnings("BooleanMethodIsAlwaysInverted")
	@Override
	public boolean isEnabled(int position) {
		int type = getItemViewType(position);
		// Header rows cannot be selected.
		return type != TYPE_SECTION_HEADER && type != TYPE_EMPTY_SECTION_HEADER;
	}
	
	@SuppressWarnings("SpellCheckingInspection")
	public void preGetView(int position, View view, ViewGroup parent) {
		//Does nothing
	}

	/**
	 * Check whether or not all Items are enabled
	 * @return true iff all items are enabled, else false
	 */
	@SuppressWarnings({"ConstantConditions", "BooleanMethodIsAlwaysInverted"})
	@Override
	public boolean areAllItemsEnabled() {
		// Always false, because header rows are disabled.
		return false;
	}
	
	public void addSection(String section, Adapter adapter) {
		_headers.add(section);
		_sections.add(new ListSection(adapter, section));
	}
	
	@Override
	public Object getItem(int position) {
		for(ListSection section : _sections) {
			Adapter adapter = section.getAdapter();
			int size = adapter.getCount() + 1;
			if(position == 0) {
				// For a header position this returns the ListSection itself, not its title string.
				return section;
			}
			if(position < size) {
				return adapter.getItem(position - 1);
			}
			position -= size;
		}
		return null;
	}
	
	@Override
	public int getCount() {
		int count = 0;
		for(ListSection section : _sections) {
			count += section.getAdapter().getCount() + 1;
		}
		return count;
	}
	
	@Override
	public int getViewTypeCount() {
		// Types 0 and 1 are reserved for headers, and each section's item types come after them.
		int count = 2;
		for(ListSection section : _sections) {
			count += section.getAdapter().getViewTypeCount();
		}
		return count;
	}
	
	@Override
	public int getItemViewType(int position) {
		int type = 2;
		for(ListSection section : _sections) {
			Adapter adapter = section.getAdapter();
			int size = adapter.getCount() + 1;
			if(position == 0) {
				return isEmptySectionHeader(section) ? TYPE_EMPTY_SECTION_HEADER : TYPE_SECTION_HEADER; 
			}
			if(position < size) {
				// Item types are offset by 2 plus the type counts of earlier sections. For
				// example, if section A has 2 types, its items use 2-3 and section B's type 0
				// becomes 4.
				return type + adapter.getItemViewType(position - 1);
			}
			position -= size;
			type += adapter.getViewTypeCount();
		}
		// Positions past the end get -1.
		return -1;
	}
	
	@SuppressWarnings("PMD.OnlyOneReturn")
	private boolean isEmptySectionHeader(ListSection section) {
		// A null or blank title makes the header a plain separator row.
		return StringUtils.isBlank(section.getSection());
	}
	
	protected int getHeaderLayoutId() {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View rslt = null;
		try {
			ListItemViewHolder holder = null;
			int sectionNum = 0;
			int currentPosition = position;
			// position relative to the start of the current section
			int sectionPosition = position;
			for(ListSection section : _sections) {
				Adapter adapter = section.getAdapter();
				int size = adapter.getCount() + 1;
				if(sectionPosition == 0) {
					if(isEmptySectionHeader(section)) {
						// List separator
						View separator;
						if(convertView == null) {
							separator = _inflater.inflate(_layoutListSeparator, null);
						} else {
							// A recycled view is assumed to be a separator, which relies on the
							// type-1 view type keeping it apart from other rows.
							separator = convertView;
						}
						rslt = separator;
					} else {
						// Header. position = x => xth section
						rslt = _headers.getView(sectionNum, convertView, parent);
					}
					break;
				}
				sectionNum++;
				// index into the flat item list, skipping the headers so far
				currentPosition = position - sectionNum;
				if(sectionPosition < size) {
					preGetView(currentPosition, convertView, parent);
					if(convertView == null) {
						convertView = _inflater.inflate(_listLayout, null);
						if (convertView !=null) {
							holder = new ListItemViewHolder(_context);
							holder.findViews(convertView);
							convertView.setTag(holder);
						} else {
							rslt = null;
							break;
						}
					} else {
						// Recycled item views must carry the ListItemViewHolder tag set above.
						holder = (ListItemViewHolder)convertView.getTag();
					}
					
					Logger.debug("Got getView call for <"+position+"> with sectionNum <"+sectionNum+"> and currentSection position <"+sectionPosition+">");
					holder.bindItem(convertView, _list, currentPosition);
					// call list view child.  DO NOT call getView of inner adapters!
					rslt = safeGetView(currentPosition, convertView, parent);
					break;
				}
				sectionPosition -= size;
			}
		} catch(OutOfMemoryError oom) {
			// On out-of-memory the response cache is cleared and null is returned. Other
			// exceptions are logged and also return null.
			ResponseCache.getInstance().clearEntries();//Clear the cache to attempt to free up some memory
			Logger.error("SeparatedListAdapter getView() error", oom);
		} catch(Exception e) {
			Logger.error("Unable to draw view: <" + e + ">");
		}
		return rslt;
	}
	
    /**
     * Called from getView once the item view is bound, so subclasses can adjust it
     * @param position the index of the item in the list
     * @param convertView the view that is processed
     * @param parent the parent view group
     * @return the converted view
     */
    @SuppressWarnings("EmptyMethod")
    public View safeGetView(int position, View convertView, ViewGroup parent) {
    	return convertView;
    }
	
	@Override
	public long getItemId(int position) {
		// The id is the flat position, headers included.
		return position;
	}
	
	/**
	 * Get the position of the given header or -1 if it is not a valid header
	 * @param header the header to get position of
	 * @return the position of header
	 */
	public int getPositionOfHeader(String header) {
		// Returns the flat position of the first section whose title equals the header.
		int position = 0;
		for(ListSection section : _sections) {
			String sectionHeader = section.getSection();
			if(sectionHeader.equals(header)){
				return position;
			}
			Adapter adapter = section.getAdapter();
			position += adapter.getCount() + 1;
		}

		return -1;
	}
	
	/**
	 * Get the header for the given position or null if there isn't one at that position
	 * @param position the position of the header
	 * @return the header at the given position
	 */
	public String getHeaderOfPosition(int position) {
		int currPostion = 0;
		for(ListSection section : _sections) {
			currPostion += section.getAdapter().getCount() + 1;
			// Returns the title of the section containing the position, whether it is a header or
			// an item row.
			if(position < currPostion) {
				return section.getSection();
			}
		}
		return null;
	}
	
	/**
	 * A section header together with the adapter for its items.
	 * 
	 */
	private class ListSection {
		
		private Adapter _adapter;
		private String _section;
		
		private ListSection(Adapter adapter, String section) {
			_adapter = adapter;
			_section = section;
		}

		/**
		 * @return the adapter
		 */
		public Adapter getAdapter() {
			return _adapter;
		}

		/**
		 * @return the section
		 */
		public String getSection() {
			return _section;
		}
	}
}
