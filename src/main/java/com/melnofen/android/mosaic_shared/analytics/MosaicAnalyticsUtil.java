/*
 * Builds analytics events, keeps the session id and sequence number that stamp them, and turns
 * events into one delimited string. A single synchronized instance, created by get() from the
 * application context, implements AnalyticsEventHandler. It mirrors the session id and sequence
 * number into MosaicAndroidPrefs so both outlive the process. Activities call
 * doPauseAnalyticsEvent, which records the last access time, and doResumeAnalyticsEvent, which, on
 * the first resume after a pause, ends a session idle for over a minute and starts a new one if
 * none exists. The handler-taking helpers add the session id and next sequence number, then pass
 * the event to queueEvent, which processes it on a new thread.
 */
package com.melnofen.android.mosaic_shared.analytics;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.data.OrderedMap;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.ReleaseBuild;
import com.melnofen.android.core.util.TimeUtils;
import com.melnofen.android.core.util.DeviceInfo;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.LatLon;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;
import com.melnofen.android.mosaic_shared.util.MosaicBuildNumber;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * An MosaicAnalyticsUtil is something that is used to send {@link AnalyticsEvent}s to the server
 */
public class MosaicAnalyticsUtil implements AnalyticsEventHandler{
	/**
	 * Delimiter between metadata keys and values
	 */
	public static final String WORST_DELIMITER_EVER = "**";
	
	/**
	 * "|" separates fields inside one event, while "**" separates metadata keys from values;
	 * neither is escaped.
	 */
	public static final String SECOND_WORST_DELIMITER_EVER = "|";
	// Whether the last access time has been checked since the last pause
	private static boolean _hasLastAccessBeenChecked = false;
	/**
	 * Created lazily, and only inside the synchronized get().
	 */
	private static MosaicAnalyticsUtil _instance;

	// Application context, used for device info and location lookups
	protected Context _context;
	
	/**
	 * A cached copy of the session id stored in prefs; blank means it is not loaded yet or no
	 * session exists.
	 */
	private String _sessionId;
	/**
	 * -1 marks that the stored sequence number has not yet been read from prefs.
	 */
	private int _seqNum = -1;

	// 	we must use a synchronized singleton because there will be race conditions on 
	// different threads for setting a session id, a seqnum, etc.
	public static synchronized MosaicAnalyticsUtil get(Context context) {
		// The context is normalized on every call but stored only when the instance is first
		// created; contexts from later calls are ignored.
		context = getCacheableContext(context);

		if (null == _instance) {
			_instance = new MosaicAnalyticsUtil();
			_instance._context	= context;
		}
		
		return _instance;
	}

	/**
	 * Checks if we already have a session. If the last access was too old, also stashes an end 
	 * session event. Determines if we've already got a session, and if not, kicks off a new session.
	 * @param context Android Context object, only used to create the instance the first time
	 */
	public static synchronized void launchNewSessionIfNecessary(Context context) {
		MosaicAnalyticsUtil curInstance = get(context);
		
		// This value is written by doPauseAnalyticsEvent and must be non-null, because
		// lastAccessWasTooLongAgo calls before() on it.
		Date lastAccessDate = ((MosaicAndroidPrefs)BbApplication.getInstance().getAndroidPrefs()).getLastAccessTime();
		curInstance.checkForExpiredSession(lastAccessDate);
		
		// After expiry the id has been cleared, so this starts a fresh session; a live session is
		// left untouched.
		if (!curInstance.hasSessionBeenCreated()) {
			newSession(curInstance);
		}
	}
	
	private boolean hasSessionBeenCreated() {
		// getCurrentSessionId may reload the id from prefs, so a session saved by an earlier
		// process counts as existing.
		return StringUtils.isNotBlank(getCurrentSessionId());
	}
	
	public void checkForExpiredSession(Date lastAccessDate) {
		if (hasSessionBeenCreated() && lastAccessWasTooLongAgo(lastAccessDate)) {	
			Logger.debug("Analytics: Got session that was too old; ending analytics session");
			endSession(this, lastAccessDate);
			// endSession has already read the current id; clearing it afterwards makes
			// launchNewSessionIfNecessary start a new session.
			setCurrentSessionId(null);
		}
	}

