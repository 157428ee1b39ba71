/*
 * Groups buildings under a campus name; buildings stay in insertion order, and getBuildings
 * returns the stored vector itself.
 */
package com.melnofen.android.maps.data;

import java.util.Vector;

public class MPCampus {
	
	private String _campusName;
	private Vector<MPB> _buildings; 
	
	public MPCampus(){
		_campusName = "";
		_buildings = new Vector<MPB>();
	}
	

	public void setCampusName(String campusName) {
		_campusName = campusName;
	}
	
	public String getCampusName(){
		return _campusName;
	}
	
	public void addBuilding(MPB building){
		_buildings.add(building);
	}
	
	public Vector<MPB> getBuildings(){
		return _buildings;
	}
	
}
