/*
 * Holds a single type string, which starts empty rather than null.
 */
package com.melnofen.android.maps.data;

public class MPA {

    private String _type;

    public MPA() {
        _type = "";
    }
    
    public void setType(String type) {
        _type = type;
    }
    
    public String getType() {
        return _type;
    }
}
