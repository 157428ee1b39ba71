package com.melnofen.android.mosaic_shared.maps;

import com.melnofen.android.core.data.ObjectVector;

/**
 * Represents a point on a map
 */
public class MapPoint {

    /**
     * The unique identifier associated with this point
     */
    protected String _id;

    /**
     * A descriptive name/title for this point
     */
    protected String _name;

    /**
     * Latitude of this point's location
     */
    protected double _latitude;

    /**
     * longitude of this point's location
     */
    protected double _longitude;

    /**
     * ID of the campus this point is associated to
     */
    protected String _campus_id;

    /**
     * ID of the map this point is displayed on
     */
    protected String _map_id;

    /**
     * whether or not this point shows the detail footer
     */
    protected boolean _displayFooter;

    /**
     * whether this point's location is open or closed
     */
    protected boolean _open;

    /**
     * whether this point has open/close data associated with it
     */
    protected boolean _hasOpenClose = false;

    protected String _type;

    protected ObjectVector _tcAttributes = new ObjectVector();

    /**
     * Default constructor
     */
    public MapPoint(){
        _id = "";
        _name = "";
        _campus_id = "";
        _map_id = "";
        _latitude = 0.0;
        _longitude = 0.0;
        _displayFooter = true;
        _open = true;
        _type = "";
    }

    /**
     * Returns the extra TC attribute data of the point
     */
    public ObjectVector getTCAttributeData() { return _tcAttributes; }

    /**
     * Adds the given TC attribute data to the point
     */
    public void setTCAttributeData(ObjectVector vec) { _tcAttributes.addAll(vec); }

    /**
     * sets map id for the point
     */
    public void setMapID(String val){
        _map_id = val;
    }

    /**
     * returns map id for the point
     */
    public String getMapID(){
        return _map_id;
    }

    /**
     * sets the campus id for the point
     */
    public void setCampusID(String val){
        _campus_id = val;
    }

    /**
     * returns the campus id for the point
     */
    public String getCampusID(){
        return _campus_id;
    }

    /**
     * sets ID for the point
     */
    public void setID(String val){
        _id = val;
    }

    /**
     * returns the ID of the point
     */
    public String getID(){
        return _id;
    }

    /**
     * sets the name for the point
     */
    public void setName(String val){
        _name = val;
    }

    /**
     * returns the name of the point
     */
    public String getName(){
        return _name;
    }

    /***
     * sets the latitude for the point
     */
    public void setLat(String val){
        _latitude = Double.parseDouble(val);
    }

    /***
     * sets the latitude for the point
     */
    public void setLat(double val) {
        _latitude = val;
    }

    /**
     * returns the latitude of the point's location
     */
    public double getLat(){
        return _latitude;
    }

    /**
     * sets the longitude for the point
     */
    public void setLon(String val){
        _longitude = Double.parseDouble(val);
    }

    /**
     * sets the longitude for the point
     */
    public void setLon(double val) {
        _longitude = val;
    }

    /**
     * returns the longitude of the point's location
     */
    public double getLon(){
        return _longitude;
    }

    /**
     * sets whether the footer detail area is displayed
     */
    public void setDisplayDetailFooter(boolean val){
        _displayFooter = val;
    }

    /**
     * returns whether the footer detail area is displayed
     */
    public boolean getDisplayDetailFooter(){
        return _displayFooter;
    }

    /**
     * sets the type of point
     */
    public void setType(String val) {
        _type = val;
    }

    /**
     * returns the type of point
     */
    public String getType() {
        return _type;
    }

    /**
     * sets the open status of this point
     */
    public void setOpen(boolean val) {
        _open = val;
        _hasOpenClose = true;
    }

    /**
     * returns the open status of this point
     */
    public boolean getOpen() {
        return _open;
    }

    public boolean hasOpenClose() { return _hasOpenClose; }

    /**
     * Returns a text description of this object
     */
    @Override public String toString() {
        return _name;
    }
}
