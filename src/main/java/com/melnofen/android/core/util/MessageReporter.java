package com.melnofen.android.core.util;

import android.content.Context;

import com.melnofen.android.core.log.Logger;

/**
 * Shows a message to the user in a dialog, logged under the name of the class that reports it.
 */
public class MessageReporter
{
  public static void report(Context context, String className, int messageId, Object... objects)
  {
    String message = context.getString(messageId, objects);
    Logger.info(className, message);
    DialogHelper.showMessage(context, message);
  }
}
