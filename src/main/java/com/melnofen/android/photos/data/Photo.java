/*
 * Mutable bean holding the text and URLs of one photo, filled through its setters.
 */
package com.melnofen.android.photos.data;

/**
 * Basic photo bean, one PHPhoto of a photo set.
 */
public class Photo
{
    /**
     * All six fields start as "", so a getter returns an empty string rather than null until a
     * setter stores something else, and a setter may also store null.
     */
    private String _title = "";
    private String _thumbnailURL = "";
    private String _contentURL = "";
    private String _copyrightURL = "";
    private String _detailURL = "";
    private String _description = "";

    public String getTitle()
    {
        return _title;
    }

    public void setTitle(String title)
    {
        _title = title;
    }

    public String getThumbnailURL()
    {
        return _thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL)
    {
        _thumbnailURL = thumbnailURL;
    }

    public String getContentURL()
    {
        return _contentURL;
    }

    public void setContentURL(String contentURL)
    {
        _contentURL = contentURL;
    }

    public String getCopyrightURL()
    {
        return _copyrightURL;
    }

    public void setCopyrightURL(String copyrightURL)
    {
        _copyrightURL = copyrightURL;
    }

    public String getDetailURL()
    {
        return _detailURL;
    }

    public void setDetailURL(String detailURL)
    {
        _detailURL = detailURL;
    }

    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String description)
    {
        _description = description;
    }
}
