/*
 * News item built on AthleticsInfo that adds an image URL, an article link and a description,
 * which the getters return as stored.
 */
package com.melnofen.android.athletics.data;

import com.melnofen.android.core.data.BeanFactory;

import java.util.Vector;

public class AthleticsNews extends AthleticsInfo
{
	public String imageURL;
	public String link;
	public String description;
	
	public static BeanFactory getFactory() 
    {
		return new BeanFactory() 
		{
			public Object newBean() 
			{
				return new AthleticsNews();
			}
		};
    }
	
	/**
	 * Returns null for every item, so callers must handle having no category list.
	 */
	public Vector getNewsCategories()
	{
		return null;
	}
	
	public String getNewsImageURL()
	{
		return imageURL;
	}
	
	public String getNewsArticleURL()
	{
		return link;
	}
	
	public String toString()
	{
		return title;
	}
}
