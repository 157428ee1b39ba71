/*
 * Parses an XML athletics feed into news, event or score beans and wraps the collected items in a
 * response chosen by the request type. A start tag named MANews, MAEvent or MAScore makes a fresh
 * bean from the matching factory and makes it the current item. Later end tags copy element text
 * into that item: common fields first, then fields specific to its runtime class. The item's own
 * closing tag appends it to a list, which getResult hands to the response class picked by the
 * constructor's request type.
 */
package com.melnofen.android.athletics.response;

import com.melnofen.android.athletics.data.AthleticsEvent;
import com.melnofen.android.athletics.data.AthleticsInfo;
import com.melnofen.android.athletics.data.AthleticsNews;
import com.melnofen.android.athletics.data.AthleticsScore;
import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.parse.ErrorEventFactory;
import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.core.parse.XmlResponseHandler;
import com.melnofen.android.core.util.StringUtils;

import java.util.TimeZone;

import org.xml.sax.Attributes;

public class AthleticsInfoResponseHandler extends XmlResponseHandler implements ErrorEventFactory
{
	private final BeanFactory _newsFactory;
	private final BeanFactory _eventFactory;
	private final BeanFactory _scoreFactory;
	private final TimeZone _zone;
	/**
	 * Holds one of the three constants below; any value other than NEWS_REQUEST or EVENTS_REQUEST
	 * yields a scores response.
	 */
	private final int _requestType;
	/**
	 * The item that end tags fill in; it is replaced at each item start tag, so fields land in the
	 * most recently opened item.
	 */
	private AthleticsInfo _curDetail;
	/**
	 * Items in document order, appended by doEndTag and read by getResult.
	 */
	private ObjectVector response = new ObjectVector();
	
	public final static int NEWS_REQUEST = 0;
	public final static int SCORES_REQUEST = 1;
	public final static int EVENTS_REQUEST = 2;

	
	
	public AthleticsInfoResponseHandler(BeanFactory newsFactory, BeanFactory eventFactory, BeanFactory scoreFactory, TimeZone zone, int requestType) 
	{
		_newsFactory = newsFactory;
		_eventFactory = eventFactory;
		_scoreFactory = scoreFactory;
		_zone = zone;
		_requestType = requestType;
	}

	@Override
	public void doStartTag(final String localName, final String name, final Attributes attributes) 
	{
		// Tags other than the three item names leave the current item unchanged; the cast throws
		// ClassCastException if a factory returns a bean that is not an AthleticsInfo.
		if(localName.equals("MANews"))
		{
			_curDetail = (AthleticsInfo) _newsFactory.newBean();
        }
		else if(localName.equals("MAEvent"))
		{
        	_curDetail = (AthleticsInfo) _eventFactory.newBean();
        }		
		else if(localName.equals("MAScore"))
		{
        	_curDetail = (AthleticsInfo) _scoreFactory.newBean();
        }
    }
	
