package com.melnofen.android.photos.response;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.parse.ErrorEventFactory;
import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.core.parse.XmlResponseHandler;
import com.melnofen.android.mosaic_shared.data.TCCategory;

import java.util.Stack;

import org.xml.sax.Attributes;

public class PhotosCategoryResponseHandler extends XmlResponseHandler implements ErrorEventFactory
{

	/**
	 * XML Parser state variables
	 */
	private final Stack _ancestors = new Stack();

	/**
	 * XML factories
	 */
	private final BeanFactory _TCCategoryFactory;

	/**
	 * field names
	 */
	private static final String PH_CATEGORY = "PHCategory";
	private static final String NAME = "name";
	private static final String DESCRIPTION = "description";
	private static final String ID = "id";
	private static final String CATEGORY_ID = "category_id";
	private static final String THUMBNAIL_URL = "thumbnailURL";

	/**
	 * Constructor
	 */

	public PhotosCategoryResponseHandler(BeanFactory categoryFactory)
	{
		_TCCategoryFactory = categoryFactory;
	}

	/**
	 * Populate instance vars from XML text
	 */

	private final ObjectVector _photoCategories = new ObjectVector();

	@Override
	public void doStartTag(String fieldName, String parentName, Attributes attributes)
	{
		if (fieldName.equals(PH_CATEGORY))
		{
			// we have a start of new category
			TCCategory photoCategory = (TCCategory) _TCCategoryFactory.newBean();
			_ancestors.push(photoCategory);
		}

	}

	@Override
	public void doEndTag(String fieldName, String parentName, String value)
	{
		// Sub fields of PHCategory
		if (parentName.equals(PH_CATEGORY))
		{
			TCCategory poi = (TCCategory) _ancestors.peek();

			if (fieldName.equals(NAME))
			{
				poi.setName(value);
			}
			else if (fieldName.equals(DESCRIPTION))
			{
				poi.setDescription(value);
			}
			else if (fieldName.equals(ID))
			{
				poi.setId(value);
			}
			else if (fieldName.equals(CATEGORY_ID))
			{
				poi.setCategoryId(value);
			}
			else if (fieldName.equals(THUMBNAIL_URL))
			{
				poi.setThumbnailLink(value);
			}

		}
		// End of category element.
		if (fieldName.equals(PH_CATEGORY) && _ancestors.size() > 1)
		{
			// should add to the parent
			TCCategory poi = (TCCategory) _ancestors.pop();
			TCCategory parent = (TCCategory) _ancestors.peek();
			parent.addChild(poi);
		}
		else if (fieldName.equals(PH_CATEGORY) && _ancestors.size() == 1)
		{
			// the only one should go to the photo Category
			TCCategory poi = (TCCategory) _ancestors.pop();

			_photoCategories.addElement(poi);
		}
	}

	/**
	 * Return class response instance with parsed data
	 */
	@Override
	public Object getResult()
	{
		return new PhotosCategoryResponse(_photoCategories);
	}

	/**
	 * Return an error message if an error occurs
	 */
	@Override
	public RequestFailure getErrorEvent(Object request, Throwable exception)
	{
		return new PhotosCategoryResponse.Error(request, exception);
	}
}
