package com.melnofen.android.courses.util;

import com.melnofen.android.core.data.OrderedMap;
import com.melnofen.android.mosaic_shared.analytics.AbstractAnalyticsManager;
import com.melnofen.android.mosaic_shared.analytics.AnalyticsEventHandler;

/**
 *
 * The analytics for the Courses event when some operations are done
 */

public class CoursesAnalytics extends AbstractAnalyticsManager {

    //   An event when a category has been chosen
    public static void chosecategory(AnalyticsEventHandler eventHandler, String category) {
        OrderedMap singleParamMap = new OrderedMap();
        singleParamMap.put("Category", category);
        doCustom(eventHandler, "Courses chose category", singleParamMap);
    }
	//	An event when a search is made
	public static void search(AnalyticsEventHandler eventHandler, String query) {
		OrderedMap singleParamMap = new OrderedMap();
		singleParamMap.put("Query", query);
		doCustom(eventHandler, "Courses Search", singleParamMap);
	}
	// An event when user searches and gets no result 
	public static void gotEmptyResultForSearch(AnalyticsEventHandler eventHandler,
			String query) {
		OrderedMap singleParamMap = new OrderedMap();
		singleParamMap.put("Query", query);
		doCustom(eventHandler, "Courses Got Empty Result For Search", singleParamMap);
	}

	//	An event when the details of a course are requested
	public static void getDetailForCourse(AnalyticsEventHandler eventHandler, String department,
			String course, String major, String parent) {
		OrderedMap params = new OrderedMap();
		params.put("Department", department);
		params.put("Course", course);
		params.put("Major", major);
		params.put("Parent", parent);
		doCustom(eventHandler, "Courses Get Detail For Course", params);
	}

	//	An event when a bookmark is deleted
	public static void deleteBookmark(AnalyticsEventHandler eventHandler, String course) {
		OrderedMap singleParamMap = new OrderedMap();
		singleParamMap.put("Course", course);
		doCustom(eventHandler, "Courses Delete Bookmark", singleParamMap);
	}

	//	An event when a bookmark is added
	public static void addBookmark(AnalyticsEventHandler eventHandler, String course) {
		OrderedMap singleParamMap = new OrderedMap();
		singleParamMap.put("Course", course);
		doCustom(eventHandler, "Courses Add Bookmark", singleParamMap);
	}

	//	An event when Directory is opened for a professor
	public static void openedDirectory(AnalyticsEventHandler eventHandler, String professor) {
		OrderedMap singleParamMap = new OrderedMap();
		singleParamMap.put("Professor", professor);
		doCustom(eventHandler, "Courses Opened Directory", singleParamMap);
	}

	//	An event when extra info is viewed
	public static void viewExtraInfo(AnalyticsEventHandler eventHandler, String info) {
		OrderedMap singleParamMap = new OrderedMap();
		singleParamMap.put("Info", info);
		doCustom(eventHandler, "Courses View Extra Info", singleParamMap);
	}

	//	An event when maps are opened for a building
	public static void openedMaps(AnalyticsEventHandler eventHandler, String building) {
		OrderedMap singleParamMap = new OrderedMap();
		singleParamMap.put("Building", building);
		doCustom(eventHandler, "Courses Opened Maps", singleParamMap);
	}
	
	//	An event when the recents are cleared
	public static void clearRecents(AnalyticsEventHandler eventHandler) {
		doCustom(eventHandler, "Courses Clear Recents");
	}
}
