/*
 * Mutable bean for one video, filled through its setters while a videos response is parsed. The
 * counts and the rating are kept as the strings that arrive, without being parsed into numbers,
 * and the date is a DateObject. The fields are protected, and VideosDetailViewObject extends this
 * class to show a video as a list row.
 */
package com.melnofen.android.videos.data;

import com.melnofen.android.core.data.DateObject;

/**
 * A video (MTContent) as VideosDetailResponseHandler reads it.
 */
public class VideosDetail {
    protected String _id;
    protected String _title;
    protected String _description;
    protected String _contentURL;
    protected String _imageURL;
    protected DateObject _date;
    protected String _type;
    protected String _author;
    protected String _provider;
    /**
     * Counts and rating are strings, so a missing or empty value stays blank instead of becoming
     * 0.
     */
    protected String _numberOfRatings;
    protected String _numberOfViews;
    protected String _numberOfFavorites;
    protected String _averageRating;
    /**
     * A separate URL from _contentURL, kept in its own field.
     */
    protected String _threeGPURL;

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        _id = id;
    }

    /**
     * Through inheritance this also supplies the row title that VideosDetailViewObject needs as a
     * ListItem, and its toString returns it.
     */
    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        _title = title;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public String getContentURL() {
        return _contentURL;
    }

    public void setContentURL(String contentURL) {
        _contentURL = contentURL;
    }

    /**
     * VideosDetailViewObject.getImageUrl returns this value as the row's thumbnail URL.
     */
    public String getImageURL() {
        return _imageURL;
    }

    public void setImageURL(String imageURL) {
        _imageURL = imageURL;
    }

    /**
     * Also serves as the date that VideosDetailViewObject needs as a ListItem.
     */
    public DateObject getDate() {
        return _date;
    }

    public void setDate(DateObject date) {
        _date = date;
    }

    public String getType() {
        return _type;
    }

    public void setType(String type) {
        _type = type;
    }

    public String getAuthor() {
        return _author;
    }

    public void setAuthor(String author) {
        _author = author;
    }

    public String getProvider() {
        return _provider;
    }

    public void setProvider(String provider) {
        _provider = provider;
    }

    public String getNumberOfRatings() {
        return _numberOfRatings;
    }

    public void setNumberOfRatings(String numberOfRatings) {
        _numberOfRatings = numberOfRatings;
    }

    /**
     * VideosListAdapter shows this next to the views label, and leaves the text empty when the
     * value is blank.
     */
    public String getNumberOfViews() {
        return _numberOfViews;
    }

    public void setNumberOfViews(String numberOfViews) {
        _numberOfViews = numberOfViews;
    }

    public String getNumberOfFavorites() {
        return _numberOfFavorites;
    }

    public void setNumberOfFavorites(String numberOfFavorites) {
        _numberOfFavorites = numberOfFavorites;
    }

    public String getAverageRating() {
        return _averageRating;
    }

    public void setAverageRating(String averageRating) {
        _averageRating = averageRating;
    }

    public String getThreeGPURL() {
        return _threeGPURL;
    }

    public void setThreeGPURL(String threeGPURL) {
        _threeGPURL = threeGPURL;
    }
}
