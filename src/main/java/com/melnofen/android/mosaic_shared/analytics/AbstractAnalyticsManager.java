/*
 * Builds a custom analytics event from the handler's current session id and next sequence number,
 * then hands it to the handler's queue; subclasses reach it through doCustom.
 */
package com.melnofen.android.mosaic_shared.analytics;

import com.melnofen.android.core.data.OrderedMap;

public class AbstractAnalyticsManager {

    protected static void doCustom(AnalyticsEventHandler handler, String name) {
        doCustom(handler, name, null);
    }

    protected static void doCustom(AnalyticsEventHandler handler, String name, OrderedMap metadata) {

        String sessionId = handler.getCurrentSessionId();

        // The handler's getNextSeqNum is called once for each event built here.
        AnalyticsEvent event = MosaicAnalyticsUtil.customEvent(handler.getNextSeqNum(), name, sessionId, metadata);
        handler.queueEvent(event);
    }


}
