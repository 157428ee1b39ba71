/*
 * Wraps an inflated bubble Button shown over the map and handles taps on it. The owner positions,
 * labels and shows the bubble through the setters, while a tap acts on the currently selected map
 * point: an event location opens event details, a point with several nearby points opens a chooser
 * dialog, and any other point opens its detail activity. A static flag shared by all instances
 * drops taps once a detail activity has been launched.
 */
package com.melnofen.android.maps.renderer;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.melnofen.android.maps.R;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.maps.activity.MapsPointDetailActivity;
import com.melnofen.android.maps.data.EventLocation;
import com.melnofen.android.maps.dialog.NearbyPointsDialogFragment;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.maps.MapUtil;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;

import java.util.Vector;

public class BubbleManager implements View.OnClickListener {
  /**
   * Shared by all instances; once it is set when a detail activity is launched, every tap is
   * ignored until setMapPointClicked(false) clears it.
   */
  private static boolean _pinClicked = false;
  private        Button  _button = null;
  /**
   * setBubbleLocation keeps the caller's Point object itself, so later changes to that Point show
   * through getBubbleLocation.
   */
  private        Point   _bubblePoint = new Point(0,0);
  private MapsMainActivity _activity = null;
  
  public BubbleManager( MapsMainActivity ctx) {
    _activity = ctx;
    LayoutInflater inflator = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
    // Inflated with no parent, so the caller must add getBubbleView() to a layout before the
    // bubble can appear.
    _button = (Button)inflator.inflate(R.layout.building_bubble, null, false);
    _button.setOnClickListener(this);
    
  }
    
  public void setVisibility(int visible){
  	_button.setVisibility(visible);
  }
  
  public void LayoutBalloon() {
      
  }
  
  public Button getBubbleView() {
    return _button;
  }
  
  /**
   * Width and height read zero until the button has been laid out.
   */
  public int getWidth() {
    return _button.getWidth();
  }
  
  public int getHeight() {
    return _button.getHeight();
  }
  
  public void setName( String name ) {
    _button.setText(name);
  }
  
  public void setBubbleLocation( Point p ) {
  	_bubblePoint = p;
  }
  
  public Point getBubbleLocation() {
  	return _bubblePoint;
  }

  @Override
  public void onClick(View arg0) {
      if(isMapPointClicked()) {
          return;
      }

      MapPoint mapPoint = Map.getSelectedMapPoint();

      if ( mapPoint instanceof EventLocation ) {
          EventLocation eventLocation = (EventLocation) mapPoint;
          InterModuleConstants.kickToEventsDetailActivity(_activity, eventLocation.getEventColorCode(),
                  eventLocation.getEventId(), eventLocation.getEventTitle(), eventLocation.getName(),
                  eventLocation.getEventStartDate(), eventLocation.getEventEndDate(),
                  eventLocation.getEventIsAllDayString(), eventLocation.getEventDateForDisplay(), null);
      } else {
          // Two or more nearby points (size above 1) open the chooser dialog; a single result, or
          // none, opens the selected point directly.
          Vector<MapPoint> points = MapUtil.getNearbyPoints(mapPoint, Map.getMapPoints());

          if(points.size() > 1) {
              NearbyPointsDialogFragment.showDialog(_activity, points);
          }
          else {
              // Set before launching so repeated taps are dropped while the detail activity opens.
              setMapPointClicked(true);
              MapsPointDetailActivity.launchMapsPointDetailActivity(_activity, mapPoint);
          }
      }
  }

  public static boolean isMapPointClicked() { return _pinClicked; }
  public static void    setMapPointClicked( boolean value ) { _pinClicked = value; }
}
