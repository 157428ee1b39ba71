/*
 * Supplies session ids, sequence numbers, and app, device and location details, and accepts events
 * to queue; the shared managers call it for all of these.
 */
package com.melnofen.android.mosaic_shared.analytics;

import com.melnofen.android.mosaic_shared.data.LatLon;

public interface AnalyticsEventHandler {

    String getCurrentSessionId();
    void setCurrentSessionId(String sessionId);

    int getNextSeqNum();
    void resetSeqNum();

    String getAppID();

    void queueEvent(AnalyticsEvent event);

    LatLon getLocation();

    String getAppVersion();

    String getOSVersion();

    String getDeviceId();

    String getDeviceModel();
}
