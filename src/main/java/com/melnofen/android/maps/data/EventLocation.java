/*
 * A map point that carries the details of an event: id, title, colour code, start and end dates, a
 * display date and an all-day flag. Dates and the all-day flag are kept as strings and are never
 * parsed or checked here. Fields start as null, or 0 for the colour code, until their setters are
 * called.
 */
package com.melnofen.android.maps.data;

import com.melnofen.android.mosaic_shared.maps.MapPoint;

public class EventLocation extends MapPoint
{

    private String _eventId;
    private String _eventTitle;
    private int _eventColorCode;
    private String _eventStartDate;
    private String _eventEndDate;
    /**
     * Separate from the start and end strings so that the text shown can be formatted
     * independently of them.
     */
    private String _eventDateForDisplay;
    /**
     * Stored as text, not a boolean; its format depends on whoever sets it.
     */
    private String _eventIsAllDayString;

    public String getEventId()
    {
        return _eventId;
    }

    public void setEventId(String _eventId)
    {
        this._eventId = _eventId;
    }

    public String getEventTitle()
    {
        return _eventTitle;
    }

    public void setEventTitle(String _eventTitle)
    {
        this._eventTitle = _eventTitle;
    }

    public int getEventColorCode()
    {
        return _eventColorCode;
    }

    public void setEventColorCode(int _eventColorCode)
    {
        this._eventColorCode = _eventColorCode;
    }

    public String getEventStartDate()
    {
        return _eventStartDate;
    }

    public void setEventStartDate(String _eventStartDate)
    {
        this._eventStartDate = _eventStartDate;
    }

    public String getEventEndDate()
    {
        return _eventEndDate;
    }

    public void setEventEndDate(String _eventEndDate)
    {
        this._eventEndDate = _eventEndDate;
    }

    public String getEventIsAllDayString()
    {
        return _eventIsAllDayString;
    }

    public void setEventIsAllDayString(String _eventIsAllDayString)
    {
        this._eventIsAllDayString = _eventIsAllDayString;
    }

    public String getEventDateForDisplay()
    {
        return _eventDateForDisplay;
    }

    public void setEventDateForDisplay(String _eventDateForDisplay)
    {
        this._eventDateForDisplay = _eventDateForDisplay;
    }


}
