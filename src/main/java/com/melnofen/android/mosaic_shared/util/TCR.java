/*
 * Turns short resource names into Android resource ids, so that an entry for one campus or one
 * module can take the place of a shared one. The private constructor fills three static tables,
 * for drawables, strings and colors, keyed by full lookup strings and holding generated R ids.
 * initializeTCR must run first: it stores a Context and builds the tables once. setAppDescriptor
 * then supplies the object whose current campus and module the name-only getters read. Each public
 * getter sends a type tag, the name and campus and module IDs to one shared lookup, which builds
 * candidate keys, returns the first id found and uses 0 for no hit, so the getter hands back the
 * caller's fallback.
 */
package com.melnofen.android.mosaic_shared.util;

import android.content.Context;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Campus;
import com.melnofen.android.mosaic_shared.data.Module;

import java.util.HashMap;

/**
 * Every member is static. The one instance is never given out; it exists only so that the
 * constructor's table filling runs once.
 */
public class TCR {

	/**
	 * String resource ids keyed by full lookup key, such as mosaic_ok. This stays null until
	 * initializeTCR first runs, and only the string branch of the four-argument getResource reads
	 * it.
	 */
	private static HashMap<String, Integer> _stringMap;
	/**
	 * Drawable resource ids keyed by full lookup key, such as mosaic_campus955_about_logo. Built
	 * with the other tables in the constructor and never changed afterwards in this class.
	 */
	private static HashMap<String, Integer> _drawableMap;
	/**
	 * Color resource ids keyed by full lookup key. They are handed out as ids, not color values,
	 * so callers resolve the actual color themselves.
	 */
	private static HashMap<String, Integer> _colorMap;	
	/**
	 * Stored by initializeTCR even when null. In this class it is only tested for null, as a sign
	 * that initialization happened before a lookup.
	 */
	private static Context _context;	
	/**
	 * Supplies the current campus and module for the name-only getters. It is null until
	 * setAppDescriptor is called, and until then those getters log an error and return their
	 * fallback.
	 */
	private static AppDescriptor _descriptor;	
	/**
	 * Becomes non-null the first time initializeTCR runs. It is the run-once flag for the
	 * constructor and the second half of the readiness check in the four-argument getResource.
	 */
	private static TCR _instance = null;	

