/*
 * Defines shared string keys that label analytics data and event kinds, plus integer codes for six
 * event types.
 */
package com.melnofen.android.mosaic_shared.analytics;

public class AnalyticsConstants {

    /**
     * String keys for an event's data block, sequence number, location and type fields.
     */
    public static final String MAIN_DATA_KEY = "TCEventData";
    public static final String EVENT_SEQUENCE_KEY = "TCSequenceNumber";
    public static final String LOCATION_LAT_KEY = "TCLocationLatitude";
    public static final String LOCATION_LONG_KEY = "TCLocationLongitude";
    public static final String EVENT_TYPE_KEY = "TCEventType";
    public static final String MAIN_EVENT_KEY = "TCEventDelim";

    /**
     * Each type code is one more than the previous one: custom 0, exception 1, timed 2, start
     * session 3, end session 4, became inactive 5. Inserting a new code in the middle would shift
     * every later value.
     */
    public static final int EVENT_TYPE_CUSTOM = 0;
    public static final int EVENT_TYPE_EXCEPTION = EVENT_TYPE_CUSTOM + 1;
    public static final int EVENT_TYPE_TIMED = EVENT_TYPE_EXCEPTION + 1;
    public static final int EVENT_TYPE_START_SESSION = EVENT_TYPE_TIMED + 1;
    public static final int EVENT_TYPE_END_SESSION = EVENT_TYPE_START_SESSION + 1;
    public static final int EVENT_TYPE_BECAME_INACTIVE = EVENT_TYPE_END_SESSION + 1;

    /**
     * Keys for app, session, user and device identity, exception details, timing, and the session
     * and became-inactive event names.
     */
    public static final String APP_ID_KEY = "TCAppID";
    public static final String SESSION_ID_KEY = "TCSessionID";
    public static final String APP_VERSION_KEY = "TCAppVersion";
    public static final String APP_EVENT_KEY = "TCAppEvent";
    public static final String USER_ID_KEY = "TCUserID";
    public static final String BUILD_NUMBER_KEY = "TCBuildNumber";
    public static final String DEVICE_NAME_KEY = "TCDeviceName";
    public static final String DEVICE_MODEL_KEY = "TCDeviceModel";
    public static final String DEVICE_VERSION_KEY = "TCDeviceVersion";
    public static final String EXCEPTION_REASON_KEY = "TCExceptionReason";
    public static final String EXCEPTION_EVENT_KEY = "TCExceptionEvent";
    public static final String EXCEPTION_NAME_KEY = "TCExceptionName";
    public static final String END_TIME_KEY = "TCEndTime";
    public static final String EVENT_TIME_KEY = "TCEventTime";
    public static final String SESSION_START_EVENT_KEY = "TCStartSessionEvent";
    public static final String SESSION_END_EVENT_KEY = "TCEndSessionEvent";
    public static final String APP_BECAME_INACTIVE_KEY = "TCBecameInactiveEvent";

}
