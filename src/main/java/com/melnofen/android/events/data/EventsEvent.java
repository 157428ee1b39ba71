package com.melnofen.android.events.data;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.data.ObjectVector;

import java.util.TimeZone;

/**
 * An events event.
 */
public class EventsEvent {
    private static final String TRUE = "true";

    private String _id;
    private String _title;
    private String _location;
    private String _duration;
    private DateObject _startDate;
    private DateObject _endDate;
    private int _timeZoneSecondsOffset;
    private int _colorCode = 0;
    private String _timeZoneLblLong;
    private String _timeZoneLblShort;
    private TimeZone _timeZone;
    private EventsEventDetail _detail;
    private ObjectVector _detailTCAttributeList;

    private String _allDayString;
    private String _latitude;
    private String _longitude;
    private boolean _linkDirectory;
    private boolean _linkLocation;
    private final ObjectVector _categories = new ObjectVector();

    /**
     * Gets the factory used to create beans that wrap events.
     * @return The event bean factory.
     */
    public static BeanFactory getFactory() {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new EventsEvent();
            }
        };
    }

    /**
     * Sets the event's ID.
     * @param id The event's ID.
     */
    public void setId(String id) {
        _id = id;
    }

    /**
     * Gets the event's ID.
     * @return The event's ID.
     */
    public String getId() {
        return _id;
    }

    /**
     * Sets the event's title.
     * @param title The event's title.
     */
    public void setTitle(String title) {
        _title = title;
    }

    /**
     * Gets the event's title.
     * @return The event's title.
     */
    public String getTitle() {
        return _title;
    }

    /**
     * Sets the event's location string.
     * @param location The event's location string.
     */
    public void setLocation(String location) {
        _location = location;
    }

    /**
     * Gets the event's location string.
     * @return The event's location string.
     */
    public String getLocation() {
        return _location;
    }

    /**
     * Sets the event's duration.
     * @param duration The event's duration.
     */
    public void setDuration(String duration) {
        _duration = duration;
    }

    /**
     * Gets the event's duration.
     * @return The event's duration.
     */
    public String getDuration() {
        return _duration;
    }

    /**
     * Sets the event's latitude.
     * @param latitude The event's latitude.
     */
    public void setLatitude(String latitude) {
        _latitude = latitude;
    }

    /**
     * Gets the event's latitude.
     * @return The event's latitude.
     */
    public String getLatitude() {
        return _latitude;
    }

    /**
     * Sets the event's longitude.
     * @param longitude The event's longitude.
     */
    public void setLongitude(String longitude) {
        _longitude = longitude;
    }

    /**
     * Gets the event's longitude.
     * @return The event's longitude.
     */
    public String getLongitude() {
        return _longitude;
    }

    /**
     * Sets the time zone's offset in seconds.
     * @param timeZoneSecondsOffset The time zone's offset in seconds.
     */
    public void setTimeZoneSecondsOffset(int timeZoneSecondsOffset){
        _timeZoneSecondsOffset = timeZoneSecondsOffset;
    }

    /**
     * Gets the time zone's offset in seconds.
     * @return  The time zone's offset in seconds.
     */
    public int getTimeZoneSecondsOffset(){
        return _timeZoneSecondsOffset;
    }

    /**
     * Sets the long timezone label string.
     * @param timeZoneLblLong The long timezone label string.
     */
    public void setTimeZoneLblLong(String timeZoneLblLong) {
        _timeZoneLblLong = timeZoneLblLong;
    }

    /**
     * Gets the long timezone label string.
     * @return  The long timezone label string.
     */
    public String getTimeZoneLblLong() {
        return _timeZoneLblLong;
    }

    /**
     * Sets the short timezone label string.
     * @param timeZoneLblShort The short timezone label string.
     */
    public void setTimeZoneLblShort(String timeZoneLblShort) {
        _timeZoneLblShort = timeZoneLblShort;
    }

    /**
     * Gets the short timezone label string.
     * @return  The short timezone label string.
     */
    public String getTimeZoneLblShort() {
        return _timeZoneLblShort;
    }

    /**
     * Sets the event's time zone.
     * @param timeZone The event's time zone.
     */
    public void setTimeZone(TimeZone timeZone) {
        _timeZone = timeZone;
    }

    /**
     * Gets the event's time zone.
     * @return The event's time zone.
     */
    public TimeZone getTimeZone() {
        return _timeZone;
    }

    /**
     * Sets the event's start date.
     * @param startDate The event's start date.
     */
    public void setStartDate(DateObject startDate) {
        _startDate = startDate;
    }

    /**
     * Gets the event's start date.
     * @return The event's start date.
     */
    public DateObject getStartDate() {
        return _startDate;
    }

    /**
     * Sets the event's end date.
     * @param endDate The event's end date.
     */
    public void setEndDate(DateObject endDate) {
        _endDate = endDate;
    }

    /**
     * Gets the event's end date.
     * @return The event's end date.
     */
    public DateObject getEndDate() {
        return _endDate;
    }

    /**
     * Sets the event's color code.
     * @param colorCode The event's color code.
     */
    public void setColorCode(int colorCode) {
        _colorCode = colorCode;
    }

    /**
     * Gets the event's color code.
     * @return The event's color code.
     */
    public int getColorCode() {
        return _colorCode;
    }

    /**
     * Sets the event's detail.
     * @param detail The event's detail.
     */
    public void setDetail(EventsEventDetail detail) {
    	_detail = detail;
    }

    /**
     * Gets the event's detail.
     * @return The event's detail.
     */
    public EventsEventDetail getDetail() {
        return _detail;
    }

    /**
     * Gets the event's list of attributes.
     * @return The event's list of attributes.
     */
    public ObjectVector getDetailTCAttributeList() {
        return _detailTCAttributeList;
    }

    /**
     * Sets the event's list of attributes.
     * @param detailTCAttributeList The event's list of attributes.
     */
    public void setDetailTCAttributeList(ObjectVector detailTCAttributeList) {
    	_detailTCAttributeList = detailTCAttributeList;
    }

    /**
     * Sets whether the event is marked as an all day event.
     * @param allDayString Whether the event is marked as an all day event.
     */
    public void setAllDayString(String allDayString) {
    	_allDayString = allDayString;
    }

    /**
     * Gets whether the event is marked as an all day event.
     * @return Whether the event is marked as an all day event.
     */
    public String getAllDayString() {
        return _allDayString;
    }

    /**
     * Gets whether this event spans the entire day.
     * @return A value indicating whether this event spans the entire day.
     */
    public boolean isAllDay() {
        return TRUE.equals(_allDayString);
    }

    /**
     * Adds a category to the event.
     * @param category An event category.
     */
    public void addCategory(EventsCategory category) {
    	_categories.addElement(category);
    }

    /**
     * Gets the event's categories.
     * @return The event's categories.
     */
    public ObjectVector getCategories() {
        return _categories;
    }

    /**
     * Determines if the event is in a category.
     * @param category The category ID to ask about.
     * @return A value indicating if the event is in the category.
     */
    public boolean isInCategory(String category) {
        boolean inCategory = false;

        for (int i = 0; i < _categories.size(); i++) {
            if (((EventsCategory) _categories.elementAt(i)).getId().equals(category)) {
                inCategory = true;
                break;
            }
        }

        return inCategory;
    }

    /**
     * Gets whether this event's location is linked.
     * @return Whether this event's location is linked.
     */
    public boolean getLinkLocation(){
        return _linkLocation;
    }

    /**
     * Sets whether this event's location is linked.
     * @param linkLocation Whether this event's location is linked.
     */
    public void setLinkLocation(boolean linkLocation){
        _linkLocation = linkLocation;
    }

    /**
     * Gets a value indicating whether this event is linked to the directory.
     * @return Whether this event is linked to the directory.
     */
    public boolean getLinkDirectory(){
        return _linkDirectory;
    }

    /**
     * Sets a value indicating whether this event is linked to the directory.
     * @param linkDirectory Whether this event is linked to the directory.
     */
    public void setLinkDirectory(boolean linkDirectory){
        _linkDirectory = linkDirectory;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || !(obj instanceof EventsEvent)) return false;
        return _id.equals(((EventsEvent) obj).getId());
    }

    /**
     * Gets the event's title.
     * @return The event's title.
     */
    @Override
    public String toString() {
        return _title;
    }
}