	/**
	 * Assigns the static tables, not instance fields, so each construction would replace all three
	 * tables. initializeTCR builds at most one instance, and no lookup can succeed until this has
	 * run.
	 */
	private TCR() {

		// New maps are made before any entry is added, so each table holds exactly the keys put
		// below and nothing from an earlier state.
		_stringMap = new HashMap<String, Integer>();
		_drawableMap = new HashMap<String, Integer>();
		_colorMap = new HashMap<String, Integer>();		

		// OVERRIDABLE DRAWABLES
		_drawableMap.put("mosaic_widget_courses_row_icon", R.drawable.mosaic_widget_courses_row_icon);
		_drawableMap.put("mosaic_widget_directory_row_icon", R.drawable.mosaic_widget_directory_row_icon);
		_drawableMap.put("mosaic_widget_library_row_icon", R.drawable.mosaic_widget_library_row_icon);
		_drawableMap.put("mosaic_widget_maps_row_icon", R.drawable.mosaic_widget_maps_row_icon);
		_drawableMap.put("mosaic_widget_news_row_icon", R.drawable.mosaic_widget_news_row_icon);

		// This key has no campus or module segment, so a lookup reaches it only through the global
		// candidate: the name app_icon gives mosaic_app_icon once the campus+module, campus and
		// module candidates have all missed.
		_drawableMap.put("mosaic_app_icon", R.drawable.mosaic_app_icon);

		// In a HashMap, putting a key that is already present replaces its value and adds no
		// second entry. So each widget row icon key still maps to one id, and the table grows only
		// by keys it did not already hold.
		_drawableMap.put("mosaic_widget_courses_row_icon", R.drawable.mosaic_widget_courses_row_icon);
		_drawableMap.put("mosaic_widget_directory_row_icon", R.drawable.mosaic_widget_directory_row_icon);
		_drawableMap.put("mosaic_widget_library_row_icon", R.drawable.mosaic_widget_library_row_icon);
		_drawableMap.put("mosaic_widget_maps_row_icon", R.drawable.mosaic_widget_maps_row_icon);
		_drawableMap.put("mosaic_widget_news_row_icon", R.drawable.mosaic_widget_news_row_icon);

		_drawableMap.put("mosaic_widget_courses_row_icon", R.drawable.mosaic_widget_courses_row_icon);
		_drawableMap.put("mosaic_widget_directory_row_icon", R.drawable.mosaic_widget_directory_row_icon);
		_drawableMap.put("mosaic_widget_library_row_icon", R.drawable.mosaic_widget_library_row_icon);
		_drawableMap.put("mosaic_widget_maps_row_icon", R.drawable.mosaic_widget_maps_row_icon);
		_drawableMap.put("mosaic_widget_news_row_icon", R.drawable.mosaic_widget_news_row_icon);

		_drawableMap.put("mosaic_widget_courses_row_icon", R.drawable.mosaic_widget_courses_row_icon);
		_drawableMap.put("mosaic_widget_directory_row_icon", R.drawable.mosaic_widget_directory_row_icon);
		_drawableMap.put("mosaic_widget_library_row_icon", R.drawable.mosaic_widget_library_row_icon);
		_drawableMap.put("mosaic_widget_maps_row_icon", R.drawable.mosaic_widget_maps_row_icon);
		_drawableMap.put("mosaic_widget_news_row_icon", R.drawable.mosaic_widget_news_row_icon);

		// Found by getDrawable with the name launch_image, which builds mosaic_launch_image as the
		// last candidate, after the three more specific candidates.
		_drawableMap.put("mosaic_launch_image", R.drawable.mosaic_launch_image);

		// From here the keys carry a campus segment, while each value is an opaque generated
		// drawable id. Lookups match on the key string alone. With campusID 955, an empty moduleID
		// and the name widget_rss_medium_background, the first candidate,
		// mosaic_campus955_module_widget_rss_medium_background, misses. The second,
		// mosaic_campus955_widget_rss_medium_background, hits.
		_drawableMap.put("mosaic_campus955_widget_rss_medium_background", 		R.drawable.mosaic_override_88eef6aaada082678444c64c4c3b14d4);
		_drawableMap.put("mosaic_campus955_widget_row_activity_background", 	R.drawable.mosaic_override_949c2bb0bac9361a29072a55819ead44);
		_drawableMap.put("mosaic_campus955_widget_row_background", 				R.drawable.mosaic_override_80604c166edfbe5dd33a94f536eab551);
		// Reached with the name about_logo for campus 955 whatever the module ID is, because the
		// table has no campus+module key with this suffix. Any other campus ends at
		// mosaic_about_logo, which this table does not hold, so the caller's fallback is returned.
		_drawableMap.put("mosaic_campus955_about_logo", 						R.drawable.mosaic_override_1258001d2615f2642f8b9b0fcd73a52a);
		_drawableMap.put("mosaic_campus955_springboard_background_logo", 		R.drawable.mosaic_override_99a50cc02ecaae21ac9d1ea2eb1f48bc);
		
		// Keys that name both a campus and a module are hit by the first candidate: campusID 955,
		// moduleID 10 and the name sb_courses build mosaic_campus955_module10_sb_courses. The same
		// campus with another module ID misses here, finds no mosaic_campus955_sb_courses, and
		// goes on to mosaic_module<ID>_sb_courses and then mosaic_sb_courses.
		_drawableMap.put("mosaic_campus955_module10_sb_courses",                R.drawable.mosaic_override_c5e01ec9d71b51bb96843bca7c8fff2a);
		_drawableMap.put("mosaic_campus955_module1_sb_maps", 					R.drawable.mosaic_override_fc1ed2b458f8a483e52f4d29fe37d384);
		_drawableMap.put("mosaic_campus955_module3_sb_directory", 				R.drawable.mosaic_override_d5c5860e802893ec9968f51bd1ee4e56);
		// A key with a second number after the module segment still matches, because candidates
		// are plain concatenation. moduleID 18 with the name 34468_sb_link, and moduleID 18_34468
		// with the name sb_link, both produce this exact string.
		_drawableMap.put("mosaic_campus955_module18_34468_sb_link",             R.drawable.mosaic_override_e66b92cf9665a97d5fac9cea9a6b206a);
		_drawableMap.put("mosaic_campus955_module18_52871_sb_link",             R.drawable.mosaic_override_966830b2d5ea66da56d37f6631c34928);
		_drawableMap.put("mosaic_campus955_module4_sb_news", 					R.drawable.mosaic_override_765a44212ef74bb6919020fa82b4c78f);
		_drawableMap.put("mosaic_campus955_module9_sb_events",                  R.drawable.mosaic_override_5ce1781319ce59554951fb803e31977a);
		_drawableMap.put("mosaic_campus955_module18_67228_sb_link",             R.drawable.mosaic_override_7b96e95dad0d3f5d8ced6fd7a26299bf);
		_drawableMap.put("mosaic_campus955_module6_sb_photos",                  R.drawable.mosaic_override_287b9b004afc229b9dcc49d2e804b9ac);
		_drawableMap.put("mosaic_campus955_module5_sb_videos",                  R.drawable.mosaic_override_b79afee768baff757f976393f49cea25);
		_drawableMap.put("mosaic_campus955_module18_56360_sb_link",             R.drawable.mosaic_override_80ef6fca83e9378a1bc2e5515536f526);
		_drawableMap.put("mosaic_campus955_module18_68030_sb_link",             R.drawable.mosaic_override_2c256835701215f1ee3893425318b55f);
		_drawableMap.put("mosaic_campus955_module2_sb_athletics",               R.drawable.mosaic_override_5017a6f783c0c45655a962dc971ea1e4);
		_drawableMap.put("mosaic_campus955_module18_20108_sb_link",             R.drawable.mosaic_override_d876c37a3ae04b024a41763d96cb7c93);
		_drawableMap.put("mosaic_campus955_module18_20113_sb_link",             R.drawable.mosaic_override_e107d879a3690fddc685e9a4b3b11eb0);
		_drawableMap.put("mosaic_campus955_module18_52881_sb_link",             R.drawable.mosaic_override_46932e490471d8d00d0f6268303748d7);
		// This is the last drawable entry. A drawable name that matches none of these keys through
		// any candidate leaves the lookup at 0 with a warning, and the getter returns its
		// fallback.
		_drawableMap.put("mosaic_campus955_module8_sb_emergency",               R.drawable.mosaic_override_bba15bf9cbea7b35d49e05b5bf40b761);	

		// OVERRIDABLE STRINGS
		_stringMap.put("mosaic_central_app_name", R.string.mosaic_central_app_name);
		
		// The app labels are global keys, found through mosaic_ plus the name, for example
		// athletics_app_label. A campus- or module-prefixed key with the same suffix would take
		// precedence if it were added to this table.
		_stringMap.put("mosaic_athletics_app_label", R.string.mosaic_athletics_app_label);
		_stringMap.put("mosaic_courses_app_label", R.string.mosaic_courses_app_label);
		_stringMap.put("mosaic_directory_app_label", R.string.mosaic_directory_app_label);
		_stringMap.put("mosaic_maps_app_label", R.string.mosaic_maps_app_label);
		_stringMap.put("mosaic_news_app_label", R.string.mosaic_news_app_label);
		_stringMap.put("mosaic_learn_app_label", R.string.mosaic_learn_app_label);
		_stringMap.put("mosaic_library_app_label", R.string.mosaic_library_app_label);
		_stringMap.put("mosaic_emergency_app_label", R.string.mosaic_emergency_app_label);
		_stringMap.put("mosaic_events_app_label", R.string.mosaic_events_app_label);
		_stringMap.put("mosaic_photos_app_label", R.string.mosaic_photos_app_label);
		_stringMap.put("mosaic_places_app_label", R.string.mosaic_places_app_label);
		_stringMap.put("mosaic_tube_app_label", R.string.mosaic_tube_app_label);
		_stringMap.put("mosaic_link_app_label", R.string.mosaic_link_app_label);	

		_stringMap.put("mosaic_sdk_app_label", R.string.mosaic_sdk_app_label);
		
		// The URI error texts are plain global entries. getString("uri_unknown_verb", fallback)
		// builds mosaic_uri_unknown_verb as its last candidate and returns this id once the three
		// more specific candidates miss.
		_stringMap.put("mosaic_uri_unexpected_error", R.string.mosaic_uri_unexpected_error);
		_stringMap.put("mosaic_uri_unknown_verb", R.string.mosaic_uri_unknown_verb);
		_stringMap.put("mosaic_uri_unknown_module", R.string.mosaic_uri_unknown_module);
		_stringMap.put("mosaic_uri_missing_verb", R.string.mosaic_uri_missing_verb);
		_stringMap.put("mosaic_uri_missing_module", R.string.mosaic_uri_missing_module);
		_stringMap.put("mosaic_uri_module_not_in_campus", R.string.mosaic_uri_module_not_in_campus);
		_stringMap.put("mosaic_uri_missing_campusid_from_multicampus", R.string.mosaic_uri_missing_campusid_from_multicampus);
		_stringMap.put("mosaic_uri_invalid_campusid", R.string.mosaic_uri_invalid_campusid);
		_stringMap.put("mosaic_uri_campus_does_not_have_module", R.string.mosaic_uri_campus_does_not_have_module);
		_stringMap.put("mosaic_uri_display_with_no_query", R.string.mosaic_uri_display_with_no_query);
		
		// The search labels share the mosaic_search_ prefix. A name such as search_maps reaches
		// them only through the global candidate, because the table has no campus or module
		// variant with these suffixes.
		_stringMap.put("mosaic_search_maps", R.string.mosaic_search_maps);
		_stringMap.put("mosaic_search_directory", R.string.mosaic_search_directory);
		_stringMap.put("mosaic_search_library", R.string.mosaic_search_library);
		_stringMap.put("mosaic_search_courses", R.string.mosaic_search_courses);
		_stringMap.put("mosaic_search_news", R.string.mosaic_search_news);
		_stringMap.put("mosaic_search_modulename", R.string.mosaic_search_modulename);
		
		// The about-screen strings are global here. Only the link URL and support email are given
		// per-campus keys further down, so a campus lookup of about_link_header still ends at this
		// entry.
		_stringMap.put("mosaic_about_link_header", R.string.mosaic_about_link_header);
		_stringMap.put("mosaic_about_email_header", R.string.mosaic_about_email_header);
		_stringMap.put("mosaic_created_by", R.string.mosaic_created_by);
		_stringMap.put("mosaic_bb_mobile", R.string.mosaic_bb_mobile);
		_stringMap.put("mosaic_mobile_url", R.string.mosaic_mobile_url);
		_stringMap.put("mosaic_mobile_feedback_email", R.string.mosaic_mobile_feedback_email);
		// Build details are ordinary string ids. The table holds the id, not the text, so the
		// caller reads the text through its own Resources when it needs it.
		_stringMap.put("mosaic_build_information", R.string.mosaic_build_information);
		_stringMap.put("mosaic_build_information_line2", R.string.mosaic_build_information_line2);
		_stringMap.put("mosaic_build_version", R.string.mosaic_build_version);		
		_stringMap.put("mosaic_build_timestamp", R.string.mosaic_build_timestamp);
		
		_stringMap.put("mosaic_widget_search_too_short", R.string.mosaic_widget_search_too_short);
		_stringMap.put("mosaic_choose_campus", R.string.mosaic_choose_campus);
		_stringMap.put("mosaic_change_campus", R.string.mosaic_change_campus);
		// With an empty campus ID the campus candidate is mosaic_campus_ plus the name. The name
		// change_hint therefore hits this entry through that candidate, while the name
		// campus_change_hint hits it through the global candidate.
		_stringMap.put("mosaic_campus_change_hint", R.string.mosaic_campus_change_hint);
		_stringMap.put("mosaic_api_switch_test_live", R.string.mosaic_api_switch_test_live);

		// The dialog and general error texts are global. The names passed in omit the mosaic_
		// prefix, for example dialog_text, because the lookup adds it.
		_stringMap.put("mosaic_dialog_text", R.string.mosaic_dialog_text);
		_stringMap.put("mosaic_dialog_accept_label", R.string.mosaic_dialog_accept_label);
		_stringMap.put("mosaic_dialog_decline_label", R.string.mosaic_dialog_decline_label);
		_stringMap.put("mosaic_list_item_error", R.string.mosaic_list_item_error);
		_stringMap.put("mosaic_data_load_error", R.string.mosaic_data_load_error);		
		_stringMap.put("mosaic_create_view_error", R.string.mosaic_create_view_error);
		_stringMap.put("mosaic_start_view_error", R.string.mosaic_start_view_error);
		_stringMap.put("mosaic_app_load_error", R.string.mosaic_app_load_error);
		_stringMap.put("mosaic_menu_create_error", R.string.mosaic_menu_create_error);
		_stringMap.put("mosaic_menu_click_error", R.string.mosaic_menu_click_error);
		_stringMap.put("mosaic_unknown_host_exception_error", R.string.mosaic_unknown_host_exception_error);

		// The login and progress texts are single global entries. No campus or module variant
		// exists, so every campus and module gets the same id.
		_stringMap.put("mosaic_launch_app_click", R.string.mosaic_launch_app_click);
		_stringMap.put("mosaic_loading", R.string.mosaic_loading);
		_stringMap.put("mosaic_loggingin", R.string.mosaic_loggingin);
		_stringMap.put("mosaic_ok", R.string.mosaic_ok);
		_stringMap.put("mosaic_confirm_logout_message", R.string.mosaic_confirm_logout_message);
		_stringMap.put("mosaic_cancel_login", R.string.mosaic_cancel_login);
		_stringMap.put("mosaic_retry", R.string.mosaic_retry);
		_stringMap.put("mosaic_open_network_settings", R.string.mosaic_open_network_settings);
		_stringMap.put("mosaic_logout", R.string.mosaic_logout);
		_stringMap.put("mosaic_confirm_logout", R.string.mosaic_confirm_logout);
		_stringMap.put("mosaic_logging_out", R.string.mosaic_logging_out);
		_stringMap.put("mosaic_cancelling", R.string.mosaic_cancelling);
		_stringMap.put("mosaic_username", R.string.mosaic_username);
		_stringMap.put("mosaic_enter_username_pass", R.string.mosaic_enter_username_pass);
		_stringMap.put("mosaic_login_failed", R.string.mosaic_login_failed);
		_stringMap.put("mosaic_login_unexpected_fail", R.string.mosaic_login_unexpected_fail);
		_stringMap.put("mosaic_please_login", R.string.mosaic_please_login);
		_stringMap.put("mosaic_remember_credentials", R.string.mosaic_remember_credentials);
		_stringMap.put("mosaic_password", R.string.mosaic_password);
		_stringMap.put("mosaic_submit_login", R.string.mosaic_submit_login);
		_stringMap.put("mosaic_click_here", R.string.mosaic_click_here);
		_stringMap.put("mosaic_startupText", R.string.mosaic_startupText);
		
		// The yes and no button labels are separate keys from mosaic_startupText. Each name is
		// looked up on its own, and the case of each letter must match, because HashMap keys
		// compare exactly.
		_stringMap.put("mosaic_startupTextYesButton", R.string.mosaic_startupTextYesButton);
		_stringMap.put("mosaic_startupTextNoButton", R.string.mosaic_startupTextNoButton);	
		
		_stringMap.put("mosaic_about_app", R.string.mosaic_about_app);
		_stringMap.put("mosaic_about_app_header", R.string.mosaic_about_app_header);
		
		_stringMap.put("mosaic_update_app", R.string.mosaic_update_app);
		_stringMap.put("mosaic_update_app_header", R.string.mosaic_update_app_header);
		
		_stringMap.put("mosaic_new_in_this_version", R.string.mosaic_new_in_this_version);
		_stringMap.put("mosaic_dismiss", R.string.mosaic_dismiss);
		
		_stringMap.put("mosaic_add_account_dont_show_again", R.string.mosaic_add_account_dont_show_again);
		_stringMap.put("mosaic_add_account_title", R.string.mosaic_add_account_title);
		_stringMap.put("mosaic_add_account_message", R.string.mosaic_add_account_message);
		_stringMap.put("mosaic_add_account_add", R.string.mosaic_add_account_add);
		_stringMap.put("mosaic_account_bad_password", R.string.mosaic_account_bad_password);

		// Each release-notes key is looked up like any other string. A caller that asks for a
		// version name not in this list gets a logged warning and its own fallback id.
		_stringMap.put("mosaic_release_notes_1_5_1", R.string.mosaic_release_notes_1_5_1);
		_stringMap.put("mosaic_release_notes_1_5_2", R.string.mosaic_release_notes_1_5_2);
		_stringMap.put("mosaic_release_notes_1_5_3", R.string.mosaic_release_notes_1_5_3);		
		_stringMap.put("mosaic_release_notes_2_0", R.string.mosaic_release_notes_2_0);
		_stringMap.put("mosaic_release_notes_2_1", R.string.mosaic_release_notes_2_1);
		_stringMap.put("mosaic_release_notes_2_2", R.string.mosaic_release_notes_2_2);
		_stringMap.put("mosaic_release_notes_2_3", R.string.mosaic_release_notes_2_3);
		_stringMap.put("mosaic_release_notes_2_4", R.string.mosaic_release_notes_2_4);
		_stringMap.put("mosaic_release_notes_2_4_1", R.string.mosaic_release_notes_2_4_1);
		_stringMap.put("mosaic_release_notes_2_4_2", R.string.mosaic_release_notes_2_4_2);
		_stringMap.put("mosaic_release_notes_3_0", R.string.mosaic_release_notes_3_0);
		_stringMap.put("mosaic_release_notes_3_0_1", R.string.mosaic_release_notes_3_0_1);
		_stringMap.put("mosaic_release_notes_3_1", R.string.mosaic_release_notes_3_1);
		_stringMap.put("mosaic_release_notes_3_1_1", R.string.mosaic_release_notes_3_1_1);
		_stringMap.put("mosaic_release_notes_3_1_2", R.string.mosaic_release_notes_3_1_2);
			
		// The navigation labels are plain global keys. recent, search and favorites become
		// mosaic_navigation_recent and so on through the last candidate.
		_stringMap.put("mosaic_navigation_recent", R.string.mosaic_navigation_recent);
		_stringMap.put("mosaic_navigation_search", R.string.mosaic_navigation_search);
		_stringMap.put("mosaic_navigation_favorites", R.string.mosaic_navigation_favorites);
		
		// The short error keys in this block sit beside the longer mosaic_error_message_ keys
		// further down. They are distinct entries, and the exact name passed in decides which one
		// is found.
		_stringMap.put("mosaic_not_allowed_error", R.string.mosaic_not_allowed_error);
		_stringMap.put("mosaic_api_disabled_error", R.string.mosaic_api_disabled_error);
		_stringMap.put("mosaic_connection_get_timeout", R.string.mosaic_connection_get_timeout);
		_stringMap.put("mosaic_connection_post_timeout", R.string.mosaic_connection_post_timeout);
		_stringMap.put("mosaic_ssl_exception_error", R.string.mosaic_ssl_exception_error);
		_stringMap.put("mosaic_expected_ssl_exception_error", R.string.mosaic_expected_ssl_exception_error);
		_stringMap.put("mosaic_expected_ssl_froyo_exception_error", R.string.mosaic_expected_ssl_froyo_exception_error);
		_stringMap.put("mosaic_socket_exception_error", R.string.mosaic_socket_exception_error);
		_stringMap.put("mosaic_no_connection_error", R.string.mosaic_no_connection_error);
		_stringMap.put("mosaic_error", R.string.mosaic_error);
		_stringMap.put("mosaic_page_failed_to_load", R.string.mosaic_page_failed_to_load);
		_stringMap.put("mosaic_unable_to_connect_to_server", R.string.mosaic_unable_to_connect_to_server);
		_stringMap.put("mosaic_carrier_access_forbidden", R.string.mosaic_carrier_access_forbidden);
		_stringMap.put("mosaic_wifi_access_forbidden", R.string.mosaic_wifi_access_forbidden);
		_stringMap.put("mosaic_sprint_no_error", R.string.mosaic_sprint_no_error);
		_stringMap.put("mosaic_sprint_not_sprint", R.string.mosaic_sprint_not_sprint);
		_stringMap.put("mosaic_sprint_unknown_error", R.string.mosaic_sprint_unknown_error);
		
		// The empty-state and relative-time words are global. The name moments_ago, for example,
		// builds mosaic_moments_ago after the specific candidates miss.
		_stringMap.put("mosaic_no_description", R.string.mosaic_no_description);
		_stringMap.put("mosaic_no_results", R.string.mosaic_no_results);
		_stringMap.put("mosaic_not_available", R.string.mosaic_not_available);
		_stringMap.put("mosaic_in_the_future", R.string.mosaic_in_the_future);
		_stringMap.put("mosaic_moments_ago", R.string.mosaic_moments_ago);		
		_stringMap.put("mosaic_blank_ago", R.string.mosaic_blank_ago);		
		_stringMap.put("mosaic_yesterday", R.string.mosaic_yesterday);
		// Singular and plural unit words are separate keys, so the caller chooses minute or
		// minutes before the lookup. The table does not pluralise anything.
		_stringMap.put("mosaic_second", R.string.mosaic_second);
		_stringMap.put("mosaic_seconds", R.string.mosaic_seconds);
		_stringMap.put("mosaic_minute", R.string.mosaic_minute);
		_stringMap.put("mosaic_minutes", R.string.mosaic_minutes);
		_stringMap.put("mosaic_hour", R.string.mosaic_hour);
		_stringMap.put("mosaic_hours", R.string.mosaic_hours);
		_stringMap.put("mosaic_day", R.string.mosaic_day);
		_stringMap.put("mosaic_days", R.string.mosaic_days);
		_stringMap.put("mosaic_week", R.string.mosaic_week);
		_stringMap.put("mosaic_weeks", R.string.mosaic_weeks);
		_stringMap.put("mosaic_month", R.string.mosaic_month);
		_stringMap.put("mosaic_months", R.string.mosaic_months);
		_stringMap.put("mosaic_year", R.string.mosaic_year);
		_stringMap.put("mosaic_years", R.string.mosaic_years);

		_stringMap.put("mosaic_view_rich_content", R.string.mosaic_view_rich_content);
		
		// The date format strings are stored as ids like every other entry. The format text lives
		// in the string resources and is not read here.
		_stringMap.put("mosaic_date_format_at_time", R.string.mosaic_date_format_at_time);
		_stringMap.put("mosaic_date_format_all_day", R.string.mosaic_date_format_all_day);
		_stringMap.put("mosaic_date_format_time_tba", R.string.mosaic_date_format_time_tba);
		_stringMap.put("mosaic_date_format_date_tba", R.string.mosaic_date_format_date_tba);
		_stringMap.put("mosaic_date_dayofweek_then_date", R.string.mosaic_date_dayofweek_then_date);

		// The playback states are five separate global keys. A state name outside this set falls
		// through to the warning and the fallback.
		_stringMap.put("mosaic_playback_ready", R.string.mosaic_playback_ready);
		_stringMap.put("mosaic_buffering", R.string.mosaic_buffering);
		_stringMap.put("mosaic_paused", R.string.mosaic_paused);
		_stringMap.put("mosaic_playing", R.string.mosaic_playing);
		_stringMap.put("mosaic_stopped", R.string.mosaic_stopped);

		// Keys are matched verbatim, so the name detfaul_team_name_athletics has to be passed with
		// exactly this spelling for the global candidate to hit.
		_stringMap.put("mosaic_detfaul_team_name_athletics", R.string.mosaic_detfaul_team_name_athletics);
		_stringMap.put("mosaic_analytics_app_id", R.string.mosaic_analytics_app_id);
		_stringMap.put("mosaic_reply", R.string.mosaic_reply);
		_stringMap.put("mosaic_refresh", R.string.mosaic_refresh);

		_stringMap.put("mosaic_search", R.string.mosaic_search);
		_stringMap.put("mosaic_view_in_browser", R.string.mosaic_view_in_browser);
		_stringMap.put("mosaic_request_cancelled", R.string.mosaic_request_cancelled);
		_stringMap.put("mosaic_unauthorized_access", R.string.mosaic_unauthorized_access);
		// The numeric and string percentage entries are distinct keys. The caller picks the name
		// that fits the value it has.
		_stringMap.put("mosaic_percentage_numeric", R.string.mosaic_percentage_numeric);
		_stringMap.put("mosaic_percentage_string", R.string.mosaic_percentage_string);

		_stringMap.put("mosaic_send_email", R.string.mosaic_send_email);
		_stringMap.put("mosaic_clear_recent", R.string.mosaic_clear_recent);

		// The size abbreviations and size units are separate key sets for the same magnitudes.
		// Each is found only by its own exact name.
		_stringMap.put("mosaic_bytes_abbr", R.string.mosaic_bytes_abbr);
		_stringMap.put("mosaic_kilobytes_abbr", R.string.mosaic_kilobytes_abbr);
		_stringMap.put("mosaic_megabytes_abbr", R.string.mosaic_megabytes_abbr);
		_stringMap.put("mosaic_mb_file_size_unit", R.string.mosaic_mb_file_size_unit);
		_stringMap.put("mosaic_kb_file_size_unit", R.string.mosaic_kb_file_size_unit);
		_stringMap.put("mosaic_b_file_size_unit", R.string.mosaic_b_file_size_unit);
		
		// The decimal format patterns are stored as string ids. The pattern text itself is read by
		// the caller, not by this class.
		_stringMap.put("mosaic_decimal_format_grade_points", R.string.mosaic_decimal_format_grade_points);
		_stringMap.put("mosaic_decimal_format_file_size_1", R.string.mosaic_decimal_format_file_size_1);
		_stringMap.put("mosaic_decimal_format_file_size_downloaded_file_learn", R.string.mosaic_decimal_format_file_size_downloaded_file_learn);
		
		// The account manager type and name are ordinary global strings, resolved by the same
		// candidate order as any other string.
		_stringMap.put("mosaic_account_type_android_account_manager", R.string.mosaic_account_type_android_account_manager);
		_stringMap.put("mosaic_app_name_android_account_manager", R.string.mosaic_app_name_android_account_manager);
		_stringMap.put("mosaic_account_created", R.string.mosaic_account_created);

		_stringMap.put("mosaic_item_not_available", R.string.mosaic_item_not_available);
		_stringMap.put("mosaic_item_not_available_newline", R.string.mosaic_item_not_available_newline);
		
		// The contact-related strings have no module prefix, so module-scoped lookups of these
		// names also end at these global entries.
		_stringMap.put("mosaic_contacts", R.string.mosaic_contacts);
		_stringMap.put("mosaic_long_press_to_search_in_contacts", R.string.mosaic_long_press_to_search_in_contacts);
		_stringMap.put("mosaic_could_not_find_in_contacts", R.string.mosaic_could_not_find_in_contacts);

		// The search scope labels extend the earlier search block. Each one is reached only
		// through the global candidate with the suffix after mosaic_.
		_stringMap.put("mosaic_search_in", R.string.mosaic_search_in);
		_stringMap.put("mosaic_search_announcements", R.string.mosaic_search_announcements);
		_stringMap.put("mosaic_search_roster", R.string.mosaic_search_roster);
		_stringMap.put("mosaic_search_organizations", R.string.mosaic_search_organizations);
		_stringMap.put("mosaic_search_favorites", R.string.mosaic_search_favorites);
		_stringMap.put("mosaic_search_tasks", R.string.mosaic_search_tasks);
		_stringMap.put("mosaic_search_posts", R.string.mosaic_search_posts);
		_stringMap.put("mosaic_search_threads", R.string.mosaic_search_threads);
		_stringMap.put("mosaic_search_forums", R.string.mosaic_search_forums);
		_stringMap.put("mosaic_search_blogs", R.string.mosaic_search_blogs);
		_stringMap.put("mosaic_search_blogs_entries", R.string.mosaic_search_blogs_entries);
		_stringMap.put("mosaic_search_blogs_comments", R.string.mosaic_search_blogs_comments);
		_stringMap.put("mosaic_search_journals", R.string.mosaic_search_journals);
		_stringMap.put("mosaic_search_journals_entries", R.string.mosaic_search_journals_entries);
		_stringMap.put("mosaic_search_journals_comments", R.string.mosaic_search_journals_comments);
		_stringMap.put("mosaic_search_coursemap", R.string.mosaic_search_coursemap);
		_stringMap.put("mosaic_search_organization_map", R.string.mosaic_search_organization_map);
		_stringMap.put("mosaic_voice_prompt", R.string.mosaic_voice_prompt);
		_stringMap.put("mosaic_search_all_items", R.string.mosaic_search_all_items);
		
		// The media and file chooser strings are global entries and are shared by every campus and
		// module.
		_stringMap.put("mosaic_file_chooser", R.string.mosaic_file_chooser);
		_stringMap.put("mosaic_cannot_play_video", R.string.mosaic_cannot_play_video);
		_stringMap.put("mosaic_stream_unavailable", R.string.mosaic_stream_unavailable);
		_stringMap.put("mosaic_listen_audio", R.string.mosaic_listen_audio);
		_stringMap.put("mosaic_watch_video", R.string.mosaic_watch_video);
		_stringMap.put("mosaic_audio", R.string.mosaic_audio);
		
		// The event add and delete errors are global. Module-specific event texts use the
		// mosaic_module9_ keys further down.
		_stringMap.put("mosaic_error_cannot_add_event", R.string.mosaic_error_cannot_add_event);
		_stringMap.put("mosaic_error_cannot_delete_event", R.string.mosaic_error_cannot_delete_event);
		
		_stringMap.put("mosaic_event_deleted", R.string.mosaic_event_deleted);
		
		_stringMap.put("mosaic_menu_add_event", R.string.mosaic_menu_add_event);
		_stringMap.put("mosaic_menu_remove_event", R.string.mosaic_menu_remove_event);
		
		_stringMap.put("mosaic_search_results", R.string.mosaic_search_results);
		_stringMap.put("mosaic_search_too_short", R.string.mosaic_search_too_short);
		
		// The empty-list messages are global. The name no_favorites hits mosaic_no_favorites,
		// which is a different key from mosaic_no_favorites_enrollments.
		_stringMap.put("mosaic_no_courses", R.string.mosaic_no_courses);
		_stringMap.put("mosaic_no_favorites", R.string.mosaic_no_favorites);
		_stringMap.put("mosaic_no_favorites_enrollments", R.string.mosaic_no_favorites_enrollments);
		_stringMap.put("mosaic_no_bookmarks", R.string.mosaic_no_bookmarks);
		_stringMap.put("mosaic_no_recent_news", R.string.mosaic_no_recent_news);
		_stringMap.put("mosaic_no_recents", R.string.mosaic_no_recents);
		_stringMap.put("mosaic_no_categories", R.string.mosaic_no_categories);
		
		// The generic labels image, news, title and description are global. With moduleID 2 the
		// name news resolves instead to mosaic_module2_news further down, because the module
		// candidate is tried first.
		_stringMap.put("mosaic_image", R.string.mosaic_image);
		_stringMap.put("mosaic_news", R.string.mosaic_news);
		_stringMap.put("mosaic_title", R.string.mosaic_title);
		_stringMap.put("mosaic_description", R.string.mosaic_description);
		
		_stringMap.put("mosaic_categories", R.string.mosaic_categories);
		_stringMap.put("mosaic_favorites", R.string.mosaic_favorites);
		_stringMap.put("mosaic_details", R.string.mosaic_details);
		_stringMap.put("mosaic_subject", R.string.mosaic_subject);
		_stringMap.put("mosaic_time", R.string.mosaic_time);

		// The paging defaults and the yes and no words are plain global entries.
		_stringMap.put("mosaic_history_count", R.string.mosaic_history_count);
		_stringMap.put("mosaic_default_page_number", R.string.mosaic_default_page_number);
		_stringMap.put("mosaic_default_total_pages", R.string.mosaic_default_total_pages);
		_stringMap.put("mosaic_unknown", R.string.mosaic_unknown);
		_stringMap.put("mosaic_yes", R.string.mosaic_yes);
		_stringMap.put("mosaic_no", R.string.mosaic_no);		

		// The confirmation messages after favorite and recent changes are global and are looked up
		// by their exact suffix.
		_stringMap.put("mosaic_favorite_added", R.string.mosaic_favorite_added);
		_stringMap.put("mosaic_favorite_removed", R.string.mosaic_favorite_removed);
		_stringMap.put("mosaic_recents_cleared", R.string.mosaic_recents_cleared);
		
		_stringMap.put("mosaic_add_to_favorites", R.string.mosaic_add_to_favorites);
		_stringMap.put("mosaic_remove_from_favorites", R.string.mosaic_remove_from_favorites);
		_stringMap.put("mosaic_add_to_bookmarks", R.string.mosaic_add_to_bookmarks);
		_stringMap.put("mosaic_remove_from_bookmarks", R.string.mosaic_remove_from_bookmarks);
		_stringMap.put("mosaic_view_in_map", R.string.mosaic_view_in_map);
	
		// The download and browser-launch strings are global. The longer error_message variant of
		// unable_to_launch_browser is a separate key below.
		_stringMap.put("mosaic_download_application", R.string.mosaic_download_application);
		_stringMap.put("mosaic_launch_market_download_application", R.string.mosaic_launch_market_download_application);
		_stringMap.put("mosaic_unable_to_launch_browser", R.string.mosaic_unable_to_launch_browser);
		
		// The opt-in texts are global, so every campus gets the same ids unless a campus-prefixed
		// key with the same suffix is added.
		_stringMap.put("mosaic_opt_in_message", R.string.mosaic_opt_in_message);
		_stringMap.put("mosaic_i_accept", R.string.mosaic_i_accept);
		_stringMap.put("mosaic_continue_string", R.string.mosaic_continue_string);
		
		// The core app name and the licence labels are global entries, found through the last
		// candidate.
		_stringMap.put("mosaic_core_app_name", R.string.mosaic_core_app_name);
		_stringMap.put("mosaic_does_not_support_ext", R.string.mosaic_does_not_support_ext);
		_stringMap.put("mosaic_videos_app_label", R.string.mosaic_videos_app_label);
		_stringMap.put("mosaic_test_build", R.string.mosaic_test_build);
		_stringMap.put("mosaic_open_source_licenses", R.string.mosaic_open_source_licenses);
		_stringMap.put("mosaic_no_details", R.string.mosaic_no_details);
		// With an empty campus ID, the name does_not_have_module builds the campus candidate
		// mosaic_campus_does_not_have_module and hits this entry. The name
		// campus_does_not_have_module reaches the same entry through the global candidate.
		_stringMap.put("mosaic_campus_does_not_have_module", R.string.mosaic_campus_does_not_have_module);
		
		// The detail, caret and licence strings are global and are looked up by exact name.
		_stringMap.put("mosaic_details_attribute_time", R.string.mosaic_details_attribute_time);
		_stringMap.put("mosaic_caret", R.string.mosaic_caret);
		_stringMap.put("mosaic_third_party_licenses", R.string.mosaic_third_party_licenses);
		
		// The cancel and alert labels are global and are shared by all campuses and modules.
		_stringMap.put("mosaic_cancel", R.string.mosaic_cancel);
		_stringMap.put("mosaic_alert", R.string.mosaic_alert);
		
		// The error titles group errors by kind. A caller pairs one of these with a message key
		// from the next block, and each is looked up separately.
		_stringMap.put("mosaic_error_title_data_error", R.string.mosaic_error_title_data_error);
		_stringMap.put("mosaic_error_title_network_error", R.string.mosaic_error_title_network_error);
		_stringMap.put("mosaic_error_title_view_error", R.string.mosaic_error_title_view_error);
		_stringMap.put("mosaic_error_title_app_error", R.string.mosaic_error_title_app_error);
		_stringMap.put("mosaic_error_title_file_error", R.string.mosaic_error_title_file_error);
		
		// Most of these mirror a shorter key above: mosaic_not_allowed_error and
		// mosaic_error_message_not_allowed_error are two entries, and the name given decides which
		// one is returned.
		_stringMap.put("mosaic_error_message_unknown_error", R.string.mosaic_error_message_unknown_error);
		_stringMap.put("mosaic_error_message_bad_request", R.string.mosaic_error_message_bad_request);
		_stringMap.put("mosaic_error_message_timestamp_error", R.string.mosaic_error_message_timestamp_error);
		_stringMap.put("mosaic_error_message_connection_get_timeout", R.string.mosaic_error_message_connection_get_timeout);
		_stringMap.put("mosaic_error_message_not_allowed_error", R.string.mosaic_error_message_not_allowed_error);
		_stringMap.put("mosaic_error_message_unknown_host_exception_error", R.string.mosaic_error_message_unknown_host_exception_error);
		_stringMap.put("mosaic_error_message_socket_exception_error", R.string.mosaic_error_message_socket_exception_error);
		_stringMap.put("mosaic_error_message_ssl_exception_error", R.string.mosaic_error_message_ssl_exception_error);
		_stringMap.put("mosaic_error_message_no_connection_error", R.string.mosaic_error_message_no_connection_error);
		_stringMap.put("mosaic_error_message_api_disabled_error", R.string.mosaic_error_message_api_disabled_error);
		_stringMap.put("mosaic_error_message_unauthorized_access", R.string.mosaic_error_message_unauthorized_access);
		_stringMap.put("mosaic_error_message_list_item_error", R.string.mosaic_error_message_list_item_error);
		_stringMap.put("mosaic_error_message_data_load_error", R.string.mosaic_error_message_data_load_error);		
		_stringMap.put("mosaic_error_message_create_view_error", R.string.mosaic_error_message_create_view_error);
		_stringMap.put("mosaic_error_message_start_view_error", R.string.mosaic_error_message_start_view_error);
		_stringMap.put("mosaic_error_message_stop_view_error", R.string.mosaic_error_message_stop_view_error);
		_stringMap.put("mosaic_error_message_app_load_error", R.string.mosaic_error_message_app_load_error);
		_stringMap.put("mosaic_error_message_menu_create_error", R.string.mosaic_error_message_menu_create_error);
		_stringMap.put("mosaic_error_message_menu_click_error", R.string.mosaic_error_message_menu_click_error);
		
		// The login-related error title and messages continue the error_message set. Each one is a
		// global key with no campus variant.
		_stringMap.put("mosaic_error_title_login_error", R.string.mosaic_error_title_login_error);
		_stringMap.put("mosaic_error_message_unable_to_launch_browser", R.string.mosaic_error_message_unable_to_launch_browser);
		_stringMap.put("mosaic_error_message_unauthorized_learn_access", R.string.mosaic_error_message_unauthorized_learn_access);
		_stringMap.put("mosaic_error_message_carrier_access_forbidden", R.string.mosaic_error_message_carrier_access_forbidden);
		_stringMap.put("mosaic_error_message_wifi_access_forbidden", R.string.mosaic_error_message_wifi_access_forbidden);
		_stringMap.put("mosaic_error_message_login_failed", R.string.mosaic_error_message_login_failed);
		_stringMap.put("mosaic_error_message_bad_password", R.string.mosaic_error_message_bad_password);
		_stringMap.put("mosaic_error_message_no_such_user", R.string.mosaic_error_message_no_such_user);
		_stringMap.put("mosaic_error_message_not_logged_in", R.string.mosaic_error_message_not_logged_in);
		_stringMap.put("mosaic_error_message_file_not_found", R.string.mosaic_error_message_file_not_found);
		_stringMap.put("mosaic_error_message_no_attempts_remaining", R.string.mosaic_error_message_no_attempts_remaining);
		
		// The tablet view label is global and is resolved like any other string.
		_stringMap.put("mosaic_tablet_view", R.string.mosaic_tablet_view);
		
		// The build number is stored as a string id next to the build version and timestamp
		// entries above.
		_stringMap.put("mosaic_build_number", R.string.mosaic_build_number);	
		
		// For campus 955 the name about_link_url hits the campus candidate
		// mosaic_campus955_about_link_url. Other campuses try mosaic_about_link_url, which is not
		// in the table, and end with the fallback.
		_stringMap.put("mosaic_campus955_about_link_url", R.string.mosaic_campus955_about_link_url);
		_stringMap.put("mosaic_campus955_about_support_email", R.string.mosaic_campus955_about_support_email);
		
		// These strings are scoped to one module. With moduleID 10 the name monday builds
		// mosaic_module10_monday as the third candidate, and with moduleID 9 the same name
		// resolves to mosaic_module9_monday, so one name serves both modules.
		_stringMap.put("mosaic_module10_min_courses_search_string_len", R.string.mosaic_module10_min_courses_search_string_len);
		_stringMap.put("mosaic_module10_search_all_courses", R.string.mosaic_module10_search_all_courses);
		_stringMap.put("mosaic_module10_navigation_courses", R.string.mosaic_module10_navigation_courses);
		_stringMap.put("mosaic_module10_no_recent_courses", R.string.mosaic_module10_no_recent_courses);
		_stringMap.put("mosaic_module10_no_course_found", R.string.mosaic_module10_no_course_found);
		_stringMap.put("mosaic_module10_no_detail_available", R.string.mosaic_module10_no_detail_available);
		_stringMap.put("mosaic_module10_sunday", R.string.mosaic_module10_sunday);
		_stringMap.put("mosaic_module10_monday", R.string.mosaic_module10_monday);
		_stringMap.put("mosaic_module10_tuesday", R.string.mosaic_module10_tuesday);
		_stringMap.put("mosaic_module10_wednesday", R.string.mosaic_module10_wednesday);
		_stringMap.put("mosaic_module10_thursday", R.string.mosaic_module10_thursday);
		_stringMap.put("mosaic_module10_friday", R.string.mosaic_module10_friday);
		_stringMap.put("mosaic_module10_saturday", R.string.mosaic_module10_saturday);
		_stringMap.put("mosaic_module10_parentid_number", R.string.mosaic_module10_parentid_number);		
		_stringMap.put("mosaic_module10_course_title_count", R.string.mosaic_module10_course_title_count);
		_stringMap.put("mosaic_module10_searchable_hint_courses", R.string.mosaic_module10_searchable_hint_courses);
		// The schedule labels per weekday are separate from the plain weekday keys above. Callers
		// pass schedule_monday, not monday, to get them.
		_stringMap.put("mosaic_module10_schedule", R.string.mosaic_module10_schedule);		
		_stringMap.put("mosaic_module10_schedule_sunday", R.string.mosaic_module10_schedule_sunday);		
		_stringMap.put("mosaic_module10_schedule_monday", R.string.mosaic_module10_schedule_monday);		
		_stringMap.put("mosaic_module10_schedule_tuesday", R.string.mosaic_module10_schedule_tuesday);		
		_stringMap.put("mosaic_module10_schedule_wednesday", R.string.mosaic_module10_schedule_wednesday);		
		_stringMap.put("mosaic_module10_schedule_thursday", R.string.mosaic_module10_schedule_thursday);		
		_stringMap.put("mosaic_module10_schedule_friday", R.string.mosaic_module10_schedule_friday);		
		_stringMap.put("mosaic_module10_schedule_saturday", R.string.mosaic_module10_schedule_saturday);
		
		// The two entries show the precedence order. Campus 955 with module 10 and the name
		// courses_app_name hits the first key through the campus+module candidate. The second key
		// is reached only when the campus ID differs and that campus has no campus-level key with
		// this suffix.
		_stringMap.put("mosaic_campus955_module10_courses_app_name", R.string.mosaic_campus955_module10_courses_app_name);
		_stringMap.put("mosaic_module10_courses_app_name", R.string.mosaic_module10_courses_app_name);
		
		
		
		// The strings scoped to module 1 are found by the module candidate when the current module
		// ID is 1. The caller can also pass the full suffix, such as module1_search_hint, so that
		// the global candidate finds them under any module.
		_stringMap.put("mosaic_module1_search_hint", R.string.mosaic_module1_search_hint);		
		_stringMap.put("mosaic_module1_error_no_campuses", R.string.mosaic_module1_error_no_campuses);		
		_stringMap.put("mosaic_module1_clear_map", R.string.mosaic_module1_clear_map);
		_stringMap.put("mosaic_module1_no_results_returned", R.string.mosaic_module1_no_results_returned);
		_stringMap.put("mosaic_module1_searching_map", R.string.mosaic_module1_searching_map);
		_stringMap.put("mosaic_module1_no_details_available", R.string.mosaic_module1_no_details_available);
		_stringMap.put("mosaic_module1_error_no_maps", R.string.mosaic_module1_error_no_maps);
		_stringMap.put("mosaic_module1_map_data_updated", R.string.mosaic_module1_map_data_updated);
		_stringMap.put("mosaic_module1_search_the_campus", R.string.mosaic_module1_search_the_campus);
		_stringMap.put("mosaic_module1_find_my_location", R.string.mosaic_module1_find_my_location);
		_stringMap.put("mosaic_module1_cleared_map_of_pins", R.string.mosaic_module1_cleared_map_of_pins);
		_stringMap.put("mosaic_module1_campus_selector", R.string.mosaic_module1_campus_selector);
		_stringMap.put("mosaic_module1_maps_buildinglist_authority_name", R.string.mosaic_module1_maps_buildinglist_authority_name);		
		_stringMap.put("mosaic_module1_no_map_results_dialog_title", R.string.mosaic_module1_no_map_results_dialog_title);
		_stringMap.put("mosaic_module1_no_map_results_dialog_message", R.string.mosaic_module1_no_map_results_dialog_message);		
		_stringMap.put("mosaic_module1_off_campus_map", R.string.mosaic_module1_off_campus_map);
		_stringMap.put("mosaic_module1_use_google_maps", R.string.mosaic_module1_use_google_maps);
		_stringMap.put("mosaic_module1_building_out_of_map_bounds", R.string.mosaic_module1_building_out_of_map_bounds);
		_stringMap.put("mosaic_module1_tours_map", R.string.mosaic_module1_tours_map);		
		_stringMap.put("mosaic_module1_building", R.string.mosaic_module1_building);		
		_stringMap.put("mosaic_module1_place", R.string.mosaic_module1_place);		
		_stringMap.put("mosaic_module1_open", R.string.mosaic_module1_open);		
		_stringMap.put("mosaic_module1_closed", R.string.mosaic_module1_closed);
		_stringMap.put("mosaic_module1_did_you_mean", R.string.mosaic_module1_did_you_mean);
		_stringMap.put("mosaic_module1_place_subcategories", R.string.mosaic_module1_place_subcategories);
		_stringMap.put("mosaic_module1_show_all_of_category", R.string.mosaic_module1_show_all_of_category);
		_stringMap.put("mosaic_module1_filter_points", R.string.mosaic_module1_filter_points);
		_stringMap.put("mosaic_module1_hide_closed_places", R.string.mosaic_module1_hide_closed_places);
		_stringMap.put("mosaic_module1_show_points_within", R.string.mosaic_module1_show_points_within);
		// The six numbered distance entries are separate keys. A caller forms the suffix, for
		// example filter_distance_numeric_3, and any number outside one to six gets the warning
		// and the fallback.
		_stringMap.put("mosaic_module1_filter_distance_numeric_1", R.string.mosaic_module1_filter_distance_numeric_1);
		_stringMap.put("mosaic_module1_filter_distance_numeric_2", R.string.mosaic_module1_filter_distance_numeric_2);
		_stringMap.put("mosaic_module1_filter_distance_numeric_3", R.string.mosaic_module1_filter_distance_numeric_3);
		_stringMap.put("mosaic_module1_filter_distance_numeric_4", R.string.mosaic_module1_filter_distance_numeric_4);
		_stringMap.put("mosaic_module1_filter_distance_numeric_5", R.string.mosaic_module1_filter_distance_numeric_5);
		_stringMap.put("mosaic_module1_filter_distance_numeric_6", R.string.mosaic_module1_filter_distance_numeric_6);
		_stringMap.put("mosaic_module1_filter_distance_unlimited", R.string.mosaic_module1_filter_distance_unlimited);
		_stringMap.put("mosaic_module1_view_in_list", R.string.mosaic_module1_view_in_list);
		// The mile and kilometre variants are separate keys, and the caller picks the unit by the
		// name it passes.
		_stringMap.put("mosaic_module1_distance_miles", R.string.mosaic_module1_distance_miles);
		_stringMap.put("mosaic_module1_distance_kilometers", R.string.mosaic_module1_distance_kilometers);
		_stringMap.put("mosaic_module1_distance_mi_away", R.string.mosaic_module1_distance_mi_away);		
		_stringMap.put("mosaic_module1_distance_km_away", R.string.mosaic_module1_distance_km_away);
		_stringMap.put("mosaic_module1_searchable_hint_maps", R.string.mosaic_module1_searchable_hint_maps);
		
		// Same pattern as the courses pair: the campus 955 and module 1 entry wins for that
		// combination, and the module-only key serves module 1 under any other campus.
		_stringMap.put("mosaic_campus955_module1_maps_app_name", R.string.mosaic_campus955_module1_maps_app_name);
		_stringMap.put("mosaic_module1_maps_app_name", R.string.mosaic_module1_maps_app_name);
		


		// The strings for module 3 resolve through the module candidate when the module ID is 3.
		// No global key shares these suffixes, so other modules get the fallback unless they pass
		// the prefixed name.
		_stringMap.put("mosaic_module3_add_existing_contact", R.string.mosaic_module3_add_existing_contact);
		_stringMap.put("mosaic_module3_create_new_contact", R.string.mosaic_module3_create_new_contact);
		_stringMap.put("mosaic_module3_add_existing_contact_success", R.string.mosaic_module3_add_existing_contact_success);
		_stringMap.put("mosaic_module3_add_existing_contact_nodata", R.string.mosaic_module3_add_existing_contact_nodata);
		_stringMap.put("mosaic_module3_add_contact_error", R.string.mosaic_module3_add_contact_error);
		_stringMap.put("mosaic_module3_empty_name", R.string.mosaic_module3_empty_name);
		_stringMap.put("mosaic_module3_search_the_directory", R.string.mosaic_module3_search_the_directory);
		_stringMap.put("mosaic_module3_min_directory_search_string_len", R.string.mosaic_module3_min_directory_search_string_len);
		_stringMap.put("mosaic_module3_no_directory_detail", R.string.mosaic_module3_no_directory_detail);
		_stringMap.put("mosaic_module3_no_directory_results", R.string.mosaic_module3_no_directory_results);
		// The two full-name formats are separate keys. The caller decides whether a middle name is
		// present and asks for the matching one.
		_stringMap.put("mosaic_module3_full_name_without_middle", R.string.mosaic_module3_full_name_without_middle);
		_stringMap.put("mosaic_module3_full_name_with_middle", R.string.mosaic_module3_full_name_with_middle);
		_stringMap.put("mosaic_module3_last_name_or_first_name_only", R.string.mosaic_module3_last_name_or_first_name_only);
		_stringMap.put("mosaic_module3_available_menu_option_directory_detail", R.string.mosaic_module3_available_menu_option_directory_detail);
		_stringMap.put("mosaic_module3_searchable_hint_directory", R.string.mosaic_module3_searchable_hint_directory);		
		// Campus 955 with module 3 hits the first key. Any other campus with module 3 reaches the
		// module-only key through the third candidate.
		_stringMap.put("mosaic_campus955_module3_directory_app_name", R.string.mosaic_campus955_module3_directory_app_name);
		_stringMap.put("mosaic_module3_directory_app_name", R.string.mosaic_module3_directory_app_name);
		
		// The link app names combine campus 955 with a compound module segment. moduleID 18_34468
		// with the name link_app_name builds exactly this key.
		_stringMap.put("mosaic_campus955_module18_34468_link_app_name", R.string.mosaic_campus955_module18_34468_link_app_name);
		_stringMap.put("mosaic_campus955_module18_52871_link_app_name", R.string.mosaic_campus955_module18_52871_link_app_name);
		
		// The strings for module 4 resolve through the module candidate when the module ID is 4.
		_stringMap.put("mosaic_module4_navigation_allnews", R.string.mosaic_module4_navigation_allnews);
		_stringMap.put("mosaic_module4_navigation_latestnews", R.string.mosaic_module4_navigation_latestnews);
		_stringMap.put("mosaic_module4_search_all_news", R.string.mosaic_module4_search_all_news);
		_stringMap.put("mosaic_module4_no_articles", R.string.mosaic_module4_no_articles);
		// With moduleID 4, the name search_too_short hits this key through the module candidate
		// before the global mosaic_search_too_short is tried. Other modules get the global entry.
		_stringMap.put("mosaic_module4_search_too_short", R.string.mosaic_module4_search_too_short);
		_stringMap.put("mosaic_module4_min_news_search_string_len", R.string.mosaic_module4_min_news_search_string_len);
		_stringMap.put("mosaic_module4_no_url", R.string.mosaic_module4_no_url);
		_stringMap.put("mosaic_module4_tcschool_news_widget", R.string.mosaic_module4_tcschool_news_widget);
		_stringMap.put("mosaic_module4_launch_app_first", R.string.mosaic_module4_launch_app_first);
		_stringMap.put("mosaic_module4_searchable_hint_news", R.string.mosaic_module4_searchable_hint_news);
		
		// As with the other pairs, campus 955 with module 4 takes the first key, and the
		// module-only key covers module 4 on other campuses.
		_stringMap.put("mosaic_campus955_module4_news_app_name", R.string.mosaic_campus955_module4_news_app_name);
		_stringMap.put("mosaic_module4_news_app_name", R.string.mosaic_module4_news_app_name);
		


		// The strings for module 9 are found by the module candidate when the module ID is 9. Its
		// weekday keys share suffixes with those of module 10, and the current module decides
		// which set is used.
		_stringMap.put("mosaic_module9_calendars", R.string.mosaic_module9_calendars);
		_stringMap.put("mosaic_module9_no_calendars", R.string.mosaic_module9_no_calendars);		
		_stringMap.put("mosaic_module9_no_events", R.string.mosaic_module9_no_events);
		_stringMap.put("mosaic_module9_list", R.string.mosaic_module9_list);
		_stringMap.put("mosaic_module9_day", R.string.mosaic_module9_day);
		_stringMap.put("mosaic_module9_month", R.string.mosaic_module9_month);
		_stringMap.put("mosaic_module9_all", R.string.mosaic_module9_all);
		_stringMap.put("mosaic_module9_no_events_found", R.string.mosaic_module9_no_events_found);
		_stringMap.put("mosaic_module9_search_for_events", R.string.mosaic_module9_search_for_events);
		_stringMap.put("mosaic_module9_around_me", R.string.mosaic_module9_around_me);
		_stringMap.put("mosaic_module9_you_are_not_on_campus", R.string.mosaic_module9_you_are_not_on_campus);
		_stringMap.put("mosaic_module9_view_map", R.string.mosaic_module9_view_map);
		_stringMap.put("mosaic_module9_events_detail_date_w_time_format", R.string.mosaic_module9_events_detail_date_w_time_format);
		_stringMap.put("mosaic_module9_all_day", R.string.mosaic_module9_all_day);
		_stringMap.put("mosaic_module9_events_calendar_header", R.string.mosaic_module9_events_calendar_header);
		_stringMap.put("mosaic_module9_today", R.string.mosaic_module9_today);
		_stringMap.put("mosaic_module9_load_previous_day", R.string.mosaic_module9_load_previous_day);
		_stringMap.put("mosaic_module9_load_next_day", R.string.mosaic_module9_load_next_day);
		_stringMap.put("mosaic_module9_view_website", R.string.mosaic_module9_view_website);
		_stringMap.put("mosaic_module9_no_events_in_favorites", R.string.mosaic_module9_no_events_in_favorites);
		_stringMap.put("mosaic_module9_no_events_message", R.string.mosaic_module9_no_events_message);
		_stringMap.put("mosaic_module9_no_events_message_category_dialog", R.string.mosaic_module9_no_events_message_category_dialog);
		_stringMap.put("mosaic_module9_no_events_message_all_dialog", R.string.mosaic_module9_no_events_message_all_dialog);
		_stringMap.put("mosaic_module9_events_detail_message", R.string.mosaic_module9_events_detail_message);
		_stringMap.put("mosaic_module9_events_list_view_message", R.string.mosaic_module9_events_list_view_message);
		// The am and pm markers exist only for module 9 in this table. A lookup under another
		// module finds no module or global key and returns the fallback.
		_stringMap.put("mosaic_module9_am", R.string.mosaic_module9_am);
		_stringMap.put("mosaic_module9_pm", R.string.mosaic_module9_pm);
		_stringMap.put("mosaic_module9_sunday", R.string.mosaic_module9_sunday);
		_stringMap.put("mosaic_module9_monday", R.string.mosaic_module9_monday);
		_stringMap.put("mosaic_module9_tuesday", R.string.mosaic_module9_tuesday);
		_stringMap.put("mosaic_module9_wednesday", R.string.mosaic_module9_wednesday);
		_stringMap.put("mosaic_module9_thursday", R.string.mosaic_module9_thursday);
		_stringMap.put("mosaic_module9_friday", R.string.mosaic_module9_friday);
		_stringMap.put("mosaic_module9_saturday", R.string.mosaic_module9_saturday);
		_stringMap.put("mosaic_module9_searchable_hint_events", R.string.mosaic_module9_searchable_hint_events);
		// Abbreviated weekday names are separate keys from the full names above, such as sun and
		// sunday.
		_stringMap.put("mosaic_module9_sun", R.string.mosaic_module9_sun);
		_stringMap.put("mosaic_module9_mon", R.string.mosaic_module9_mon);
		_stringMap.put("mosaic_module9_tue", R.string.mosaic_module9_tue);
		_stringMap.put("mosaic_module9_wed", R.string.mosaic_module9_wed);
		_stringMap.put("mosaic_module9_thu", R.string.mosaic_module9_thu);
		_stringMap.put("mosaic_module9_fri", R.string.mosaic_module9_fri);
		_stringMap.put("mosaic_module9_sat", R.string.mosaic_module9_sat);

		// This app name exists only for the combination of campus 955 and module 9. With no
		// module-only or global key for this name, other campuses get the caller's fallback.
		_stringMap.put("mosaic_campus955_module9_events_app_name", R.string.mosaic_campus955_module9_events_app_name);
		


		// This is reached with campusID 955, moduleID 18_67228 and the name link_app_name, or with
		// moduleID 18 and the name 67228_link_app_name, which concatenate the same way.
		_stringMap.put("mosaic_campus955_module18_67228_link_app_name", R.string.mosaic_campus955_module18_67228_link_app_name);
		


		// The strings for module 6 resolve through the module candidate when the module ID is 6.
		_stringMap.put("mosaic_module6_navigation_allphotos", R.string.mosaic_module6_navigation_allphotos);
		_stringMap.put("mosaic_module6_search_all_photos", R.string.mosaic_module6_search_all_photos);
		_stringMap.put("mosaic_module6_loading_photos", R.string.mosaic_module6_loading_photos);
		_stringMap.put("mosaic_module6_load_more_photos", R.string.mosaic_module6_load_more_photos);
		_stringMap.put("mosaic_module6_download_photo", R.string.mosaic_module6_download_photo);
		_stringMap.put("mosaic_module6_copyright_photo", R.string.mosaic_module6_copyright_photo);
		_stringMap.put("mosaic_module6_detail_photo", R.string.mosaic_module6_detail_photo);
		_stringMap.put("mosaic_module6_cant_save_image", R.string.mosaic_module6_cant_save_image);
		_stringMap.put("mosaic_module6_image_saved", R.string.mosaic_module6_image_saved);
		// The photo count string is stored as an id, so any placeholders in it are filled by the
		// caller after it resolves the text.
		_stringMap.put("mosaic_module6_photo_count", R.string.mosaic_module6_photo_count);
		_stringMap.put("mosaic_module6_untitled_image", R.string.mosaic_module6_untitled_image);
		_stringMap.put("mosaic_module6_searchable_hint_photos", R.string.mosaic_module6_searchable_hint_photos);
		
		// As with module 9, only the combination of campus 955 and module 6 has an app name entry
		// here, and other campuses fall back.
		_stringMap.put("mosaic_campus955_module6_photos_app_name", R.string.mosaic_campus955_module6_photos_app_name);
		

		// The strings for module 5 resolve through the module candidate when the module ID is 5.
		_stringMap.put("mosaic_module5_load_more_videos", R.string.mosaic_module5_load_more_videos);
		_stringMap.put("mosaic_module5_loading_videos", R.string.mosaic_module5_loading_videos);
		_stringMap.put("mosaic_module5_num_ratings", R.string.mosaic_module5_num_ratings);
		_stringMap.put("mosaic_module5_uploaded_by", R.string.mosaic_module5_uploaded_by);
		_stringMap.put("mosaic_module5_numfavorites", R.string.mosaic_module5_numfavorites);
		_stringMap.put("mosaic_module5_views", R.string.mosaic_module5_views);
		_stringMap.put("mosaic_module5_provided", R.string.mosaic_module5_provided);
		_stringMap.put("mosaic_module5_grid_layout", R.string.mosaic_module5_grid_layout);
		_stringMap.put("mosaic_module5_list_layout", R.string.mosaic_module5_list_layout);
		_stringMap.put("mosaic_module5_navigation_allvideos", R.string.mosaic_module5_navigation_allvideos);
		_stringMap.put("mosaic_module5_searching_videos", R.string.mosaic_module5_searching_videos);
		// The search hint and the searchable hint are distinct keys. The exact suffix passed in
		// picks one of them.
		_stringMap.put("mosaic_module5_videos_search_hint", R.string.mosaic_module5_videos_search_hint);
		_stringMap.put("mosaic_module5_no_videos_found", R.string.mosaic_module5_no_videos_found);
		_stringMap.put("mosaic_module5_searchable_hint_videos", R.string.mosaic_module5_searchable_hint_videos);		
		
		// This app name exists only for the combination of campus 955 and module 5, and every
		// other combination returns the fallback.
		_stringMap.put("mosaic_campus955_module5_videos_app_name", R.string.mosaic_campus955_module5_videos_app_name);
		

		// These two link app names follow the compound-module pattern, built from campus 955,
		// module 18 and a second number.
		_stringMap.put("mosaic_campus955_module18_56360_link_app_name", R.string.mosaic_campus955_module18_56360_link_app_name);
		_stringMap.put("mosaic_campus955_module18_68030_link_app_name", R.string.mosaic_campus955_module18_68030_link_app_name);
				
		// The strings for module 2 resolve through the module candidate when the module ID is 2.
		// Shared suffixes, such as news, override the global entry of the same name only while
		// module 2 is current.
		_stringMap.put("mosaic_module2_no_news", R.string.mosaic_module2_no_news);
		_stringMap.put("mosaic_module2_no_schedule", R.string.mosaic_module2_no_schedule);
		_stringMap.put("mosaic_module2_no_scores", R.string.mosaic_module2_no_scores);
		_stringMap.put("mosaic_module2_no_score", R.string.mosaic_module2_no_score);
		_stringMap.put("mosaic_module2_no_team_available", R.string.mosaic_module2_no_team_available);
		_stringMap.put("mosaic_module2_athletics_updated", R.string.mosaic_module2_athletics_updated);
		_stringMap.put("mosaic_module2_athletics", R.string.mosaic_module2_athletics);
		_stringMap.put("mosaic_module2_news", R.string.mosaic_module2_news);
		_stringMap.put("mosaic_module2_schedule", R.string.mosaic_module2_schedule);
		_stringMap.put("mosaic_module2_scores", R.string.mosaic_module2_scores);
		_stringMap.put("mosaic_module2_game_information", R.string.mosaic_module2_game_information);
		_stringMap.put("mosaic_module2_location_title", R.string.mosaic_module2_location_title);
		_stringMap.put("mosaic_module2_radio_title", R.string.mosaic_module2_radio_title);
		_stringMap.put("mosaic_module2_tv_title", R.string.mosaic_module2_tv_title);
		_stringMap.put("mosaic_module2_win", R.string.mosaic_module2_win);
		_stringMap.put("mosaic_module2_loss", R.string.mosaic_module2_loss);
		_stringMap.put("mosaic_module2_tie", R.string.mosaic_module2_tie);
		_stringMap.put("mosaic_module2_default_numeric_score", R.string.mosaic_module2_default_numeric_score);
		_stringMap.put("mosaic_module2_view_full_article", R.string.mosaic_module2_view_full_article);
		_stringMap.put("mosaic_module2_tcschool_athletics_news_widget", R.string.mosaic_module2_tcschool_athletics_news_widget);
		_stringMap.put("mosaic_module2_widget_picker_header_choose_type", R.string.mosaic_module2_widget_picker_header_choose_type);
		_stringMap.put("mosaic_module2_sports_widget", R.string.mosaic_module2_sports_widget);	
		
		// The sport names are plain module 2 keys. A sport name not listed gets the warning and
		// the fallback.
		_stringMap.put("mosaic_module2_rodeo", R.string.mosaic_module2_rodeo);
		_stringMap.put("mosaic_module2_yoga", R.string.mosaic_module2_yoga);
		_stringMap.put("mosaic_module2_badminton", R.string.mosaic_module2_badminton);
		_stringMap.put("mosaic_module2_baseball", R.string.mosaic_module2_baseball);
		_stringMap.put("mosaic_module2_basketball", R.string.mosaic_module2_basketball);
		_stringMap.put("mosaic_module2_bowling", R.string.mosaic_module2_bowling);
		_stringMap.put("mosaic_module2_cheer", R.string.mosaic_module2_cheer);
		_stringMap.put("mosaic_module2_crew", R.string.mosaic_module2_crew);
		_stringMap.put("mosaic_module2_cricket", R.string.mosaic_module2_cricket);
		_stringMap.put("mosaic_module2_cross_country", R.string.mosaic_module2_cross_country);
		_stringMap.put("mosaic_module2_mens_cross_country", R.string.mosaic_module2_mens_cross_country);
		_stringMap.put("mosaic_module2_womens_cross_country", R.string.mosaic_module2_womens_cross_country);
		_stringMap.put("mosaic_module2_dance", R.string.mosaic_module2_dance);
		_stringMap.put("mosaic_module2_diving", R.string.mosaic_module2_diving);
		_stringMap.put("mosaic_module2_equestrian", R.string.mosaic_module2_equestrian);
		_stringMap.put("mosaic_module2_fencing", R.string.mosaic_module2_fencing);
		_stringMap.put("mosaic_module2_mens_fencing", R.string.mosaic_module2_mens_fencing);
		_stringMap.put("mosaic_module2_womens_fencing", R.string.mosaic_module2_womens_fencing);
		_stringMap.put("mosaic_module2_field_hockey", R.string.mosaic_module2_field_hockey);
		_stringMap.put("mosaic_module2_football", R.string.mosaic_module2_football);
		_stringMap.put("mosaic_module2_golf", R.string.mosaic_module2_golf);
		_stringMap.put("mosaic_module2_gymnastics", R.string.mosaic_module2_gymnastics);
		_stringMap.put("mosaic_module2_hockey", R.string.mosaic_module2_hockey);
		_stringMap.put("mosaic_module2_lacrosse", R.string.mosaic_module2_lacrosse);
		_stringMap.put("mosaic_module2_mens_lacrosse", R.string.mosaic_module2_mens_lacrosse);
		_stringMap.put("mosaic_module2_womens_lacrosse", R.string.mosaic_module2_womens_lacrosse);
		_stringMap.put("mosaic_module2_netball", R.string.mosaic_module2_netball);
		_stringMap.put("mosaic_module2_rifle", R.string.mosaic_module2_rifle);
		_stringMap.put("mosaic_module2_rowing", R.string.mosaic_module2_rowing);
		_stringMap.put("mosaic_module2_rugby", R.string.mosaic_module2_rugby);
		_stringMap.put("mosaic_module2_sailing", R.string.mosaic_module2_sailing);
		_stringMap.put("mosaic_module2_skiing", R.string.mosaic_module2_skiing);
		_stringMap.put("mosaic_module2_snow_sports", R.string.mosaic_module2_snow_sports);
		_stringMap.put("mosaic_module2_soccer", R.string.mosaic_module2_soccer);
		_stringMap.put("mosaic_module2_softball", R.string.mosaic_module2_softball);
		_stringMap.put("mosaic_module2_squash", R.string.mosaic_module2_squash);
		_stringMap.put("mosaic_module2_swimming", R.string.mosaic_module2_swimming);
		_stringMap.put("mosaic_module2_mens_swimming", R.string.mosaic_module2_mens_swimming);
		_stringMap.put("mosaic_module2_womens_swimming", R.string.mosaic_module2_womens_swimming);
		_stringMap.put("mosaic_module2_synchronized_swimming", R.string.mosaic_module2_synchronized_swimming);
		_stringMap.put("mosaic_module2_table_tennis", R.string.mosaic_module2_table_tennis);
		_stringMap.put("mosaic_module2_tennis", R.string.mosaic_module2_tennis);
		_stringMap.put("mosaic_module2_track_and_field", R.string.mosaic_module2_track_and_field);
		_stringMap.put("mosaic_module2_mens_track_and_field", R.string.mosaic_module2_mens_track_and_field);
		_stringMap.put("mosaic_module2_womens_track_and_field", R.string.mosaic_module2_womens_track_and_field);
		// The keys with a double underscore are separate from the track_and_field keys. A lookup
		// finds one or the other depending on the exact spelling given.
		_stringMap.put("mosaic_module2_track__field", R.string.mosaic_module2_track__field);
		_stringMap.put("mosaic_module2_womens_track__field", R.string.mosaic_module2_womens_track__field);
		_stringMap.put("mosaic_module2_mens_track__field", R.string.mosaic_module2_mens_track__field);
		_stringMap.put("mosaic_module2_volleyball", R.string.mosaic_module2_volleyball);
		_stringMap.put("mosaic_module2_water_polo", R.string.mosaic_module2_water_polo);
		_stringMap.put("mosaic_module2_wrestling", R.string.mosaic_module2_wrestling);
		_stringMap.put("mosaic_module2_mens_basketball", R.string.mosaic_module2_mens_basketball);
		_stringMap.put("mosaic_module2_womens_basketball", R.string.mosaic_module2_womens_basketball);
		_stringMap.put("mosaic_module2_mens_golf", R.string.mosaic_module2_mens_golf);
		_stringMap.put("mosaic_module2_womens_golf", R.string.mosaic_module2_womens_golf);
		_stringMap.put("mosaic_module2_mens_gymnastics", R.string.mosaic_module2_mens_gymnastics);
		_stringMap.put("mosaic_module2_womens_gymnastics", R.string.mosaic_module2_womens_gymnastics);
		// The rowing variants are four distinct keys. The caller builds the suffix from the
		// category it has.
		_stringMap.put("mosaic_module2_all_rowing", R.string.mosaic_module2_all_rowing);
		_stringMap.put("mosaic_module2_lightweight_rowing", R.string.mosaic_module2_lightweight_rowing);
		_stringMap.put("mosaic_module2_mens_rowing", R.string.mosaic_module2_mens_rowing);
		_stringMap.put("mosaic_module2_womens_rowing", R.string.mosaic_module2_womens_rowing);
		_stringMap.put("mosaic_module2_mens_soccer", R.string.mosaic_module2_mens_soccer);
		_stringMap.put("mosaic_module2_womens_soccer", R.string.mosaic_module2_womens_soccer);
		_stringMap.put("mosaic_module2_swimming_and_diving", R.string.mosaic_module2_swimming_and_diving);
		_stringMap.put("mosaic_module2_mens_swimming_and_diving", R.string.mosaic_module2_mens_swimming_and_diving);
		_stringMap.put("mosaic_module2_womens_swimming_and_diving", R.string.mosaic_module2_womens_swimming_and_diving);
		_stringMap.put("mosaic_module2_mens_tennis", R.string.mosaic_module2_mens_tennis);
		_stringMap.put("mosaic_module2_womens_tennis", R.string.mosaic_module2_womens_tennis);
		_stringMap.put("mosaic_module2_mens_volleyball", R.string.mosaic_module2_mens_volleyball);
		_stringMap.put("mosaic_module2_womens_volleyball", R.string.mosaic_module2_womens_volleyball);
		_stringMap.put("mosaic_module2_mens_water_polo", R.string.mosaic_module2_mens_water_polo);
		_stringMap.put("mosaic_module2_womens_water_polo", R.string.mosaic_module2_womens_water_polo);		
		
		// This is a module-only key, so it serves module 2 under every campus unless a
		// campus+module or campus key with the suffix athletics_app_name is added.
		_stringMap.put("mosaic_module2_athletics_app_name", R.string.mosaic_module2_athletics_app_name);
		// These are the remaining link app names for campus 955, using the compound module-18
		// segments.
		_stringMap.put("mosaic_campus955_module18_20108_link_app_name", R.string.mosaic_campus955_module18_20108_link_app_name);
		_stringMap.put("mosaic_campus955_module18_20113_link_app_name", R.string.mosaic_campus955_module18_20113_link_app_name);
		_stringMap.put("mosaic_campus955_module18_52881_link_app_name", R.string.mosaic_campus955_module18_52881_link_app_name);
		
				
		// The strings for module 8 resolve through the module candidate when the module ID is 8.
		_stringMap.put("mosaic_module8_emergency", R.string.mosaic_module8_emergency);
		_stringMap.put("mosaic_module8_emergency_dial", R.string.mosaic_module8_emergency_dial);
		_stringMap.put("mosaic_module8_showing_from_cache", R.string.mosaic_module8_showing_from_cache);
		
		// Only the combination of campus 955 and module 8 has an app name entry, and other
		// campuses fall back.
		_stringMap.put("mosaic_campus955_module8_emergency_app_name", R.string.mosaic_campus955_module8_emergency_app_name);

		

        // The launch gradient colors are global keys. getColor("launchImageGradientStart",
        // fallback) hits them through the last candidate.
        _colorMap.put("mosaic_launchImageGradientStart", R.color.mosaic_launchImageGradientStart);
        _colorMap.put("mosaic_launchImageGradientCenter", R.color.mosaic_launchImageGradientCenter);
        _colorMap.put("mosaic_launchImageGradientEnd", R.color.mosaic_launchImageGradientEnd);

        // These are reached by getColor with campus 955. The name campusTintColor builds
        // mosaic_campus955_campusTintColor as the campus candidate. The table has no global
        // variant of these names, so other campuses get the fallback color id.
        _colorMap.put("mosaic_campus955_campusTintColor", R.color.mosaic_campus955_campusTintColor);
        _colorMap.put("mosaic_campus955_springboardGradientStart", R.color.mosaic_campus955_springboardGradientStart);
        _colorMap.put("mosaic_campus955_springboardGradientCenter", R.color.mosaic_campus955_springboardGradientCenter);
        _colorMap.put("mosaic_campus955_springboardGradientEnd", R.color.mosaic_campus955_springboardGradientEnd);
        _colorMap.put("mosaic_campus955_aboutGradientStart", R.color.mosaic_campus955_aboutGradientStart);
        _colorMap.put("mosaic_campus955_aboutGradientCenter", R.color.mosaic_campus955_aboutGradientCenter);
        _colorMap.put("mosaic_campus955_aboutGradientEnd", R.color.mosaic_campus955_aboutGradientEnd);
	}

