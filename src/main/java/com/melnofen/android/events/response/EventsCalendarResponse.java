package com.melnofen.android.events.response;

import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.parse.SyncableResponse;
import com.melnofen.android.core.parse.RequestFailure;

import java.util.Vector;

/**
 * Defines a {@code Response} to an {@code EventsCalendarRequest} response
 *
 */
public class EventsCalendarResponse extends SyncableResponse {
    /**
     * A store of the initial date string from the response
     */
    private String              _initialDateString;

    /**
     * The calendars returned by the server
     */
    private ObjectVector _calendars;

    /**
     * Define an {@code Error} as a
     *                      {@code RequestFailure}
     *
     */
    public static class Error extends RequestFailure {
        public Error(Object request, Throwable exception) {
            super(request, exception);
        }
    }

    public EventsCalendarResponse(String initialDate, ObjectVector calendars) {
        _initialDateString = initialDate;
        _calendars = calendars;
    }

    public boolean isOnlyOneCalendar () {
        return _calendars.size() == 1;
    }

    /**
     * Gets the initial date string from the response
     *
     * @return A {@code String} of the date returned from the server
     * when a calendar call was done
     */
    public String getInitialDateString () {
        return _initialDateString;
    }

    /**
     * Gets the calendars sent from the server.
     * 
     * @return A {@code Vector} containing the available calendars
     */
    public Vector getCalendars () {
        return _calendars;
    }
}