	public boolean lastAccessWasTooLongAgo(Date lastAccessDate) {
		Calendar fiveMinAgo = Calendar.getInstance();
		// The cutoff is one minute before now. A last access 90 seconds ago is before the cutoff
		// and returns true; one 30 seconds ago returns false.
		fiveMinAgo.add(Calendar.MINUTE, -1);
		Date fiveMinAgoInRealBefore = fiveMinAgo.getTime();
		
		boolean lastAccessIsOldEnough = lastAccessDate.before(fiveMinAgoInRealBefore);
		
		Logger.debug("Analytics: last access time <" + lastAccessDate.getTime() + "> and one minute ago <" + fiveMinAgoInRealBefore.getTime() + ">...older? " + lastAccessIsOldEnough);
		
		return lastAccessIsOldEnough;
	}
	
	private static Context getCacheableContext(Context context) {
		try {
			// The application context outlives any activity. If the call throws, which includes a
			// null context, the argument is returned unchanged.
			context		= context.getApplicationContext();
		} catch(Exception e) {
			Logger.error("Unable to getApplicationContext: did somebody pass us an incomplete context?", e);
		}
		
		return context;
	}
	

	@Override
	public String getDeviceId() {
		return DeviceInfo.getDeviceId(_context);
	}

	@Override
	public String getOSVersion() {
		return DeviceInfo.getOsVersion();
	}

	@Override
	public String getAppID() {
		String appId;
		
		try {
			AppDescriptor appDesc = AppDescriptor.getAppDescriptor(_context);
			appId = appDesc.getAnalyticsID();
			
			// A blank id, or an exception while loading the descriptor, falls through to the
			// package name.
			if(StringUtils.isNotBlank(appId)) {
				return appId;
			}
		} catch(Exception e) {
			Logger.error("Unable to load analytics app id from strings.xml", e);
		}

		appId	= BbApplication.getAppPackage();
		
		return appId;
	}

	@Override
	public String getDeviceModel() {
		return DeviceInfo.getModel();
	}

	@Override
	public LatLon getLocation() {
		Location lastLoc	= getLazyLocation(_context);

		// Latitude and longitude are passed as strings made by concatenation.
		return lastLoc == null ? null : new LatLon(lastLoc.getLatitude() + "", lastLoc.getLongitude() + "");
	}
	
	@Override
	public String getAppVersion() {
		return ReleaseBuild.getVersionName(_context);
	}

	@Override
	public String getCurrentSessionId() {
		// Lazily restores the id from prefs, so it survives a process restart.
		if(StringUtils.isBlank(_sessionId)) {
			_sessionId = ((MosaicAndroidPrefs)BbApplication.getInstance().getAndroidPrefs()).getAnalyticsSessionId();
		}
		
		return _sessionId;
	}
	
	@Override
	public void setCurrentSessionId(String sessionId) {
		((MosaicAndroidPrefs)BbApplication.getInstance().getAndroidPrefs()).setAnalyticsSessionId(sessionId);
		_sessionId = sessionId;
	}

	@Override
	public int getNextSeqNum() {
		BbApplication app = BbApplication.getInstance();
		MosaicAndroidPrefs prefs = (MosaicAndroidPrefs)app.getAndroidPrefs();
		
		// Prefs are read only once; each call then increments and persists. Example: stored 7, so
		// the first call returns 8 and stores 8.
		if(_seqNum == -1) {
			_seqNum = prefs.getAnalyticsSequenceNumber();
		}
		
		_seqNum++;

		prefs.setAnalyticsSequenceNumber(_seqNum);
		
		return _seqNum;
	}
	
	@Override
	public void resetSeqNum() {
		// After a reset, the next getNextSeqNum returns 1; the session start event itself carries
		// 0.
		_seqNum = 0;
		((MosaicAndroidPrefs)BbApplication.getInstance().getAndroidPrefs()).setAnalyticsSequenceNumber(_seqNum);
	}
	
