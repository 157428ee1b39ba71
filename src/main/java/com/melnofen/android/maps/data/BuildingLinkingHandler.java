/*
 * Gathers MPBuilding elements from an XML response into a list of MPB objects and wraps them in a
 * BuildingLinkingResponse. A start tag for MPBuilding begins a new current MPB. End tags of name,
 * id, lat and long whose path is exactly "MPBuilding" fill that MPB with their text. The closing
 * MPBuilding tag appends it. For example, <MPBuilding><id>7</id></MPBuilding> yields one MPB with
 * id "7".
 */
package com.melnofen.android.maps.data;

import com.melnofen.android.core.parse.XmlResponseHandler;
import com.melnofen.android.maps.response.BuildingLinkingResponse;

import java.util.Vector;

import org.xml.sax.Attributes;

public class BuildingLinkingHandler extends XmlResponseHandler {

    private MPB _building;
    private Vector<MPB> _buildingsList;

    public BuildingLinkingHandler() {
        _building = null;
        _buildingsList = new Vector<MPB>();
    }

    @Override
    public void doStartTag(String name, String path, Attributes attrs) {
        if (name.equals("MPBuilding")) {
            _building = new MPB();
        }
    }

    @Override
    public void doEndTag(String name, String path, String text) {
        if (path.equals("MPBuilding")) {
            if (name.equals("name")) {
                // Values are passed on as raw text; lat and long stay strings at this point.
                _building.setName(text);
            } else if (name.equals("id")) {
                _building.setID(text);
            } else if (name.equals("lat")) {
                _building.setLat(text);
            } else if (name.equals("long")) {
                _building.setLng(text);
            }
        }

        if (name.equals(("MPBuilding"))) {
            // Each closing MPBuilding adds one entry, with no check for duplicates.
            _buildingsList.addElement(_building);
        }
    }

    @Override
    public Object getResult() {
        // Each call wraps the same growing vector rather than a snapshot.
        return new BuildingLinkingResponse(_buildingsList);
    }

}
