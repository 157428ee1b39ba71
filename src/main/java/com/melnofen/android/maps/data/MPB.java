/*
 * Holds one building's name, id and coordinates as the raw strings parsed from XML, plus its type
 * entries in the order added.
 */
package com.melnofen.android.maps.data;

import java.util.Vector;

public class MPB {

    private String _name;
    private String _id;
    private String _lat;
    private String _lng;
    private Vector<MPA> _typeList;

    /**
     * Fields start as empty strings and an empty list, so an unset field reads as empty.
     */
    public MPB() {
        _name = "";
        _id = "";
        _lat = "";
        _lng = "";
        _typeList = new Vector<MPA>();
    }

    public void addType(MPA type) {
        _typeList.add(type);
    }

    /**
     * Returns the stored vector itself, so a caller's changes show in this building.
     */
    public Vector<MPA> getTypes() {
        return _typeList;
    }

    public void setName(String name) {
        _name = name;
    }

    public void setID(String id) {
        _id = id;
    }
    
    public void setLat(String lat) {
        _lat = lat;
    }
    
    public void setLng(String lng) {
        _lng = lng;
    }
    
    public String getName() {
        return _name;
    }
    
    public String getId() {
        return _id;
    }

    public String getLat() {
        return _lat;
    }

    public String getLng() {
        return _lng;
    }

}