	@Override
	public void queueEvent(AnalyticsEvent event) {
		// Each event runs on its own new thread, so the order in which events are processed is not
		// fixed.
		ProcessAnalyticsEventRunnable queuePar	= new ProcessAnalyticsEventRunnable(event);
		Thread queueThread	= new Thread(queuePar);
		
		queueThread.start();
	}

	private static Location getLazyLocation(Context context) {
		Location loc = getMostRecentLocation(context);

		// Returns null when neither provider has a fix or when the newest fix is older than 30
		// minutes.
		if(null == loc || locIsTooOld(loc)) {
			loc = null;
		}
		
		return loc;
	}
	
	private static boolean locIsTooOld(Location loc) {
		long fixTime = loc.getTime();
		Calendar thirtyMinAgo = Calendar.getInstance();
		thirtyMinAgo.add(Calendar.MINUTE, -30);
		long thirtMinAgoInMillis	= thirtyMinAgo.getTimeInMillis();
		
		boolean locIsTooOld = fixTime < thirtMinAgoInMillis;
		
		Logger.debug("Analytics: Got fix from <" + fixTime + ">, where 30min ago is <" + thirtMinAgoInMillis + ">");
		
		return locIsTooOld;
	}

	private static Location getMostRecentLocation(Context context) {
		Location newestLoc			= null;
		LocationManager locMan		= (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		// Without location permission these calls can throw SecurityException, which
		// newSession(handler) catches.
		Location netLoc				= locMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		Location gpsLoc				= locMan.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		
		if(netLoc != null) {
			if(gpsLoc == null) {
				newestLoc	= netLoc;
			} else if(gpsLoc.getTime() > netLoc.getTime()) {
				newestLoc	= gpsLoc;
			} else {
				newestLoc	= netLoc;
			}
		} else {
			newestLoc	= gpsLoc;
		}
		
		return newestLoc;
	}
		
	/* Utility method for creating AnalyticsEvents and Timed Events
	 * 
	 */
	public static AnalyticsEvent newSession(
			String userId,  
			String deviceVersion, 
			String appId, 
			String deviceModel,
			LatLon latLon,
			String appVersion) {
		
		return newSession(userId, TimeUtils.now(), deviceVersion, appId, deviceModel, latLon, appVersion);
	}

	public static AnalyticsEvent newSession(
			String userId, 
			long startTime, 
			String deviceVersion, 
			String appId, 
			String deviceModel,
			LatLon latLon,
			String appVersion) {

		OrderedMap map		= new OrderedMap();
		
		map.put("TCDeviceVersion", deviceVersion);
		map.put("TCAppID", appId);
		map.put("TCBuildNumber", MosaicBuildNumber.getBuildNumber());
		map.put("TCDeviceModel", deviceModel);
		map.put("TCAppVersion", appVersion);
		
		// Location entries are added only when a location is available.
		if(null != latLon) {
			map.put("TCLocationLatitude", latLon.getLatitude());
			map.put("TCLocationLongitude", latLon.getLongitude());
		}
		
		map.put("TCUserID", userId);
		
		// The session id is userId + ":" + startTime, for example "abc:1000"; sequence number 0
		// and trailing integer 3.
		return new AnalyticsEvent(userId + ":" + startTime, "TCStartSessionEvent", startTime, 0, map, 3);
	}

	
	public static AnalyticsEvent endSession(int seqNum, String sessionId, long timestampInMillis) {
		// Null metadata serializes as "{}".
		return new AnalyticsEvent(sessionId, "TCEndSessionEvent", timestampInMillis, seqNum, (OrderedMap)null, 4);
	}

	
	public static AnalyticsEvent timedEvent(int seqNum, String key, String sessionId, long startInMillis) {
		return timedEvent(seqNum, key, sessionId, startInMillis, TimeUtils.now());
	}

	static AnalyticsEvent timedEvent(int seqNum, String key, String sessionId, long startInMillis, long endInMillis) {
		OrderedMap meta	= new OrderedMap();

		// The event time is the start; the end time is carried as string metadata.
		meta.put("TCEndTime", endInMillis + "");
		
		return new AnalyticsEvent(sessionId, key, startInMillis, seqNum, meta, 2);
	}

	
	public static AnalyticsEvent exceptionEvent(int seqNum, String key, String sessionId, Exception e) {
		return exceptionEvent(seqNum, key, sessionId, TimeUtils.now(), e);
	}

	static AnalyticsEvent exceptionEvent(int seqNum, String key, String sessionId, long startInMillis, Exception e) {
		OrderedMap meta	= new OrderedMap();
		
		// The Class object is stored, so it prints as, for example, "class
		// java.lang.IllegalStateException"; a null message prints as "null".
		meta.put("TCExceptionName", e.getClass());
		meta.put("TCExceptionReason", e.getMessage());
		
		return new AnalyticsEvent(sessionId, key, startInMillis, seqNum, meta, 1);
	}

	
	public static AnalyticsEvent customEvent(int seqNum, String key, String sessionId) {
		return customEvent(seqNum, key, sessionId, TimeUtils.now());
	}

	public static AnalyticsEvent customEvent(int seqNum, String key, String sessionId, OrderedMap meta) {
		return customEvent(seqNum, key, sessionId, TimeUtils.now(), meta);
	}

	public static AnalyticsEvent customEvent(int seqNum, String key, String sessionId, long startInMillis) {
		return new AnalyticsEvent(sessionId, key, startInMillis, seqNum, (OrderedMap)null, 0);
	}

	public static AnalyticsEvent customEvent(int seqNum, String key, String sessionId, long startInMillis, OrderedMap meta) {
		AnalyticsEvent event	= customEvent(seqNum, key, sessionId, startInMillis);

		// Replaces the null metadata set by the four-argument overload.
		event.setMetadata(meta);

		return event;
	}
	
	public static String eventsToString(Vector<AnalyticsEvent> events) {
		StringBuffer evtStrBuff	= new StringBuffer();

		// Events are concatenated with no separator other than each event's leading
		// "TCEventDelim".
		for(int ii = 0; ii < events.size(); ii++) {
			eventToString(events.elementAt(ii), evtStrBuff);
		}

		return evtStrBuff.toString();
	}
	
	private static StringBuffer eventToString(AnalyticsEvent event, StringBuffer buff) {
		// Output shape:
		// TCEventDelim[TCSessionID|s|TCEventKey|k|TCEventType|t|TCSequenceNumber|n|TCEventTime|ms|TCEventData|{...}].
		buff.append("TCEventDelim");
		
		buff.append("[");
		
		buff.append("TCSessionID");
		buff.append(SECOND_WORST_DELIMITER_EVER);
		buff.append(event.getSessionId());
		buff.append(SECOND_WORST_DELIMITER_EVER);
		
		buff.append("TCEventKey");
		buff.append(SECOND_WORST_DELIMITER_EVER);
		buff.append(event.getKey());
		buff.append(SECOND_WORST_DELIMITER_EVER);
		
		buff.append("TCEventType");
		buff.append(SECOND_WORST_DELIMITER_EVER);
		buff.append(event.getEventType());
		buff.append(SECOND_WORST_DELIMITER_EVER);
		
		buff.append("TCSequenceNumber");
		buff.append(SECOND_WORST_DELIMITER_EVER);
		buff.append(event.getSequenceNumber());
		buff.append(SECOND_WORST_DELIMITER_EVER);
		
		buff.append("TCEventTime");
		buff.append(SECOND_WORST_DELIMITER_EVER);
		buff.append(event.getEventTime());
		buff.append(SECOND_WORST_DELIMITER_EVER);
		
		buff.append("TCEventData");
		buff.append(SECOND_WORST_DELIMITER_EVER);
		metaDataToString(event.getMetadata(), buff);
		
		buff.append("]");
		
		return buff;
	}
	
	public static StringBuffer metaDataToString(OrderedMap meta, StringBuffer buff) {
		buff.append("{");
		boolean first	= true;
		
		// A null map, like an empty one, yields "{}".
		if(null != meta) {
			Vector<String> keys		= meta.getKeys();

			for(int ii = 0; ii < keys.size(); ii++) {
				// The "**" separator goes before every entry except the first; keys a→1 and b→2
				// give {a**1**b**2}.
				if(!first) {
					buff.append(WORST_DELIMITER_EVER);
				}
				
				String key	= keys.elementAt(ii); 
				Object obj	= meta.get(key);

				buff.append(key);
				buff.append(WORST_DELIMITER_EVER);
				// An Object is appended via String.valueOf, so a null value appears as "null".
				buff.append(obj);

				first		= false;
			}
		}

		buff.append("}");
		
		return buff;
	}

	
	public static void exceptionEvent(AnalyticsEventHandler handler, String key, Exception e) {
		String sessionId	= handler.getCurrentSessionId();
		AnalyticsEvent event = exceptionEvent(handler.getNextSeqNum(), key, sessionId, e);

		handler.queueEvent(event);
	}
	
	public static void timedEvent(AnalyticsEventHandler handler, String key, long startInMillis) {
		String sessionId	= handler.getCurrentSessionId();
		AnalyticsEvent event = timedEvent(handler.getNextSeqNum(), key, sessionId, startInMillis);
		
		handler.queueEvent(event);
	}

	
	public static void newSession(AnalyticsEventHandler handler) {
		String deviceVersion = handler.getDeviceId();
		String OSVersion	= handler.getOSVersion();
		String appId		= handler.getAppID();
		String devModel	= handler.getDeviceModel();
		// The handler getters run before resetSeqNum, so a failure in any of them leaves the
		// sequence number unchanged.
		LatLon latLon	= null;
		
		try {
			latLon	= handler.getLocation();
		} catch(SecurityException e) {
			// A missing location permission leaves latLon null, so the session starts without
			// location entries.
			Logger.error("Unable to get location because we're in Learn and don't have that permission set up" + e.getMessage());
		} catch(Exception e) {
			Logger.error("Unable to get Location: ", e);
		}
		
		String appVersion	= handler.getAppVersion();
		
		
		// Resets before building the event, so the events after the start begin at 1.
		handler.resetSeqNum();
		// By parameter order, the device id becomes the userId (and so prefixes the session id),
		// and the OS version fills TCDeviceVersion.
		AnalyticsEvent event = newSession(deviceVersion, OSVersion, appId, devModel, latLon, appVersion);
		
		// The id is set before queueing, so events created right after this already carry it.
		handler.setCurrentSessionId(event.getSessionId());
		handler.queueEvent(event);		
	}

	
	public static void endSession(AnalyticsEventHandler handler, Date lastAccessDate) {
		String sessionId			= handler.getCurrentSessionId();
		// The end event is timestamped at the last access time, not at the current time.
		AnalyticsEvent event		= endSession(handler.getNextSeqNum(), sessionId, TimeUtils.toMillis(lastAccessDate));
		
		// Don't need to resetSeqNum; we still have a current session
		handler.queueEvent(event);
	}

	/*
	 * 
	 * These methods should be called directly from activities.
	 * 
	 */
	public static void doPauseAnalyticsEvent(Context context) {
		// Setting the last access time right now and setting the flag anew
		((MosaicAndroidPrefs)BbApplication.getInstance().getAndroidPrefs()).setLastAccessTime(new Date());
		// Re-arms the check so the next resume runs it again.
		_hasLastAccessBeenChecked = false;
	}
	
	public static void doResumeAnalyticsEvent(Context context) {
		// Only the first resume after a pause checks the session; later resumes skip it until the
		// next pause.
		if(!_hasLastAccessBeenChecked) {
			launchNewSessionIfNecessary(context);
			_hasLastAccessBeenChecked = true;
		}
	}
}
