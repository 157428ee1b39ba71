/*
 * Adapts an events category into a list row for the category list. The title is the category name,
 * the text color and caret image are fixed, and the color-code drawable is looked up through
 * ColorCodeUtil. getFactory supplies a BeanFactory that response handlers in EventsCallBuilderUtil
 * use, so parsed categories are built as this type. The _isAll flag is changed only through
 * setIsAll, and EventsCategoriesAdapter reads it to decide whether to hide the color swatch.
 */
package com.melnofen.android.events.uiwrapper;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.listview.ListItem;
import com.melnofen.android.events.R;
import com.melnofen.android.events.data.EventsCategory;
import com.melnofen.android.events.util.ColorCodeUtil;

public class EventsCategoryViewObject extends EventsCategory implements ListItem
{

	// -------------------------------------------------------------------------
	// Factory
	// -------------------------------------------------------------------------
	
	public static BeanFactory getFactory() 
	{
		// Each newBean call builds a new instance, so every parsed category is a separate object
		// with _isAll starting false.
		return new BeanFactory() 
		{
	        public Object newBean() 
	        {
	            return new EventsCategoryViewObject();
	        }
	    };
	}
	

	
	// -------------------------------------------------------------------------
	// Public Methods
	// -------------------------------------------------------------------------
	
	public void setIsAll(boolean isAll)
	{
		_isAll = isAll;
	}
	
	public boolean isAll()
	{
		return _isAll;
	}
	
	@Override
	public String getTitle()
	{
		return super.getName();
	}
	
	
	@Override
	public int getTextColor()
	{
		return R.color.categories_item_text;
	}
	
	public int getColorCodeResource()
	{
		// The color code wraps modulo 10 onto the plain rectangle drawables. For example, code 13
		// gives index 3, which is rect_green. A negative code such as -3 keeps its sign under %,
		// matches no case and yields 0.
		return ColorCodeUtil.getResourceDrawable(super.getColorCode());
	}
	
	@Override
	public DateObject getDate() {
		// This row has no date, subtitle, second image, body, background or web content, so those
		// ListItem accessors return null or 0.
		return null;
	}
	
	@Override
	public int getBackgroundResourceID() {
		return 0;
	}
		
	@Override
	public String getSubtitle() {
		return null;
	}
	
	@Override
	public int getImageResourceTwo() {
		return 0;
	}
	
	@Override
	public int getImageResource() {
		return R.drawable.caret;
	}
	
	@Override
	public String getBody() {
		return null;
	}
	
	public String getWebViewBaseURL() {
		return null;
	}

	public String getWebViewContent() {
		return null;
	}

	

	// -------------------------------------------------------------------------
	// Private Data Members
	// -------------------------------------------------------------------------
	
	// True for the 'All' category entry.
	private boolean _isAll = false;
}