	/**
	 * Must be called before any getter. A null context is logged and stored anyway, which leaves
	 * every lookup failing. Later calls replace the stored context but keep the tables built on
	 * the first call.
	 */
	public static void initializeTCR(Context context) {

		if (context == null)
			Logger.error("********** TCR: CONTEXT NULL **********");
		_context = context;

		// The tables are built only once. If this guard were dropped, every call would rebuild all
		// three maps through the constructor.
		if (_instance == null)
			_instance = new TCR();

	}

	/**
	 * Sets the source of the current campus and module for the name-only getters. The overloads
	 * that take explicit IDs or Campus and Module objects do not need it.
	 */
	public static void setAppDescriptor(AppDescriptor descriptor) {
		// A null descriptor is logged but still stored, and the name-only getters then return
		// their fallback on each call.
		if (descriptor == null)
			Logger.error("********** TCR: APPDESCRIPTOR NULL **********");
		_descriptor = descriptor;
	}

	/**
	 * Resolves a name against the descriptor's current campus and module, read anew on each call,
	 * so a change of current campus takes effect without reinitializing.
	 */
	private static int getResource(String resourceType, String name) {

		// 0 is the no-hit value, and it is returned when the descriptor is missing.
		int result = 0;

		// Without a descriptor, the error is logged with the requested name appended and 0 is
		// returned, so the public getter hands back its fallback.
		if (_descriptor == null)
			Logger.error("*********** TCR: DESCRIPTOR WAS NEVER INITIALIZED ***********"+name);
		else {
			
			Campus campus = _descriptor.getCurrentCampus();
			Module module = _descriptor.getCurrentModule();
			
			// A missing campus or module becomes an empty ID. The key builder then drops that
			// segment, as in mosaic_campus_ plus the name.
			String campusID = (campus != null) ? campus.getCampusID() : "";
			String moduleID = (module != null) ? module.getID() : "";
			
			// This delegates to the four-argument form, which also checks that initializeTCR has
			// run.
			result = getResource(resourceType, name, campusID, moduleID);
			
		}

		return result;

	}

