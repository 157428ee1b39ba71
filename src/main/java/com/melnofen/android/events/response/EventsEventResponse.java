package com.melnofen.android.events.response;

import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.parse.SyncableResponse;
import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.events.data.EventsEvent;
import com.melnofen.android.events.data.EventsEventDetail;
import com.melnofen.android.events.data.EventsEventObject;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * Defines a {@code Response} to an {@code EventsEventsRequest}
 * 
 */
public class EventsEventResponse extends SyncableResponse {

    /**
     * Stores the {@code EventsEvent} objects
     */
    private ObjectVector _events;

    /**
     * Maps category ids to their events
     */
    private final Hashtable _categoryEventsMap;
    private final Map<String, EventsEventObject> _dateEventsMap;
    private final Map<String, Map<String, EventsEventObject>> _categoryDateEventsMap;

    public static class Error extends RequestFailure {
        public Error(Object request, Throwable exception) {
            super(request, exception);
        }
    }

    public EventsEventResponse(ObjectVector events, Hashtable categoryEventsMap,
                    Map<String, EventsEventObject> dateEventsMap,
                    Map<String, Map<String, EventsEventObject>> categoryDateEventsMap) {
        _events = events;
        _categoryEventsMap = categoryEventsMap;
        _dateEventsMap = dateEventsMap;
        _categoryDateEventsMap = categoryDateEventsMap;
    }

    /**
     * Get the event objects for a given date.
     * 
     * @param date
     *            The date to query
     * @return Map of events for given date.
     */
    public EventsEventObject getEventsByDate(String date) {
        return _dateEventsMap.get(date);
    }

    public Set<String> getDates() {
        return _dateEventsMap.keySet();
    }

    /**
     * Get the event objects for a given date within a category
     * 
     * @param category
     *            The category id used to query
     * @param date
     *            The date to query
     * @return Map of events for given date.
     */
    public EventsEventObject getEventsByDate(String category, String date) {
        Map<String, EventsEventObject> eventsForDate = _categoryDateEventsMap.get(category);
        return eventsForDate == null ? null : eventsForDate.get(date);
    }

    public Set<String> getDatesByCategory(String category) {
        Set<String> dates = new HashSet<String>();
        if (_categoryDateEventsMap.containsKey(category)) {
            dates.addAll(_categoryDateEventsMap.get(category).keySet());
        }

        return dates;
    }

    /**
     * Retrieve the detail of the first event object.
     * 
     * @return Details info of an event object
     */
    public EventsEventDetail getEventDetail() {
        return !_events.isEmpty() ? ((EventsEvent)_events.get(0)).getDetail() : null;
    }

    public ObjectVector getEventDetailAttributeList() {
        return !_events.isEmpty() ? ((EventsEvent)_events.get(0)).getDetailTCAttributeList() : null;
    }

    /**
     * Get all event objects
     * 
     * @return List of event objects
     */
    public ObjectVector getEvents() {
        return _events;
    }

    /**
     * Get events by category
     * 
     * @param category
     *            The category used to query
     * @return List of event objects
     */
    public ObjectVector getEvents(String category) {
        return (ObjectVector)_categoryEventsMap.get(category);
    }
}
