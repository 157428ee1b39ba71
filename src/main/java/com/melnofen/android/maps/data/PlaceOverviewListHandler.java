/*
 * Parses a place list XML response. It creates a PlaceOverview at each PLPlace start tag and fills
 * its fields from child tags that end with qName PLPlace. The place is appended when PLPlace
 * itself ends, and getResult wraps the collected list.
 */
package com.melnofen.android.maps.data;

import com.melnofen.android.core.parse.XmlResponseHandler;
import com.melnofen.android.maps.response.PlaceOverviewListResponse;

import java.util.Vector;

import org.xml.sax.Attributes;

public class PlaceOverviewListHandler extends XmlResponseHandler
{
	private PlaceOverview _place = null;
	private Vector<PlaceOverview> _placeList = new Vector<PlaceOverview>();

	@Override
	public void doStartTag(String localName, String qName, Attributes atts)
	{
		if (localName.equals("PLPlace"))
		{
			_place = new PlaceOverview();
		}
	}

	@Override
	public void doEndTag(String localName, String qName, String content)
	{
		if (qName.equals("PLPlace"))
		{
			if (localName.equals("name"))
			{
				_place.setName(content);
			}
			else if (localName.equals("id"))
			{
				_place.setId(content);
			}
			else if (localName.equals("latitude"))
			{
				_place.setLatitude(content);
			}
			else if (localName.equals("longitude"))
			{
				_place.setLongitude(content);
			}
			else if (localName.equals("open"))
			{
				// Only the exact texts "false" and "true" set the flag; any other value leaves
				// hasOpenClose false for this place.
				if (content.compareTo("false") == 0)
				{
					_place.setOpen(false);
				}
				else if (content.compareTo("true") == 0)
				{
					_place.setOpen(true);
				}
			}
		}
		
		if (localName.equals("PLPlace"))
		{
			_placeList.addElement(_place);
		}
	}

	@Override
	public Object getResult()
	{
		return new PlaceOverviewListResponse(_placeList);
	}
}
