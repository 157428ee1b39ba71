/*
 * Records analytics for module launches and the info button by mapping each module name to a fixed
 * event name and queuing a custom event through the handler. The name table is filled once, in a
 * static block, when the class loads.
 */
package com.melnofen.android.mosaic_shared.analytics;

import com.melnofen.android.core.data.OrderedMap;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;

public class MosaicAnalytics extends AbstractAnalyticsManager {

    /**
     * Keyed by each module's name; moduleLoad reads the event name from here.
     */
    public static final OrderedMap _moduleStartKeys = new OrderedMap();
    static {
        _moduleStartKeys.put(InterModuleConstants.ATHLETICS.getModuleName(), "Athletics App Opened");

        _moduleStartKeys.put(InterModuleConstants.DIRECTORY.getModuleName(), "Directory App Opened");

        _moduleStartKeys.put(InterModuleConstants.COURSES.getModuleName(), "Courses App Opened");

        _moduleStartKeys.put(InterModuleConstants.NEWS.getModuleName(), "CoreNews Opened");

        _moduleStartKeys.put(InterModuleConstants.MAPS.getModuleName(), "Maps App Opened");

        _moduleStartKeys.put(InterModuleConstants.LEARN.getModuleName(), "");

        _moduleStartKeys.put(InterModuleConstants.LIBRARY.getModuleName(), "Library App Opened");

        _moduleStartKeys.put(InterModuleConstants.EMERGENCY.getModuleName(), "Emergency App Opened");

        _moduleStartKeys.put(InterModuleConstants.EVENTS.getModuleName(), "Events App Opened");

        _moduleStartKeys.put(InterModuleConstants.PHOTOS.getModuleName(), "CorePhotos Opened");

        _moduleStartKeys.put(InterModuleConstants.VIDEOS.getModuleName(), "Tube App Opened");
    }

    public static void moduleLoad(AnalyticsEventHandler handler, String module) {

        // A module missing from the table, or one whose event name fails the isNotBlank check,
        // queues nothing.
        String key = (String) _moduleStartKeys.get(module);
        if (key != null && StringUtils.isNotBlank(key)) {
            doCustom(handler, key);
        }
    }

    /**
     * Always queues the same fixed event name with no metadata.
     */
    public static void buttonPressed(AnalyticsEventHandler handler) {

        doCustom(handler, "Info Button Pressed");
    }


}
