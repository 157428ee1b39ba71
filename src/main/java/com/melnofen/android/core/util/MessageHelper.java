package com.melnofen.android.core.util;

import android.content.Context;

/**
 * Helper class for reporting context specific messages to the user, tagged with the name of the calling class.
 *
 */
public class MessageHelper {
	/**
	 * Show the message corresponding to the resourceId.
	 * @param context - the context of the Activity that is calling this method.
	 * @param resourceId - the id of the message
	 */
	public static void showMessage(Context context, int resourceId){
		reportMessage(context, null, resourceId, (Object) null);
	}

	private static void reportMessage(Context context, Class<?> callingClass, int messageId, Object ... objects){
		String className = (callingClass != null) ? callingClass.getName() : context.getClass().getName();
		MessageReporter.report(context, className, messageId, objects);
	}
}
