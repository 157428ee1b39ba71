package com.melnofen.android.events.data;

import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;

import java.util.Collections;
import java.util.List;

/**
 * An object that is used to store a collection of event objects.
 */
public class EventsEventObject {
	List<EventsEventViewObject> _allDayEvents = CollectionUtils.newList();
	List<EventsEventViewObject> _limitedDayEvents = CollectionUtils.newList();
	List<EventsEventViewObject> _allEvents = CollectionUtils.newList();

	/**
	 * Default constructor.
	 */
    public EventsEventObject() {
        super();
    }

    /**
     * Constructor that takes a set of event view objects and
     * creates this object.
     * @param events A set of event view objects.
     */
    public EventsEventObject(List<EventsEventViewObject> events) {
    	this();
    	for(EventsEventViewObject object : events) {
    		addEvent(object);
    	}
    }

    /**
     * Adds an event to this object.
     * @param event An event.
     */
    public void addEvent(EventsEventViewObject event) {
        if (event.isAllDay()) {
        	_allDayEvents.add(event);
        }
        else {
        	_limitedDayEvents.add(event);
        }
        _allEvents.add(event);
    }

    /**
     * Adds a batch of events to this object.
     * @param eventsObject A collection of events.
     */
    public void addEventsObject(EventsEventObject eventsObject) {
    	if(eventsObject == null) {
    		return;
    	}
        for (EventsEventViewObject event : eventsObject.getAllDayEvents()) {
            if(!_allDayEvents.contains(event))
                _allDayEvents.add(event);
        }
        for (EventsEventViewObject event : eventsObject.getLimitedDayEvents()) {
            if(!_limitedDayEvents.contains(event))
                _limitedDayEvents.add(event);
        }
        for (EventsEventViewObject event : eventsObject.getAllEvents()) {
            if(!_allEvents.contains(event))
                _allEvents.add(event);
        }
    }

    /**
     * Sorts the event collections.
     */
    public void sort() {
    	Collections.sort(_allDayEvents);
    	Collections.sort(_limitedDayEvents);
    	Collections.sort(_allEvents);
    }

    /**
     * Gets the collection of all day events.
     * @return The collection of all day events.
     */
    public List<EventsEventViewObject> getAllDayEvents() {
        return _allDayEvents;
    }

    /**
     * Gets the collection of events that are not all day events.
     * @return The collection of events that are not all day events.
     */
    public List<EventsEventViewObject> getLimitedDayEvents() {
        return _limitedDayEvents;
    }

    /**
     * Gets the collection of all events.
     * @return The collection of all events.
     */
    public List<EventsEventViewObject> getAllEvents() {
        return _allEvents;
    }
}
