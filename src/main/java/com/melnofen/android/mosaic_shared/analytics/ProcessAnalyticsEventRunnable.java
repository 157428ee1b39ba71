/*
 * Stores each analytics event locally and uploads the queued events as one batch once enough have
 * piled up. A runnable wraps one event and hands it to a class-wide synchronized step that inserts
 * the event, counts the queue and, above the threshold, posts every queued event to the analytics
 * host. Queued rows are removed only after the server answers with success; otherwise they stay
 * and are resent with the next batch.
 */
package com.melnofen.android.mosaic_shared.analytics;

import android.content.Context;

import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.StreamUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.request.MosaicDataCallUtil;
import com.melnofen.android.mosaic_shared.request.MosaicTargetHost;

import java.io.InputStream;
import java.util.List;
import java.util.Vector;

public class ProcessAnalyticsEventRunnable implements Runnable {
	/**
	 * The comparison is strict, so with 5 a send first happens when the queue holds 6 events.
	 */
	public static final int EVENT_THRESHOLD = 5;
	
	private AnalyticsEvent _event;
	
	public ProcessAnalyticsEventRunnable(AnalyticsEvent event) {
		_event		= event;
	}
	
	@Override
	public void run() {
		// Any storage or network failure is logged here rather than thrown to the executing
		// thread; an event inserted before the failure stays queued.
		try {
			doProcess(_event);
		} catch(Exception e) {
			Logger.error("Analytics: Unable to process analytics event[s]", e);
		}
	}
	

	/**
	 * Static synchronized locks the class, so concurrent runs cannot both load and send the same
	 * queued rows.
	 */
	private static synchronized void doProcess(AnalyticsEvent newEvent) {
		Context context = BbApplication.getBbApplicationContext();
		AnalyticsDao dao	= AnalyticsDao.getAnalyticsDao(context);

		Logger.debug("Analytics: Adding event to the db <" + newEvent.getKey() + ">");
		
		// Store the new event; queued events are sent together once there are enough of them
		dao.insertEvent(newEvent);
		
		int numEvents	= dao.loadNumEvents();
		
		if(numEvents > EVENT_THRESHOLD) {
			List<AnalyticsEvent> events	= dao.loadEvents();
			
			Logger.debug("Analytics: Got enough events in the queue (" + numEvents + ") that we can kick off a call");
			
			InputStream response	= MosaicDataCallUtil.sendDataPOSTRequest(
				context, 
			"",	CollectionUtils.listOf(CollectionUtils.pair("data", MosaicAnalyticsUtil.eventsToString(new Vector<AnalyticsEvent>(events)))), 
			MosaicTargetHost.ANALYTICS,
			1);

			String responseText	= StreamUtils.readStreamAsString(response);
			// Trimming keeps surrounding whitespace from defeating the prefix check below.
			responseText		= responseText.trim();
			
			Logger.info("Analytics: Got response from analytics server: " + responseText);
			
			if(StringUtils.isNotBlank(responseText) && responseText.startsWith("SUCCESS")) {
				// Only the events loaded for this request are deleted.
				dao.deleteEvents(events);
			}
		}
		
	}
	
	private static void debugPayload(List<AnalyticsEvent> events) {
		// Collects every event into one string so the log gets a single entry.
		StringBuffer buff	= new StringBuffer();
		for(AnalyticsEvent event: events) {
			buff.append("\nPAET Got event with key <" + event.getKey() + "> and type <" + event.getEventType() + "> with meta: ");
			MosaicAnalyticsUtil.metaDataToString(event.getMetadata(), buff);
		}
		
		Logger.debug(buff.toString());
	}
}
