/*
 * Parses video listing XML into beans, one per MTContent element. An MTContent start tag creates a
 * fresh bean in _currentVideoDetail. Closing tags whose parent is MTContent set id, text, links,
 * date and type. Closing tags whose parent is MTContentDetail set author, provider, counts, rating
 * and the 3GP link. An MTContent end appends the bean to _videoDetails. getResult wraps the
 * collected beans in a VideosDetailResponse, and getErrorEvent wraps failures in its Error.
 * Content is not nested, so a single current-bean field serves where the category handler needs a
 * stack.
 */
package com.melnofen.android.videos.response;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.parse.ErrorEventFactory;
import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.core.parse.XmlResponseHandler;
import com.melnofen.android.videos.data.VideosDetail;

import java.util.TimeZone;

import org.xml.sax.Attributes;

public class VideosDetailResponseHandler extends XmlResponseHandler implements ErrorEventFactory {
    private static final String MT_CONTENT = "MTContent";
    private static final String MT_CONTENT_DETAIL = "MTContentDetail";
    private static final String NUM_RATINGS = "num_ratings";
    private static final String NUM_FAVORITES = "num_favorites";
    private static final String AVERAGE_RATING = "average_rating";
    private static final String PROVIDER = "provider";
    private static final String AUTHOR = "author";
    private static final String DESCRIPTION = "description";
    private static final String TITLE = "title";
    private static final String NUM_VIEWS = "num_views";
    private static final String THREEGP_FORMAT_6 = "threegp_format_6";
    private static final String CONTENT_LINK = "content_link";
    private static final String IMAGE_LINK_0 = "image_link_0";
    private static final String ID = "id";
    private static final String TYPE = "type";
    private static final String DATE = "date";
    /**
     * Beans are collected in document order.
     */
    private final ObjectVector _videoDetails = new ObjectVector();
    /**
     * Its beans are cast to VideosDetail, so the factory must produce that type.
     */
    private final BeanFactory _videoDetailFactory;
    /**
     * Used only to interpret the date tag's text through DateObject.
     */
    private final TimeZone _timeZone;
    /**
     * Null until the first MTContent opens, so field tags must sit inside an MTContent.
     */
    private VideosDetail _currentVideoDetail;

    public VideosDetailResponseHandler(BeanFactory courseFactory, TimeZone timeZone) {
        this._videoDetailFactory = courseFactory;
        this._timeZone = timeZone;
    }

    @Override
    public void doStartTag(String tag, String parentTag, Attributes attributes) {
        if (tag.equals(MT_CONTENT) == true) {
            this._currentVideoDetail = ((VideosDetail)this._videoDetailFactory.newBean());
        }
    }

    @Override
    public void doEndTag(String tag, String parentTag, String body) {
        // Branches on the direct parent: a title under MTContentDetail is ignored, and so is an
        // author directly under MTContent.
        if (parentTag.equals(MT_CONTENT) == true) {
            if (tag.equals(ID) == true) {
                this._currentVideoDetail.setId(body);
            } else if (tag.equals(TITLE) == true) {
                this._currentVideoDetail.setTitle(body);
            } else if (tag.equals(DESCRIPTION) == true) {
                this._currentVideoDetail.setDescription(body);
            } else if (tag.equals(CONTENT_LINK) == true) {
                this._currentVideoDetail.setContentURL(body);
            } else if (tag.equals(IMAGE_LINK_0) == true) {
                this._currentVideoDetail.setImageURL(body);
            } else if (tag.equals(DATE) == true) {
                // The date text is handed to DateObject together with the handler's time zone.
                this._currentVideoDetail.setDate(new DateObject(body, this._timeZone));
            } else if (tag.equals(TYPE) == true) {
                this._currentVideoDetail.setType(body);
            }
        } else if (parentTag.equals(MT_CONTENT_DETAIL) == true) {
            if (tag.equals(AUTHOR) == true) {
                this._currentVideoDetail.setAuthor(body);
            } else if (tag.equals(PROVIDER) == true) {
                this._currentVideoDetail.setProvider(body);
            } else if (tag.equals(NUM_RATINGS) == true) {
                // Counts and rating are passed to the setters as raw text.
                this._currentVideoDetail.setNumberOfRatings(body);
            } else if (tag.equals(NUM_VIEWS) == true) {
                this._currentVideoDetail.setNumberOfViews(body);
            } else if (tag.equals(NUM_FAVORITES) == true) {
                this._currentVideoDetail.setNumberOfFavorites(body);
            } else if (tag.equals(AVERAGE_RATING) == true) {
                this._currentVideoDetail.setAverageRating(body);
            } else if (tag.equals(THREEGP_FORMAT_6) == true) {
                this._currentVideoDetail.setThreeGPURL(body);
            }
        }

        // Checked after the field branches. The stored bean stays distinct because the next
        // MTContent start assigns a new one instead of reusing it.
        if (tag.equals(MT_CONTENT) == true) {
            this._videoDetails.addElement(this._currentVideoDetail);
        }

    }

    @Override
    public Object getResult() {
        // Example: two MTContent elements yield a response whose vector holds two beans in
        // document order.
        return new VideosDetailResponse(this._videoDetails);
    }

    @Override
    public RequestFailure getErrorEvent(Object obj, Throwable throwable) {
        return new VideosDetailResponse.Error(obj, throwable);
    }
}
