package com.melnofen.android.maps.data;

import java.util.Vector;

public class MPCampus {
	
	private String _campusName;
	private Vector<MPB> _mpbList; 
	
	public MPCampus(){
		_campusName = "";
		_mpbList = new Vector<MPB>();
	}
	

	public void setCampusNams(String cn) {
		_campusName = cn;
	}
	
	public String getCampusName(){
		return _campusName;
	}
	
	public void addBuilding(MPB building){
		_mpbList.add(building);
	}
	
	public Vector<MPB> getBuildings(){
		return _mpbList;
	}
	
}
