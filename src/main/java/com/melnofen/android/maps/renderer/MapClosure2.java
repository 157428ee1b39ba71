package com.melnofen.android.maps.renderer;

import android.content.DialogInterface;

class MapClosure2 implements DialogInterface.OnClickListener {
  final Map map;
  MapClosure2( Map map ) {
    this.map = map;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
