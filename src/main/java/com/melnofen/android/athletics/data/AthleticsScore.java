/*
 * Holds one game's score data on top of the shared AthleticsInfo fields: home and away scores,
 * images and ids, a win/loss code, plus text score, result and best players. Its factory hands out
 * empty instances that callers then fill through the public fields and setters.
 */
package com.melnofen.android.athletics.data;

import com.melnofen.android.core.data.BeanFactory;

public class AthleticsScore extends AthleticsInfo
{
	private String _stringScore;
	private boolean _isNumeric;
	public String homeScore;
	public String awayScore;
	public String homeImageURL;
	public String awayImageURL;
	/**
	 * Starts at NO_DATA (0) until set to one of the codes declared below: 1 loss, 2 win, 3 tie.
	 */
	public int winLoss = NO_DATA;
	public String homeId;
	public String awayId;
	private String _bestPlayers;
	private String _stringResult;
	
	public static final int NO_DATA = 0;
	public static final int LOSS = 1;
	public static final int WIN = 2;
	public static final int TIE = 3;

	/**
	 * Each newBean call returns a new, empty AthleticsScore, so code holding only a BeanFactory
	 * can create score objects.
	 */
	public static BeanFactory getFactory() 
    {
		return new BeanFactory() 
		{
			public Object newBean() 
			{
				return new AthleticsScore();
			}
		};
    }
	
	public void setStringScore(String score)
	{
		_stringScore = score;
	}
	
	public String getStringScore()
	{
		return _stringScore;
	}
	
	public void setIsNumeric(boolean isNumeric)
	{
		_isNumeric = isNumeric;
	}
	
	public boolean isNumeric()
	{
		return _isNumeric;
	}
	
	/**
	 * Returns the inherited title, so any place that converts a score to text shows its title.
	 */
	public String toString()
	{
		return title;
	}
	
	public String getHomeId()
	{
		return homeId;
	}
	
	public String getAwayId()
	{
		return awayId;
	}
	
	public String getStringResult()
	{
		return _stringResult;
	}
	
	public void setStringResult(String result)
	{
		_stringResult = result;
	}
	
	public String getBestPlayers()
	{
		return _bestPlayers;
	}
	
	public void setBestPlayers(String bestPlayers)
	{
		_bestPlayers = bestPlayers;
	}
}