	/**
	 * Shared by all getters. It builds four candidate keys from the IDs and the name, picks the
	 * table for the type tag, and returns the first id found, or 0.
	 */
	private static int getResource(String resourceType, String name, String campusID, String moduleID) {

		int result = 0;

		// Before initializeTCR the tables do not exist, so this check returns 0 instead of reading
		// a null map.
		if (_context == null || _instance == null)
			Logger.error("*********** TCR: EITHER CONTEXT OR INSTANCE WAS NEVER INITIALIZED ***********");
		else {

			// Null IDs are treated like empty ones, so the overloads that take string IDs accept
			// null for either ID.
			if (campusID == null)
				campusID = "";
			if (moduleID == null)
				moduleID = "";

			// Example: campusID 955, moduleID 10 and the name sb_courses give
			// mosaic_campus955_module10_sb_courses, mosaic_campus955_sb_courses,
			// mosaic_module10_sb_courses and mosaic_sb_courses.
			String campusModuleKey = "mosaic_campus"+campusID+"_module" + moduleID + "_" + name;
			// An empty campus ID gives mosaic_campus_ plus the name, which can match a global key
			// that itself starts with campus_, such as mosaic_campus_change_hint for the name
			// change_hint.
			String campusKey = "mosaic_campus"+campusID+"_" + name;
			String moduleKey = "mosaic_module" + moduleID + "_" + name;
			String globalKey = "mosaic_" + name;

			// The table is chosen by an exact, case-sensitive match of the type tag against
			// drawable, color or string.
			HashMap<String, Integer> map = null;

			// Any other type tag returns 0 at once, without the missing-resource warning below.
			if (resourceType.equals("drawable"))
				map = _drawableMap;
			else if (resourceType.equals("color"))
				map = _colorMap;
			else if (resourceType.equals("string"))
				map = _stringMap;
			else
				return result;

			// Most specific key wins: campus+module, campus, module, then global.
			if (map.containsKey(campusModuleKey))
				result = map.get(campusModuleKey);
			else if (map.containsKey(campusKey))
				result = map.get(campusKey);
			else if (map.containsKey(moduleKey))
				result = map.get(moduleKey);
			else if (map.containsKey(globalKey))
				result = map.get(globalKey);
			else {
				
				// On a miss, result stays 0 and only a warning naming the global key is logged, so
				// the caller's fallback id is used.
				Logger.warn("*********** TCR: THE FOLLOWING RESOURCE WAS NOT IN THE PAYLOAD FROM PORTAL: "+globalKey+" (USING FALL-BACK LOCAL RESOURCE) ***********");
				
			}
			
		}
		
		// This is either an id from the chosen table or 0 when no candidate matched or the class
		// was not ready.
		return result;
		
	}
	
