/*
 * Dialog button listener whose click handler only dismisses the dialog that received the click.
 */
package com.melnofen.android.maps.renderer;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
  final Map map;
  DismissListener( Map map ) {
    this.map = map;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
