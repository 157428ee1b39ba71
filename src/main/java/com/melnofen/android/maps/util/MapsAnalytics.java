package com.melnofen.android.maps.util;

import com.melnofen.android.core.data.OrderedMap;
import com.melnofen.android.mosaic_shared.analytics.AbstractAnalyticsManager;
import com.melnofen.android.mosaic_shared.analytics.AnalyticsEventHandler;

/**
 * Trackers for Maps events.
 */
public class  MapsAnalytics extends AbstractAnalyticsManager {

    /**
     * Tracker for a 'add boomark' event.
     * @param eventHandler event handler
     * @param item building name
     */
    public static void addBoomark(AnalyticsEventHandler eventHandler, String item) {
        OrderedMap params = new OrderedMap();
        params.put("Building", item);
        doCustom(eventHandler, "Maps Add Boomark", params);
    }

    /**
     * Tracker for a 'detail for building' event.
     * @param eventHandler event handler
     * @param item building name
     */
    public static void detailForBuilding(AnalyticsEventHandler eventHandler, String item) {
        OrderedMap params = new OrderedMap();
        params.put("Building", item);
        doCustom(eventHandler, "Maps Detail For Building", params);
    }

    /**
     * Tracker for a 'find me' event.
     * @param eventHandler event handler
     */
    public static void findMe(AnalyticsEventHandler eventHandler) {
        doCustom(eventHandler, "Maps Find Me");
    }

    /**
     * Tracker for a 'list view' event.
     * @param eventHandler event handler
     */
    public static void listView(AnalyticsEventHandler eventHandler) {
        doCustom(eventHandler, "Maps List View");
    }

    /**
     * Tracker for a 'remove boomark' event.
     * @param eventHandler event handler
     * @param building building name
     */
    public static void removeBoomark(AnalyticsEventHandler eventHandler, String building) {
        OrderedMap params = new OrderedMap();
        params.put("Building", building);
        doCustom(eventHandler, "Maps Remove Boomark", params);
    }

    /**
     * Tracker for a 'search' event.
     * @param eventHandler event handler
     * @param query search query
     */
    public static void search(AnalyticsEventHandler eventHandler, String query) {
        OrderedMap params = new OrderedMap();
        params.put("Query", query);
        doCustom(eventHandler, "Maps Search", params);
    }

    /**
     * Tracker for a 'view in map' event.
     * @param eventHandler event handler
     * @param building building name
     */
    public static void viewinMap(AnalyticsEventHandler eventHandler, String building) {
        OrderedMap params = new OrderedMap();
        params.put("Building", building);
        doCustom(eventHandler, "Maps View in Map", params);
    }
    
    /**
     * Tracker for a 'chose subcategory' event.
     * @param eventHandler event handler
     * @param categoryName category name
     */
    public static void choseSubcategory(AnalyticsEventHandler eventHandler, String categoryName) {
        OrderedMap params = new OrderedMap();
        params.put("Category", categoryName);
        doCustom(eventHandler, "Places chose subcategory", params);
    }
    
    public static void switchedViewOpen(AnalyticsEventHandler eventHandler) {
        doCustom(eventHandler, "Places switched view open");
    }
    
    public static void placesViewInMap(AnalyticsEventHandler eventHandler, String name) 
    {
        OrderedMap params = new OrderedMap();
        params.put("Place", name);
        doCustom(eventHandler, "Places View In Map", params);
    }
    
    public static void placesViewMoreInfo(AnalyticsEventHandler eventHandler, String name) 
    {
        OrderedMap params = new OrderedMap();
        params.put("Place", name);
        doCustom(eventHandler, "Places View More Info", params);
    }
    
    public static void detailForPlace(AnalyticsEventHandler eventHandler, String name) {
        OrderedMap params = new OrderedMap();
        params.put("Place", name);
        doCustom(eventHandler, "Places chose place", params);
    }
    
}
