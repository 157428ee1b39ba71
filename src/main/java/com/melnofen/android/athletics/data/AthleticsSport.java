/*
 * Groups a sport's name, type and icon URL with its list of teams, and toString returns the name.
 */
package com.melnofen.android.athletics.data;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.ObjectVector;

public class AthleticsSport
{
	protected ObjectVector _teams;
	protected String _name;
	protected String _type;
	protected String _icon_url;
	
	public static BeanFactory getFactory() 
    {
		return new BeanFactory() 
		{
			public Object newBean() 
			{
				return new AthleticsSport();
			}
		};
    }
	
	/**
	 * The team list is created here so addTeam works on a new sport, while name, type and icon
	 * stay null until set.
	 */
	public AthleticsSport()
	{
		_teams = new ObjectVector();
	}
	
	public String toString()
	{
		return _name;
	}
	
	public void setSportName(String sport)
	{
		_name = sport;
	}
	
	public String getSportName()
	{
		return _name;
	}
	
	public void setSportType(String sportType)
	{
		_type = sportType;
	}
	
	public String getSportType()
	{
		return _type;
	}
	
	public void setIconUrl(String url)
	{
		_icon_url = url;
	}
	
	public String getIconUrl()
	{
		return _icon_url;
	}
	
	public void addTeam(AthleticsTeam team)
	{
		_teams.add(team);
	}
	
	/**
	 * Returns the stored list itself, so changes made through it change this sport.
	 */
	public ObjectVector getTeams()
	{
		return _teams;
	}
}
