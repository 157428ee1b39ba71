/*
 * Parses a server XML response into the set of days that have events for each category, plus a
 * combined set of days. doStartTag opens a fresh day set at each days element. doEndTag takes the
 * category id from an id element under EVCategory and adds each day under days to both the current
 * set and the combined set. When days closes, it files the current set under the category id.
 * getResult wraps the combined set and the map in an EventsCategoryResponse, and getErrorEvent
 * wraps a failure in its Error type.
 */
package com.melnofen.android.events.response;

import com.melnofen.android.core.parse.XmlResponseHandler;
import com.melnofen.android.core.parse.ErrorEventFactory;
import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.core.util.NumberUtils;
import com.melnofen.android.mosaic_shared.util.HappySet;

import java.util.Hashtable;

import org.xml.sax.Attributes;

/**
 * Defines a {@code ResponseHandler} capable of parsing the XML
 * response from the server when retrieving the category ids
 * associated with events.
 *
 */
public class EventsCategoryResponseHandler extends XmlResponseHandler implements ErrorEventFactory {

    /**
     * Token string for retrieving an XML element
     */
    private static final String DAY = "day";
    private static final String DAYS = "days";
    private static final String EV_CATEGORY = "EVCategory";
    private static final String ID = "id";

    /**
     * Days with events for the current category
     */
    private HappySet _currentDays;
    /**
     * This holds the union of days across all categories and, unlike _currentDays, is never reset
     * during parsing.
     */
    private HappySet _days;

    /**
     * Holds the value retrieved for day
     */
    private String _currentDay;

    /**
     * The current category id
     */
    private String _currentCategoryId;

    /**
     * The map links each category id string to its day set; a repeated id replaces the earlier
     * set, as Hashtable.put overwrites.
     */
    private Hashtable _categoryDaysMap;

    public EventsCategoryResponseHandler() {
        _days = new HappySet();
        _categoryDaysMap = new Hashtable();
    }

    @Override
    public void doStartTag(String aName, String aParent, Attributes attrs) {
        // A new set for each days element keeps one category's days out of the next category's
        // set.
        if (aName.equals(DAYS)) {
            _currentDays = new HappySet();
        }
    }

    @Override
    public void doEndTag(String aName, String aParent, String value) {
        // An id value counts as the category id only when its parent is EVCategory; id elements
        // elsewhere are ignored.
        if (aParent.equals(EV_CATEGORY)) {
            if (aName.equals(ID)) {
                _currentCategoryId = value;
            }
        }
        else if (aParent.equals(DAYS)) {
            if (aName.equals(DAY)) {
                _currentDay = value;
            }
        }

        // For example, a days block holding day 3 and day 17 after category id 12 maps "12" to a
        // set of 3 and 17 and adds both to _days.
        if (aName.equals(DAY)) {
            _currentDays.add(NumberUtils.parseInt(_currentDay));
            _days.add(NumberUtils.parseInt(_currentDay));
            _currentDay = null;
        }
        else if (aName.equals(DAYS)) {
            // A days block with no category id before it still adds to _days but is not mapped.
            // Clearing the id afterwards stops the next block from reusing it.
            if (_currentCategoryId != null) {
                _categoryDaysMap.put(_currentCategoryId, _currentDays);
            }
            _currentCategoryId = null;
        }
    }

    @Override
    public Object getResult() {
        return new EventsCategoryResponse(_days, _categoryDaysMap);
    }

    @Override
    public RequestFailure getErrorEvent(Object request, Throwable throwable) {
        return new EventsCategoryResponse.Error(request, throwable);
    }
}
