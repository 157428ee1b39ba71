/*
 * Builds the sports list from XML events. An MASport or MATeam start tag creates a new bean from
 * the matching factory. End tags of child elements fill fields on the current bean, and the
 * closing MASport or MATeam tag attaches that bean: sports go into _sports and teams into the
 * current sport. The text of the hash element is kept, getResult packs both into an
 * AthleticsListResponse, and getErrorEvent turns failures into AthleticsListResponse.Error.
 */
package com.melnofen.android.athletics.response;

import com.melnofen.android.athletics.data.AthleticsSport;
import com.melnofen.android.athletics.data.AthleticsTeam;
import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.parse.ErrorEventFactory;
import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.core.parse.XmlResponseHandler;

import org.xml.sax.Attributes;

public class AthleticsListResponseHandler extends XmlResponseHandler implements ErrorEventFactory {
	private final String HASH = "hash";
	private final String MA_SPORT = "MASport";
	private final String NAME = "name";
	private final String TYPE = "type";
	private final String ICON_URL = "url";
	private final String MA_TEAM = "MATeam";
	private final String CODE = "code";

	/**
	 * Never cleared, so a reused handler keeps adding to the same list and each getResult shares
	 * it.
	 */
	private final ObjectVector _sports = new ObjectVector();

	private AthleticsSport _currentSport;
	private AthleticsTeam _currentTeam;
	private BeanFactory _sportFactory;
	private BeanFactory _teamFactory;
	private String _hash;

	public AthleticsListResponseHandler(BeanFactory sportFactory, BeanFactory teamFactory) {
		_sportFactory = sportFactory;
		_teamFactory = teamFactory;
	}

	@Override
	public void doStartTag(final String localName, final String name, final Attributes attributes) {
		if (localName.equals(MA_SPORT)) {
			_currentSport = (AthleticsSport) _sportFactory.newBean();
		} else if (localName.equals(MA_TEAM)) {
			_currentTeam = (AthleticsTeam) _teamFactory.newBean();
		}
	}

	@Override
	public void doEndTag(final String localName, final String name, final String characters) {
		// Field tags are matched by the value in name, so the same "name" tag sets the sport name
		// or the team name depending on whether name is MASport or MATeam.
		if (name.equals(MA_SPORT)) {
			if (localName.equals(NAME)) {
				_currentSport.setSportName(characters);
			} else if (localName.equals(TYPE)) {
				_currentSport.setSportType(characters);
			} else if (localName.equals(ICON_URL)) {
				_currentSport.setIconUrl(characters);
			}

		} else if (name.equals(MA_TEAM)) {
			if (localName.equals(CODE)) {
				_currentTeam.code = characters;
			} else if (localName.equals(NAME)) {
				_currentTeam.name = characters;
			}
		}

		// An MATeam must close inside an MASport whose start tag was already seen, because the
		// team is added to _currentSport.
		if (localName.equals(MA_SPORT)) {
			_sports.addElement(_currentSport);
		} else if (localName.equals(MA_TEAM)) {
			_currentSport.addTeam(_currentTeam);
		}

		// The hash tag is matched whatever name holds, and a later hash element overwrites an
		// earlier one.
		if (localName.equals(HASH)) {
			_hash = characters;
		}
	}

	@Override
	public Object getResult() {
		return new AthleticsListResponse(_sports, _hash);
	}

	@Override
	public RequestFailure getErrorEvent(Object request, Throwable throwable) {
		return new AthleticsListResponse.Error(request, throwable);
	}
}
