/*
 * Holds one named API base URL as a mutable pair of a name and a URL string.
 */
package com.melnofen.android.mosaic_shared.data;

public class BaseURL {
    /**
     * The constructor always overwrites these empty defaults, so a null argument leaves the field
     * null.
     */
    private String _url = "";
    private String _urlName = "";

    public BaseURL(String urlName, String url) {
        _urlName = urlName;
        _url = url;
    }

    public void setURLName( String urlName) {
        _urlName = urlName;
    }

    public String getURLName() {
        return _urlName;
    }

    public void setURL( String url) {
        _url = url;
    }

    public String getURL() {
        return _url;
    }

}
