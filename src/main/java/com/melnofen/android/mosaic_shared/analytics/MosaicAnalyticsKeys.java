/*
 * Holds the string constants used by the analytics code. There are two kinds: event names, which
 * are phrases that start with the module, such as "Maps Search", and short labels such as "title"
 * or "Building", whose constant names end in _KEY. The class has no methods or state. Only the
 * string values matter at run time. Any event or metadata built from a constant carries its
 * literal text, and MosaicAnalyticsUtil writes that text out unescaped between its "|" and "**"
 * delimiters, so no value may contain either delimiter.
 */
package com.melnofen.android.mosaic_shared.analytics;

/**
 * MosaicAnalyticsKeys are shared analytics keys
 */
public class MosaicAnalyticsKeys {
	// Common Keys
	public static final String SCHOOL_CODE_KEY = "schoolCode";
	/**
	 * A filler value rather than a label; the literal "Unknown" is what gets written.
	 */
	public static final String UNKNOWN_VALUE	= "Unknown";
	/**
	 * Casing differs across these labels ("title" and "id" are lowercase, "Person" and "URL" are
	 * capitalized), and Java string comparison is case-sensitive, so "Title" would not match
	 * TITLE_KEY.
	 */
	public static final String TITLE_KEY		= "title";
	public static final String PERSON_KEY 		= "Person";
	public static final String ID_KEY 			= "id";
	public static final String URL_KEY			= "URL";

	/**
	 * Both values are single words; "Module" is capitalized while "name" is not, so each must be
	 * reproduced exactly wherever it is matched.
	 */
	public static final String MODULE_KEY	= "Module";
	public static final String NAME_KEY		= "name";

	// CoreRecent
	public static final String MODULE_WAS_SELECTED = "Module Was Selected";

	// CoreNews
	public static final String CORENEWS_OPENED = "CoreNews Opened";
	public static final String CORENEWS_CLOSED = "CoreNews Closed";
	/**
	 * This is a separate event from CORENEWS_DID_SELECT_CATEGORY below; the " From Recents" suffix
	 * makes the two values distinct strings.
	 */
	public static final String CORENEWS_DID_SELECT_CATEGORY_FROM_RECENTS =  "CoreNews Did Select Category From Recents";
	public static final String CORENEWS_DID_SELECT_CATEGORY = "CoreNews Did Select Category";

	/**
	 * The value is spelled "Category" even though the constant name differs; only the value
	 * reaches the output.
	 */
	public static final String CORENEWS_SELECTED_CATEOGRY 				= "CoreNews Selected Category";
	public static final String CORENEWS_DID_SEARCH					= "CoreNews Did Search";
	public static final String CORENEWS_DID_SELECT_NEWS 			= "CoreNews Did Select News";

	// CoreEvents
	public static final String COREEVENTS_DID_SEARCH = "CoreEvents Did Search";

	// Info module
	public static final String INFO_KEY					 = "Info";
	public static final String INFO_BUTTON_PRESSED		 = "Info Button Pressed";
	/**
	 * Unlike its neighbours, this value uses lowercase after "Info", so it must be matched exactly
	 * as written.
	 */
	public static final String INFO_CHOSE_INFO_ITEM = "Info chose info item";
	public static final String INFO_ICON_CLICKED = "Info Icon Clicked";

	// Maps
	public static final String MAPS_BUILDING_KEY 			= "Building";

	/**
	 * Maps event names; each value begins with "Maps" followed by the action.
	 */
	public static final String MAPS_APP_OPENED 				= "Maps App Opened";
	public static final String MAPS_LIST_VIEW				= "Maps List View";
	public static final String MAPS_SEARCH 					= "Maps Search";
	public static final String MAPS_FIND_ME 				= "Maps Find Me";		// "find me" button
	public static final String MAPS_RETURN_MANY_RESULTS 	= "Maps return many results";
	public static final String MAPS_DETAIL_FOR_BUILDING		= "Maps Detail For Building";
	public static final String MAPS_VIEW_IN_MAP				= "Maps View in Map";
	/**
	 * The value text matches the constant's spelling exactly, so this add/remove pair must be
	 * matched on these literal strings.
	 */
	public static final String MAPS_ADD_BOOMARK				= "Maps Add Boomark";
	public static final String MAPS_REMOVE_BOOMARK			= "Maps Remove Boomark";

	// Places
	public static final String PLACES_PLACE_KEY 		= "Place";