	/**
	 * Uses the descriptor's current campus and module. It returns the fallback when no id above 0
	 * is found, including when initializeTCR or setAppDescriptor has not been called.
	 */
	public static int getDrawable(String name, int fallback) {
		
		int resourceId = getResource("drawable", name);		
		// A value of 0 from the lookup means no hit, and anything not above 0 is replaced by the
		// fallback.
		return (resourceId > 0) ? resourceId : fallback;
		
	}	

	/**
	 * Both campus and module must be non-null, since their IDs are read here directly. The
	 * descriptor is not consulted.
	 */
	public static int getDrawable(String name, Campus campus, Module module, int fallback) {
		
		int resourceId = getResource("drawable", name, campus.getCampusID(), module.getID());		
		return (resourceId > 0) ? resourceId : fallback;
		
	}
	
	/**
	 * Takes the IDs as given. Either may be null or empty, and a null ID is treated as empty,
	 * which drops that segment from the candidate keys.
	 */
	public static int getDrawable(String name, String campusID, String moduleID, int fallback) {
		
		int resourceId = getResource("drawable", name, campusID, moduleID);		
		return (resourceId > 0) ? resourceId : fallback;
		
	}

	/**
	 * The string counterpart of the name-only drawable getter. It returns a string resource id,
	 * not text, and the fallback when nothing matches.
	 */
	public static int getString(String name, int fallback) {

		int resourceId = getResource("string", name);		
		return (resourceId > 0) ? resourceId : fallback;
		
	}
	
