/*
 * Holds one node of a place-category tree, identified by a category id and pointing to its parent
 * by id. Categories are usually built flat, and hookUpChildren then links them into a tree through
 * their child vectors. Parcelling carries only the three string fields, so a category rebuilt from
 * a Parcel has no children.
 */
package com.melnofen.android.maps.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;
import java.util.Vector;

public class PlaceCategory implements Parcelable
{
	private String _name = "";
	private String _categoryId = "";
	private String _parentId = "";
	
	private Vector<PlaceCategory> _children = new Vector<PlaceCategory>();

    public PlaceCategory() {}

    public PlaceCategory(Parcel in)
    {
        String[] data = new String[3];

        // Reads the fields in the same order that writeToParcel writes them.
        in.readStringArray(data);
        _name = data[0];
        _categoryId = data[1];
        _parentId = data[2];
    }
    
    public void setName(String name)
    {
    	_name = name;
    }
    
    public String getName()
    {
    	return _name;
    }
    
    public void setCategoryId(String categoryId)
    {
    	_categoryId = categoryId;
    }
    
    public String getCategoryId()
    {
    	return _categoryId;
    }
    
    public void setParentId(String parentId)
    {
    	_parentId = parentId;
    }
    
    public String getParentId()
    {
    	return _parentId;
    }
    
    public void addChild(PlaceCategory child)
    {
    	_children.add(child);
    }
    
    public void setChildren(Vector<PlaceCategory> children)
    {
    	_children = children;
    }
    
    public Vector<PlaceCategory> getChildren()
    {
    	return _children;
    }

    public static final Parcelable.Creator<PlaceCategory> CREATOR = new Parcelable.Creator<PlaceCategory>() {
        @Override
        public PlaceCategory createFromParcel(Parcel in) {
            return new PlaceCategory(in);
        }

        @Override
        public PlaceCategory[] newArray(int size) {
            return new PlaceCategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringArray(new String[]
            {
                _name,
                _categoryId,
                _parentId
            });
    }

    /**
     * Scans the vector in order and returns the first category whose id equals id exactly, or null
     * if none matches.
     */
    public static PlaceCategory findPlaceCategory(Vector<PlaceCategory> categories, String id)
	{
		Iterator<PlaceCategory> iter = categories.iterator();
		while (iter.hasNext())
		{
			PlaceCategory cat = iter.next();
			
			if (cat._categoryId.compareTo(id) == 0)
			{
				return cat;
			}
		}
		
		return null;
	}
	
	/**
	 * For each category, the inner scan finds the first category whose id equals its parentId and
	 * appends it to that parent's children. For example, with A (id "1") and B (parent "1"), B
	 * ends up in A's children. Categories with no matching parent stay unattached, and the same
	 * vector is returned with every entry still present.
	 */
	public static Vector<PlaceCategory> hookUpChildren(Vector<PlaceCategory> unlinkedCategories)
	{
		// loop through each category
		for (int placeIndex = 0; placeIndex < unlinkedCategories.size(); placeIndex++)
		{
			PlaceCategory currentPlace = unlinkedCategories.get(placeIndex);

			// find that categories parent
			for (int index = 0; index < unlinkedCategories.size(); index++)
			{
				PlaceCategory parent = unlinkedCategories.get(index);
				
				if (currentPlace.getParentId().compareTo(parent.getCategoryId()) == 0)
				{
					parent.addChild(currentPlace);
					// Stopping at the first match attaches each category to at most one parent.
					break;
				}
			}
		}
		
		return unlinkedCategories;
	}

}
