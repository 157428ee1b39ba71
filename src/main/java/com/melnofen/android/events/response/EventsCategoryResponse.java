package com.melnofen.android.events.response;

import com.melnofen.android.core.parse.SyncableResponse;
import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.mosaic_shared.util.HappySet;

import java.util.Hashtable;

/**
 * Defines a {@code Response} to an {@code EventsCategoryResponse}
 */
public class EventsCategoryResponse extends SyncableResponse {

    /**
     * Stores objects mapped by day in the month
     */
    private HappySet _days;
    /**
     * Maps category ids to the days that have events
     */
    private Hashtable _categoryDaysMap;

    public static class Error extends RequestFailure {
        public Error(Object request, Throwable exception) {
            super(request, exception);
        }
    }

    public EventsCategoryResponse(HappySet days, Hashtable categoryDaysMap) {
        _days = days;
        _categoryDaysMap = categoryDaysMap;
    }

    /**
     * Retrieves the collection of day objects
     * 
     * @return A {@code HappySet} containing days in
     *         the month
     */
    public HappySet getDays() {
        return _days;
    }

    /**
     * Get calendar days with events per category.
     * 
     * @param mc2CategoryId
     *            The category used to find events
     * @return Days in the month with calendar event
     */
    public HappySet getDaysByCategory(String mc2CategoryId) {
        HappySet days = (HappySet)_categoryDaysMap.get(mc2CategoryId);
        return days;
    }
}
