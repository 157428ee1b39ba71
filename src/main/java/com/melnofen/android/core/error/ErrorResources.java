/*
 * Translates a numeric error code into the string resources and button layout that an error dialog
 * needs, using three independent static switches that callers query with the same code. The nine
 * network codes (1002, 1004, 1006–1009, 1016, 1017, 1023) share the network title and the retry
 * and network-settings buttons, and each switch falls back to a generic result for codes it does
 * not list. For example, 1009 yields the no-connection message, the network title and three
 * buttons. An unlisted code such as 42 is logged and gets the unknown-error message, the generic
 * title and listener 101 alone.
 */
package com.melnofen.android.core.error;

import android.os.Bundle;

import com.melnofen.android.core.R;
import com.melnofen.android.core.log.Logger;

/**
 * Maps error codes to title and message resources and to a dialog button configuration.
 */
public class ErrorResources 
{
    /**
     * Get the resource ID for the message based on error code.
     *
     * @param code
     * @return resource id for message
     */
    public static int getErrorMessage(int code)
    {
        // Every branch, including the default, assigns an ID, so -1 never reaches the caller.
        int messageId = -1;
        
        switch(code)
        {
            case 1002:
                messageId = R.string.error_message_bad_request;
                break;
            case 1003:
                messageId = R.string.error_message_timestamp_error;
                break;
            case 1004:
            // 1004, 1016 and 1017 share the timeout message, and they also share the network title
            // and button set.
            case 1016:
            case 1017:
                messageId = R.string.error_message_connection_get_timeout;
                break;
            case 1005:
                messageId = R.string.error_message_not_allowed_error;
                break;
            case 1006:
                messageId = R.string.error_message_unknown_host_exception_error;
                break;
            case 1007:
                messageId = R.string.error_message_socket_exception_error;
                break;
            case 1008:
                messageId = R.string.error_message_ssl_exception_error;
                break;
            case 1009:
                messageId = R.string.error_message_no_connection_error;
                break;
            case 1010:
                messageId = R.string.error_message_api_disabled_error;
                break;
            case 1011:
                messageId = R.string.error_message_list_item_error;
                break;
            case 1012:
                messageId = R.string.error_message_create_view_error;
                break;
            case 1013:
                messageId = R.string.error_message_start_view_error;
                break;
            case 1014:
                messageId = R.string.error_message_data_load_error;
                break;
            case 1015:
                messageId = R.string.error_message_app_load_error;
                break;
            // The menu codes pair up: 1018 and 1020 map to the create message, and 1019 and 1021
            // map to the click message. All four get the view-error title.
            case 1018:
            case 1020:
                messageId = R.string.error_message_menu_create_error;
                break;
            case 1019:
            case 1021:
                messageId = R.string.error_message_menu_click_error;
                break;
            case 1022:
                messageId = R.string.error_message_stop_view_error;
                break;
            case 1023:
                messageId = R.string.error_message_unauthorized_access;
                break;
            default: 
                // Only this lookup logs an unrecognised code, while the title and button lookups
                // fall back without logging.
                Logger.error("Undefined errorCode in getMessage: " + code);
                messageId = R.string.error_message_unknown_error;
                break;
        }
        
        return messageId;
    }
    
    /**
     * Get the resource ID for the title based on error code.
     *
     * @param code
     * @return resource id for title
     */
    public static int getErrorTitle(int code)
    {
        // As in getErrorMessage, every branch overwrites this initial value.
        int titleId = -1;
        switch(code)
        {
            case 1002:
            case 1004:
            case 1006:
            case 1007:
            case 1008:
            case 1009:
            case 1016:
            case 1017:
            case 1023:
                titleId = R.string.error_title_network_error;
                break;
            case 1003:
            case 1005:
            case 1010:
            case 1014:
                titleId = R.string.error_title_data_error;
                break;
            case 1011:
            case 1012:
            case 1013:
            case 1018:
            case 1019:
            case 1020:
            case 1021:
            case 1022:
                titleId = R.string.error_title_view_error;
                break;
            case 1015:
                titleId = R.string.error_title_app_error;
                break;
            default: 
                // Use default
            	titleId = R.string.error;
                break;
        }
        
        return titleId;
    }
    
    /**
     * Get the button configuration for a given error code.
     * 
     * @param code
     * 
     * @return a bundle with the button texts and listener codes keyed by FIRST_BUTTON_LISTENER,
     *         SECOND_BUTTON_TEXT, SECOND_BUTTON_LISTENER, THIRD_BUTTON_TEXT and THIRD_BUTTON_LISTENER
     */
    public static Bundle getButtonConfig(int code)
    {
        // Only the keys a case sets are stored, so a reader calling getInt on an absent key, such
        // as THIRD_BUTTON_TEXT for code 1003, gets 0.
        Bundle buttonConfig = new Bundle();
        switch(code)
        {
            // This case list is the same as the network-title group in getErrorTitle, so each
            // network error offers the first button plus retry and open-network-settings buttons.
            case 1002:
            case 1004:
            case 1006:
            case 1007:
            case 1008:
            case 1009:
            case 1016:
            case 1017:
            case 1023:
            	// No branch stores a FIRST_BUTTON_TEXT key; only the first button's listener code
            	// is set.
            	buttonConfig.putInt("FIRST_BUTTON_LISTENER", 102);
	            buttonConfig.putInt("SECOND_BUTTON_TEXT", R.string.retry);
	            buttonConfig.putInt("SECOND_BUTTON_LISTENER", 104);
	            buttonConfig.putInt("THIRD_BUTTON_TEXT", R.string.open_network_settings);
	            buttonConfig.putInt("THIRD_BUTTON_LISTENER", 103);
                break;
            // These data and view-lifecycle codes get the same first listener, 102, as the network
            // group, but no extra buttons.
            case 1003:
            case 1012:
            case 1013:
            case 1014:
            case 1015:
                buttonConfig.putInt("FIRST_BUTTON_LISTENER", 102);
                break;
            default: 
                // Every other code, including 1005, 1010, 1011 and the menu codes 1018–1022, gets
                // only listener 101.
                buttonConfig.putInt("FIRST_BUTTON_LISTENER", 101);
                break;
        }
        
        return buttonConfig;
    }
}