	/**
	 * The Places event names mix lowercase phrases ("chose subcategory") with title case ("View In
	 * Map"), so each must be matched exactly.
	 */
	public static final String PLACES_CHOSE_SUBCATEGORY = "Places chose subcategory";
	public static final String PLACES_CHOSE_PLACE		= "Places chose place";
	public static final String PLACES_SWITCHED_VIEW_OPEN = "Places switched view open";
	public static final String PLACES_OPENED_FROM_MAPS	= "Places Opened From Maps";
	public static final String PLACES_VIEW_MORE_INFO	= "Places View More Info";
	public static final String PLACES_VIEW_IN_MAP		= "Places View In Map";



	// Tube
	public static final String TUBE_APP_OPENED			= "Tube App Opened";
	public static final String TUBE_WATCH_VIDEO			= "Tube Watch Video";

	/**
	 * This label sits in the Tube block but uses the VIDEOS prefix; its value is the single word
	 * "Movie".
	 */
	public static final String VIDEOS_MOVIE_KEY 		= "Movie";	

	// Events
	public static final String EVENTS_TODAY_PRESSED 			= "Events Today Pressed";

	/**
	 * Each contact action in an event detail has its own event name, one per URL, phone, email,
	 * location or person.
	 */
	public static final String EVENTS_URL_PRESSED 				= "Events URL pressed";
	public static final String EVENTS_PHONE_PRESSED				= "Events Phone Pressed";
	public static final String EVENTS_EMAIL_PRESSED				= "Events Email Pressed";
	public static final String EVENTS_LOCATION_PRESSED			= "Events Location Pressed";
	public static final String EVENTS_PERSON_PRESSED 			= "Events Person Pressed";

	/**
	 * These three names record the same detail action, distinguished by the view it was reached
	 * from.
	 */
	public static final String EVENTS_DETAIL_FROM_LISTVIEW 		= "Events Detail From ListView";
	public static final String EVENTS_DETAIL_FROM_DAYVIEW	 	= "Events Detail From DayView";
	public static final String EVENTS_DETAIL_FROM_MONTHVIEW	 	= "Events Detail From MonthView";

	public static final String EVENTS_APP_OPENED				= "Events App Opened";
	public static final String EVENTS_ALL_SELECTED				= "Events All Selected";
	public static final String EVENTS_CATEGORY_SELECTED			= "Events Category Selected";
	public static final String EVENTS_BOOKMARK_ADDED			= "Events Bookmark Added";
	public static final String EVENTS_BOOKMARK_REMOVED			= "Events Bookmark Removed";

	/**
	 * "EventTitle" is a different string from TITLE_KEY's "title", so the two labels are not
	 * interchangeable.
	 */
	public static final String EVENTS_EVENTTITLE_KEY 			= "EventTitle";

	// Common keys
	public static final String CATEGORY_KEY = "Category";
	/**
	 * A capitalized single-word label, next to CATEGORY_KEY in the common group.
	 */
	public static final String QUERY_KEY 	= "Query";

	// Athletics
	public static final String ATHLETICS_APP_OPENED = "Athletics App Opened";
	/**
	 * Athletics event names; the detail names pair with the select names for schedule, score and
	 * news.
	 */
	public static final String ATHLETICS_TEAM_OPENED = "Athletics Team Opened";
	public static final String ATHLETICS_SELECT_SCHEDULE = "Athletics Select Schedule";
	public static final String ATHLETICS_SCHEDULE_DETAIL = "Athletics Schedule Detail";
	public static final String ATHLETICS_SELECT_SCORE = "Athletics Select Score";
	public static final String ATHLETICS_SCORE_DETAIL = "Athletics Score Detail";
	public static final String ATHLETICS_SELECT_NEWS = "Athletics Select News";
	public static final String ATHLETICS_NEWS_DETAIL = "Athletics News Detail";
	public static final String ATHLETICS_VIEW_FULL_ARTICLE = "Athletics View Full Article";
	/**
	 * The Athletics labels are bare single words without the module prefix.
	 */
	public static final String ATHLETICS_SCHEDULE_KEY = "Schedule";
	public static final String ATHLETICS_NEWS_KEY = "News";
	public static final String ATHLETICS_TEAM_KEY = "Team";
	/**
	 * "Athletics Scores Detail" differs from ATHLETICS_SCORE_DETAIL's "Athletics Score Detail" by
	 * one letter, so they are two distinct event names.
	 */
	public static final String ATHLETICS_SCORES_DETAIL = "Athletics Scores Detail";

