/*
 * Mutable bean for one page of photo results, built by the factory and filled through setters as a
 * response is parsed. addPhoto appends to a list that is created once per set, and getPhotoList
 * exposes that same list.
 */
package com.melnofen.android.photos.data;

import com.melnofen.android.core.data.BeanFactory;

import java.util.Vector;

/**
 * One page of the photos of a category (or of a search), with its paging result.
 */
public class PhotoSet
{
    private String _id;
    /**
     * startIndex and pageSize can be set but have no getters in this class.
     */
    private int _startIndex;
    private int _pageSize;
    private int _totalResults;
    /**
     * Stored as the response reports it; nothing here works it out from startIndex, pageSize or
     * totalResults.
     */
    private boolean _hasMoreResults;
    /**
     * Final and created per instance, so photos are only ever appended in order to this one raw
     * Vector, which getPhotoList returns itself.
     */
    private final Vector _photoList = new Vector();

    public static BeanFactory getFactory()
    {
        // Each newBean call gives a separate, empty PhotoSet.
        return new BeanFactory()
        {
            @Override
            public Object newBean()
            {
                return new PhotoSet();
            }
        };
    }

    public String getId()
    {
        return _id;
    }

    public void setId(String id)
    {
        _id = id;
    }

    public void setStartIndex(int startIndex)
    {
        _startIndex = startIndex;
    }

    public void setPageSize(int pageSize)
    {
        _pageSize = pageSize;
    }

    public int getTotalResults()
    {
        return _totalResults;
    }

    public void setTotalResults(int totalResults)
    {
        _totalResults = totalResults;
    }

    public boolean hasMoreResults()
    {
        return _hasMoreResults;
    }

    public void setHasMoreResults(boolean hasMoreResults)
    {
        _hasMoreResults = hasMoreResults;
    }

    public void addPhoto(Photo photo)
    {
        _photoList.addElement(photo);
    }

    public Vector getPhotoList()
    {
        return _photoList;
    }
}
