/*
 * Holds one scheduled game. The title, date, location and broadcast fields come from
 * AthleticsInfo, and this class adds home and away image URLs, a home-game flag, and flags for
 * all-day, unknown-time or unknown-date events.
 */
package com.melnofen.android.athletics.data;

import com.melnofen.android.core.data.BeanFactory;

public class AthleticsEvent extends AthleticsInfo
{
	private boolean _allDay;
	private boolean _timeTBA;
	private boolean _dateTBA;
	public String homeImageURL;
	public String awayImageURL;
	public boolean isHomeGame;
	
	/**
	 * Each newBean call on the returned factory builds a new event with every flag false.
	 */
	public static BeanFactory getFactory() 
    {
		return new BeanFactory() 
		{
			public Object newBean() 
			{
				return new AthleticsEvent();
			}
		};
    }

	public void setAllDay(boolean allDay)
	{
		_allDay = allDay;
	}
	
	public boolean isAllDay()
	{
		return _allDay;
	}
	
	public void setTimeTBA(boolean timeTBA)
	{
		_timeTBA = timeTBA;
	}
	
	public boolean isTimeTBA()
	{
		return _timeTBA;
	}
	
	public void setDateTBA(boolean dateTBA)
	{
		_dateTBA = dateTBA;
	}
	
	public boolean isDateTBA()
	{
		return _dateTBA;
	}
	
	public String toString()
	{
		return title;
	}
}