	// Emergency
	public static final String EMERGENCY_APP_OPENED = "Emergency App Opened";

	// Library
	public static final String LIBRARY_APP_OPENED 						= "Library App Opened";
	/**
	 * The value is "Library Searched", which does not repeat the doubled word in the constant
	 * name.
	 */
	public static final String LIBRARY_LIBRARY_SEARCHED 				= "Library Searched";

	public static final String LIBRARY_CLICKED_ON_BOOK_DETAIL 			= "Library Clicked on Book Detail";
	/**
	 * The value uses "Open" where the constant name says OPENED.
	 */
	public static final String LIBRARY_OPENED_ADVANCED_SEARCH 			= "Library Open Advanced Search";
	public static final String LIBRARY_MADE_ADVANCED_SEARCH 			= "Library Made Advanced Search";
	public static final String LIBRARY_CLICKED_VIEW_AVAILABILITY 		= "Library Clicked View Availability";
	public static final String LIBRARY_VIEWED_CONTACT_INFORMATION 		= "Library Viewed Contact Information";

	public static final String LIBRARY_BOOK_KEY 						= "Book";

	// Directory
	public static final String DIRECTORY_APP_OPENED 			= "Directory App Opened";
	public static final String DIRECTORY_SIMPLE_SEARCH 			= "Directory Simple Search";
	public static final String DIRECTORY_PERSON_DETAIL 			= "Directory Person Detail";
	/**
	 * The value ends in lowercase "tcphone", unlike the title-case words before it.
	 */
	public static final String DIRECTORY_OPENED_URL_TCPHONE 	= "Directory Opened URL tcphone";
	public static final String DIRECTORY_OPEN_URL_MAIL 			= "Directory Open URL mail";
	public static final String DIRECTORY_MAKE_NEW_CONTACT 		= "Directory Make New Contact";
	public static final String DIRECTORY_ADD_TO_EXISTING_CONTACT= "Directory Add To Existing Contact";
	public static final String DIRECTORY_ADD_FAVORITE 			= "Directory Add Favorite";
	public static final String DIRECTORY_REMOVE_FAVORITE 		= "Directory Remove Favorite";
	/**
	 * The value "Directory Clear Recents" parallels COURSES_CLEAR_RECENTS in the Courses block.
	 */
	public static final String DIRECTORY_CLEAR_RECENTS = "Directory Clear Recents";

	// Courses
	public static final String COURSES_APP_OPENED 			= "Courses App Opened";
	public static final String COURSES_SEARCH				= "Courses Search";
	/**
	 * Recorded as its own event name, separate from COURSES_SEARCH.
	 */
	public static final String COURSES_GOT_EMPTY_RESULT_FOR_SEARCH 		= "Courses Got Empty Result For Search";
	public static final String COURSES_CHOSE_CATEGORY						= "Courses chose category";
	public static final String COURSES_GET_DETAIL_FOR_COURSE = "Courses Get Detail For Course";
	public static final String COURSES_ADD_BOOKMARK 		= "Courses Add Bookmark";
	public static final String COURSES_DELETE_BOOKMARK 		= "Courses Delete Bookmark";
	public static final String COURSES_VIEW_EXTRA_INFO		= "Courses View Extra Info";
	public static final String COURSES_OPENED_DIRECTORY		= "Courses Opened Directory";
	public static final String COURSES_OPENED_MAPS 			= "Courses Opened Maps";
	public static final String COURSES_CLEAR_RECENTS = "Courses Clear Recents";

	/**
	 * Course labels are single capitalized words.
	 */
	public static final String COURSES_COURSE_KEY 			= "Course";
	public static final String COURSES_PROFESSOR_KEY 		= "Professor";
	public static final String COURSES_PARENT_KEY 			= "Parent";

	// CorePhotos
	public static final String COREPHOTOS_OPENED 							        = "CorePhotos Opened";
	public static final String COREPHOTOS_CLOSED 							        = "CorePhotos Closed";

	/**
	 * CorePhotos event names, next to the opened/closed pair above.
	 */
	public static final String COREPHOTOS_SEARCH 						   		 	= "CorePhotos Search";
	public static final String COREPHOTOS_DID_SELECT_IMAGE_THUMBNAIL 		        = "CorePhotos Did Select Image Thumbnail";
	public static final String COREPHOTOS_SELECTED_CATEGORY 						= "CorePhotos Selected Category";
}
