/*
 * Pairs a start and end date string and orders pairs by start, then by end. equals uses the same
 * two fields, so equal pairs compare as zero.
 */
package com.melnofen.android.events.util;

public class EventsCallDateInfoUtil implements Comparable<EventsCallDateInfoUtil>{
	private String _startDate;
	private String _endDate;
	
	public EventsCallDateInfoUtil(String start, String end){
		_startDate = start;
		_endDate = end;
	}
	
	public String getStartDate(){
		return _startDate;
	}
	
	public String getEndDate(){
		return _endDate;
	}
	
	@Override
	public boolean equals(Object obj){
		if(!(obj instanceof EventsCallDateInfoUtil))
			return false;
		
		EventsCallDateInfoUtil callInfo = (EventsCallDateInfoUtil)obj;
		if(!this._startDate.equals(callInfo.getStartDate()) || !this._endDate.equals(callInfo.getEndDate()))
			return false;
		
		return true;
	}

	@Override
	public int compareTo(EventsCallDateInfoUtil another) {
		// This is a plain string comparison, so the order is chronological only if both dates use
		// one sortable text format.
		int result = this._startDate.compareTo(another.getStartDate());
		if(result != 0)
			return result;
		return this._endDate.compareTo(another.getEndDate());
	}
}
