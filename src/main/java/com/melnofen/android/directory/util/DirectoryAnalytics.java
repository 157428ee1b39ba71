/*
 * Records directory user actions as named custom analytics events. Each static method puts its one
 * argument, if it has one, into an OrderedMap under a fixed key. It then passes the event name and
 * that map, with the caller's AnalyticsEventHandler, to the inherited doCustom. clearRecents sends
 * its event with no map. The methods keep no state, so they can be called in any order.
 */
package com.melnofen.android.directory.util;

import com.melnofen.android.core.data.OrderedMap;
import com.melnofen.android.mosaic_shared.analytics.AbstractAnalyticsManager;
import com.melnofen.android.mosaic_shared.analytics.AnalyticsEventHandler;

public class DirectoryAnalytics extends AbstractAnalyticsManager
{

	public static void simpleSearch(AnalyticsEventHandler aet, String query) {
		OrderedMap result = new OrderedMap();
		result.put("Query", query);
		doCustom(aet, "Directory Simple Search", result);
    }
	
	public static void personDetail(AnalyticsEventHandler aet, String person) {
		OrderedMap result = new OrderedMap();
		result.put("Person", person);
		doCustom(aet, "Directory Person Detail", result);
    }
	
	public static void removeFavorite(AnalyticsEventHandler aet, String person) {
		OrderedMap result = new OrderedMap();
		// Each method writes its own key, and keys are compared case-sensitively; here it is
		// lowercase "person", while personDetail, addToExistingContact and addFavorite use
		// "Person".
		result.put("person", person);
		doCustom(aet, "Directory Remove Favorite", result);
    }
	
	public static void clearRecents(AnalyticsEventHandler aet) {
		doCustom(aet, "Directory Clear Recents");
    }
	
	public static void openURLmail(AnalyticsEventHandler aet, String url) {
		OrderedMap result = new OrderedMap();
		result.put("url", url);
		doCustom(aet, "Directory Open URL mail", result);
    }
	

	public static void openedURLtcphone(AnalyticsEventHandler aet, String phone) {
		OrderedMap result = new OrderedMap();
		// This key has a space in it, "phone number", unlike the single-word keys of the other
		// events.
		result.put("phone number", phone);
		doCustom(aet, "Directory Opened URL tcphone", result);
    }
	
	public static void makeNewContact(AnalyticsEventHandler aet, String person) {
		OrderedMap result = new OrderedMap();
		result.put("person", person);
		doCustom(aet, "Directory Make New Contact", result);
    }	
	

	public static void addToExistingContact(AnalyticsEventHandler aet, String person) {
		OrderedMap result = new OrderedMap();
		result.put("Person", person);
		doCustom(aet, "Directory Add To Existing Contact", result);
    }	
	

	public static void addFavorite(AnalyticsEventHandler aet, String person) {
		OrderedMap result = new OrderedMap();
		result.put("Person", person);
		doCustom(aet, "Directory Add Favorite", result);
    }	
	
	
}
