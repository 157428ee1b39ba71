/*
 * Dialog button handler that starts the stored intent from the stored context. It ignores which
 * button was pressed and does not dismiss the dialog.
 */
package com.melnofen.android.core.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

final class StartActivityListener implements DialogInterface.OnClickListener
{
  final Context context;
  final Intent intent;

  StartActivityListener(Context context, Intent intent)
  {
    this.context = context;
    this.intent = intent;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    context.startActivity(intent);
  }
}