	@Override
	public void doEndTag(final String localName, final String name, final String characters) 
	{
		// Fields shared by every item kind are checked on each end tag, before the type-specific
		// block below.
		if(localName.equals("title")) 
		{
			_curDetail.title = characters;
		} 
        else if(localName.equals("location")) 
        {
        	_curDetail.location = characters;
        }
        else if(localName.equals("radio")) 
        {
        	_curDetail.setRadio(characters);
        }
        else if(localName.equals("tv")) 
        {
        	_curDetail.setTV(characters);
        }
        else if(localName.equals("date")) 
        {
        	// Date text is read in the handler's time zone.
        	_curDetail.date = new DateObject(characters, _zone);
        }
        // Only one branch runs, chosen by the current item's runtime class; element names not
        // listed for that class are ignored.
        if(_curDetail instanceof AthleticsNews)
        {
        	AthleticsNews news = (AthleticsNews)_curDetail;
        	 if(localName.equals("description")) 
             {
        		 news.description = characters;
             }
        	 else if(localName.equals("image_url")) 
             {
        		 news.imageURL = characters;
             }
        	 else if(localName.equals("link"))
        	 {
        		 news.link = characters;
        	 }
        }
        else if(_curDetail instanceof AthleticsScore)
        {
        	AthleticsScore score = (AthleticsScore)_curDetail;
        	if(localName.equals("homeScore"))
        	{
        		score.homeScore = characters;
        	}
        	else if(localName.equals("awayScore"))
	       	{
	       		score.awayScore = characters;
       		}
        	else if(localName.equals("winLoss"))
        	{
	       		// Only "W", "L" and "T" are recognised, case-sensitively; any other text, such as
	       		// "w", leaves winLoss at its prior value.
	       		if(characters.equals("W"))
	       		{
	       			score.winLoss = AthleticsScore.WIN;
	       		}
	       		else if(characters.equals("L"))
	       		{
	       			score.winLoss = AthleticsScore.LOSS;
	       		}
	       		else if(characters.equals("T"))
	       		{
	       			score.winLoss = AthleticsScore.TIE;
	       		}
	       	}
        	else if(localName.equals("homeImageURL"))
        	{
        		score.homeImageURL = characters;
        	}
        	else if(localName.equals("home"))
        	{
        		// The home and visitor elements fill the team ids, not display names.
        		score.homeId = characters;
        	}
        	else if(localName.equals("visitor"))
        	{
        		score.awayId = characters;
        	}
        	else if(localName.equals("awayImageURL"))
        	{
        		score.awayImageURL = characters;
        	}
        	else if(localName.equals("stringScore"))
        	{
        		score.setStringScore(characters);
        	}
        	else if(localName.equals("isNumeric"))
        	{
        		score.setIsNumeric(StringUtils.isTrue(characters));
        	}
        	else if(localName.equals("result"))
        	{
        		score.setStringResult(characters);
        	}
        	else if(localName.equals("best_players"))
        	{
        		score.setBestPlayers(characters);
        	}
        }
        else if(_curDetail instanceof AthleticsEvent)
        {
        	AthleticsEvent event = (AthleticsEvent)_curDetail;
        	if(localName.equals("homeImageURL"))
        	{
        		event.homeImageURL = characters;
        	}
        	else if(localName.equals("awayImageURL"))
        	{
        		event.awayImageURL = characters;
        	}
        	else if(localName.equals("homeVisitor"))
        	{
        		// "H" or "T" in any case counts as a home game; for example "A" gives false.
        		event.isHomeGame = (characters.equalsIgnoreCase("H") || characters.equalsIgnoreCase("T"));
        	}
        	else if(localName.equals("allday"))
        	{
        		event.setAllDay(StringUtils.isTrue(characters));
        	}
        	else if(localName.equals("time_tba"))
        	{
        		event.setTimeTBA(StringUtils.isTrue(characters));
        	}
        	else if(localName.equals("date_tba"))
        	{
        		event.setDateTBA(StringUtils.isTrue(characters));
        	}
        }
        
       
       // Runs after the field checks, on the item's closing tag; because the next item start tag
       // replaces _curDetail, each appended entry is a separate bean.
       if(localName.equals("MANews") || localName.equals("MAEvent") || localName.equals("MAScore"))
        {
        	response.addElement(_curDetail);
        }
              
    }
	
    @Override
	public Object getResult() 
    {
    	// NEWS_REQUEST gives a news response, EVENTS_REQUEST an event response, and any other
    	// value, including SCORES_REQUEST, a scores response; all receive the same list.
    	return (_requestType == NEWS_REQUEST) ? (new AthleticsNewsInfoResponse(response)):(_requestType == EVENTS_REQUEST) ? (new AthleticsEventInfoResponse(response)):(new AthleticsScoresInfoResponse(response));
   	}

	@Override
	public RequestFailure getErrorEvent(Object request, Throwable throwable) 
	{
		// Every branch builds an AthleticsInfoResponse.Error from the request and throwable.
		return (_requestType == NEWS_REQUEST) ? (new AthleticsInfoResponse.Error(request, throwable)):(_requestType == EVENTS_REQUEST) ? (new AthleticsInfoResponse.Error(request, throwable)):(new AthleticsInfoResponse.Error(request, throwable));
	}		
	
}
