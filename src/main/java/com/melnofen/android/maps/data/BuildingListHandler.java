/*
 * Builds a list of campuses, each holding buildings with their type entries, from parser start and
 * end tag callbacks. A start tag for MPCampus, MPB or MPA creates a fresh current object; end tags
 * of child elements fill it from their text, and its own closing tag attaches it to its parent.
 * getResult wraps the accumulated list.
 */
package com.melnofen.android.maps.data;

import com.melnofen.android.core.parse.XmlResponseHandler;
import com.melnofen.android.maps.response.BuildingListResponse;

import java.util.Vector;

import org.xml.sax.Attributes;

public class BuildingListHandler extends XmlResponseHandler {

    private MPCampus _campus;
    private Vector<MPCampus> _campusList;
    private MPB _building;
    private MPA _buildingType;

    public BuildingListHandler() {
        _campus = null;
        _campusList = new Vector<MPCampus>();
        _building = null;
        _buildingType = null;
    }

    @Override
    public void doStartTag(String name, String path, Attributes attrs) {
        if (name.equals("MPCampus")) {
            _campus = new MPCampus();
        } else if (name.equals("MPB")) {
            _building = new MPB();
        } else if (name.equals("MPA")) {
            _buildingType = new MPA();
        }
    }

    @Override
    public void doEndTag(String name, String path, String text) {
        // The path is compared with MPCampus, MPB and MPA to choose which current object receives
        // the child element's text.
        if (path.equals("MPCampus")) {
            if (name.equals("campus")) {
                _campus.setCampusName(text);
            }
        } else if (path.equals("MPB")) {
            if (name.equals("n")) {
                _building.setName(text);
            } else if (name.equals("id")) {
                _building.setID(text);
            } else if (name.equals("lat")) {
                _building.setLat(text);
            } else if (name.equals("long")) {
                _building.setLng(text);
            }
        } else if (path.equals("MPA")) {
            if (name.equals("c")) {
                _buildingType.setType(text);
            }
        }

        // Attaching on close needs the parent started first: a building closing before any
        // MPCampus start finds _campus null, and an MPA needs a current building.
        if (name.equals(("MPCampus"))) {
            _campusList.addElement(_campus);
        } else if (name.equals("MPB")) {
            _campus.addBuilding(_building);
        } else if (name.equals("MPA")) {
            _building.addType(_buildingType);
        }
    }

    @Override
    public Object getResult() {
        return new BuildingListResponse(_campusList);
    }

}
