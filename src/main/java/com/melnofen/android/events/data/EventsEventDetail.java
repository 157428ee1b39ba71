package com.melnofen.android.events.data;

import com.melnofen.android.core.data.BeanFactory;

/**
 * The detail of an event.
 */
public class EventsEventDetail {
    public static final int NUM_DETAILS = 5;

    private String _locationID;
    private String _buildingId;
    private String _description;
    private String _contactEmail;
    private String _contactPhone;
    private String _contactName;
    private String _cost;
    private String _url;

    /**
     * Gets the factory used to create beans that wrap the event's detail.
     * @return The factory used to create beans that wrap the event's detail.
     */
    public static BeanFactory getFactory() {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new EventsEventDetail();
            }
        };
    }

    /**
     * Sets the event's location ID.
     * @param locationID The event's location ID.
     */
    public void setLocationID(String locationID) {
    	_locationID = locationID;
    }

    /**
     * Gets the event's location ID.
     * @return The event's location ID.
     */
    public String getLocationID() {
        return _locationID;
    }

    /**
     * Sets the event's building ID.
     * @param buildingId The event's building ID.
     */
    public void setBuildingID(String buildingId) {
    	_buildingId = buildingId;
    }

    /**
     * Gets the event's building ID.
     * @return The event's building ID.
     */
    public String getBuildingID() {
        return _buildingId;
    }

    /**
     * Sets the event's description.
     * @param description The event's description.
     */
    public void setDescription(String description) {
    	_description = description;
    }

    /**
     * Gets the event's description.
     * @return The event's description.
     */
    public String getDescription() {
        return _description;
    }

    /**
     * Sets the event's contact email address.
     * @param contactEmail The event's contact email address.
     */
    public void setContactEmail(String contactEmail) {
    	_contactEmail = contactEmail;
    }

    /**
     * Gets the event's contact email address.
     * @return The event's contact email address.
     */
    public String getContactEmail() {
    	return _contactEmail;
    }

    /**
     * Sets the event's contact phone number.
     * @param contactPhone The event's contact phone number.
     */
    public void setContactPhone(String contactPhone) {
    	_contactPhone = contactPhone;
    }

    /**
     * Gets the event's contact phone number.
     * @return The event's contact phone number.
     */
    public String getContactPhone() {
        return _contactPhone;
    }

    /**
     * Sets the event's contact's name.
     * @param contactName The event's contact's name.
     */
    public void setContactName(String contactName) {
    	_contactName = contactName;
    }

    /**
     * Gets the event's contact's name.
     * @return The event's contact's name.
     */
    public String getContactName() {
        return _contactName;
    }

    /**
     * Sets the event's cost.
     * @param cost The event's cost.
     */
    public void setCost(String cost) {
    	_cost = cost;
    }

    /**
     * Gets the event's cost.
     * @return The event's cost.
     */
    public String getCost() {
        return _cost;
    }

    /**
     * Sets the event's URL.
     * @param url The event's URL.
     */
    public void setUrl(String url) {
        _url = url;
    }

    /**
     * Gets the event's URL.
     * @return The event's URL.
     */
    public String getUrl() {
        return _url;
    }

    /**
     * Gets the event's description.
     * @return The event's description.
     */
    @Override
    public String toString() {
        return _description;
    }
}