	/**
	 * Both campus and module must be non-null, since their IDs are read directly. The lookup order
	 * is the same as for drawables.
	 */
	public static int getString(String name, Campus campus, Module module, int fallback) {

		int resourceId = getResource("string", name, campus.getCampusID(), module.getID());		
		return (resourceId > 0) ? resourceId : fallback;
		
	}

	/**
	 * Explicit campus and module IDs, where null is treated as empty. No descriptor is needed,
	 * only a prior initializeTCR call.
	 */
	public static int getString(String name, String campusID, String moduleID, int fallback) {

		int resourceId = getResource("string", name, campusID, moduleID);		
		return (resourceId > 0) ? resourceId : fallback;
		
	}
	
	/**
	 * Returns a color resource id from the color table, resolved against the descriptor's current
	 * campus and module, or the fallback.
	 */
	public static int getColor(String name, int fallback) {

		int resourceId = getResource("color", name);		
		return (resourceId > 0) ? resourceId : fallback;
		
	}
	
	/**
	 * Both campus and module must be non-null, since their IDs are read directly. The colors are
	 * resolved with the usual candidate order.
	 */
	public static int getColor(String name, Campus campus, Module module, int fallback) {
		
		int resourceId = getResource("color", name, campus.getCampusID(), module.getID());		
		return (resourceId > 0) ? resourceId : fallback;
		
	}

	/**
	 * Explicit IDs for color lookup. With campusID 955 and the name aboutGradientEnd, the campus
	 * candidate mosaic_campus955_aboutGradientEnd is the hit.
	 */
	public static int getColor(String name, String campusID, String moduleID, int fallback) {

		int resourceId = getResource("color", name, campusID, moduleID);		
		return (resourceId > 0) ? resourceId : fallback;
		
	}
}
