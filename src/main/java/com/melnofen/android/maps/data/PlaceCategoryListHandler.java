/*
 * Parses a category XML response into a flat list of PlaceCategory objects and records each nested
 * category's parent id. A stack holds the enclosing categories: a children start tag pushes the
 * current category, and the matching end restores it. Each category is appended when its
 * TCCategory tag ends, so children come before their parent. getResult wraps the list.
 */
package com.melnofen.android.maps.data;

import com.melnofen.android.core.parse.XmlResponseHandler;
import com.melnofen.android.maps.response.PlaceCategoryListResponse;

import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;

public class PlaceCategoryListHandler extends XmlResponseHandler
{
	private PlaceCategory _category = null;
	private Stack<PlaceCategory> _parentStack = new Stack<PlaceCategory>();
	private Vector<PlaceCategory> _categoryList = new Vector<PlaceCategory>();

	@Override
	public void doStartTag(String localName, String qName, Attributes atts)
	{
		if (localName.equals("TCCategory"))
		{
			_category = new PlaceCategory();
		}

		if (localName.equals("children"))
		{
			// Saves the category whose children follow; its category_id must already be set for
			// the children to get a parent id.
			_parentStack.push(_category);
		}
	}

	@Override
	public void doEndTag(String localName, String qName, String content)
	{
		// Field tags count only when qName is TCCategory. A children end pops the stack, which
		// makes the enclosing category current again.
		if (qName.equals("TCCategory"))
		{
			if (localName.equals("name"))
			{
				_category.setName(content);
			}
			else if (localName.equals("category_id"))
			{
				_category.setCategoryId(content);
			}
			else if (localName.equals("children"))
			{
				_category = _parentStack.pop();
			}
		}
		
		if (localName.equals("TCCategory"))
		{
			if (_parentStack.size() > 0)
			{
				// Example: for A containing B, B ends while A is on the stack and gets A's id; at
				// top level, A ends after the pop with an empty stack and gets no parent id.
				_category.setParentId(_parentStack.peek().getCategoryId());
			}
			
			_categoryList.addElement(_category);
		}
	}

	@Override
	public Object getResult()
	{
		return new PlaceCategoryListResponse(_categoryList);
	}
}
