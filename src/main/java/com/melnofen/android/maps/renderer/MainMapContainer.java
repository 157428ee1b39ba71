/*
 * Stacks the map's GL surface view, a popup bubble and a top-right find-me button in one relative
 * layout. setMap builds those views and must run before the other methods, which dereference the
 * surface view or the bubble. Only the activity constructor stores the activity that setMap passes
 * to the views it creates. Callers set the bubble's point, and onLayout applies it to the bubble
 * view.
 */
package com.melnofen.android.maps.renderer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melnofen.android.maps.R;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.mosaic_shared.maps.MapConfig;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;

public class MainMapContainer extends RelativeLayout {
    private MapSurfaceView _mapSurfaceView = null;
    private BubbleManager  _bubble = null;
    private boolean        _bubbleVisiblility = false;
    private MapsMainActivity _context = null;

    public MainMapContainer(Context context) {
        super(context);
    }
    
    public MainMapContainer( MapsMainActivity activity ) {
        super(activity);
        setBackgroundColor( Color.BLUE );
        setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ) );
        _context = activity;
    }
    
    public void setMap( MapConfig mapConfig ) {
    	 _mapSurfaceView = new MapSurfaceView( _context, mapConfig, this );
         _bubble = new BubbleManager( _context );
         _bubble.setVisibility(View.GONE);
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT );
         // Children are added in the order surface, bubble, button, so the bubble and the button
         // draw on top of the map.
         addView( _mapSurfaceView, params);
         addView( _bubble.getBubbleView() );
         
         View view = inflate(_context, R.layout.find_me_view, null);
         view.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				findMe();
			}
		});
         
         RelativeLayout.LayoutParams findMeButtonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         // The button is pinned to the top-right corner, with 20-pixel margins from the top and
         // right edges.
         findMeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
         findMeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
         
         findMeButtonParams.rightMargin = 20;
         findMeButtonParams.topMargin = 20;
         addView(view, findMeButtonParams);
         
         // The flag takes the value of Map.mapPopulated(), but the bubble view stays GONE until
         // setBubbleVisibility is called, so the two can disagree.
         _bubbleVisiblility = Map.mapPopulated();
    }

    public void onPause() {
    	// Forwards the lifecycle event to the GL surface view, which is still null before setMap.
    	_mapSurfaceView.onPause();
    }
    
    public void onResume() {
    	_mapSurfaceView.onResume();
    }
    
    public MapSurfaceView getSurfaceView() {
        return _mapSurfaceView;
    }
    
    /**
     * The name will be used in the bubble popup.
     * @param name
     */
    public void setBubbleName( String name ) {
    	_bubble.setName( name );
    }
    
    /**
     * This sets the location of the bubble to render around.
     * @param point The bubble location.
     */
    public void setBubbleLocation( Point point ) {
        _bubble.setBubbleLocation( point );
        // requestLayout leads to onLayout, which is where the new point is actually applied to the
        // bubble view.
        requestLayout();
    }
    
    public Point getBubbleLocation() {
    	return _bubble.getBubbleLocation();
    }
    
    /**
     * Use this method to turn the bubble on and off.
     * @param visible If true sets bubble View to VISIBLE. If false set bubble View to GONE.
     */
    public void setBubbleVisibility( boolean visible ) {
    	_bubbleVisiblility = visible;
    	if ( visible == true ) {
            _bubble.setVisibility(View.VISIBLE);          
        } else {
        	_bubble.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Returns the stored flag, not the view's real visibility.
     */
    public boolean getBubbleVisibility() {
    	return _bubbleVisiblility;
    }
    
    @Override
    protected void onLayout( boolean changed, int l, int t, int r, int b ) {
        super.onLayout(changed, l, t, r, b);
        Point location = getBubbleLocation();
        // Centres the bubble horizontally on the point and puts its bottom edge on it. For
        // example, point (200, 300) with a 100x40 bubble gives x = 200 - 50 = 150 and y = 300 - 40
        // = 260. Integer division already truncates the half width before floor is applied.
        int x = (int) (location.x - Math.floor( _bubble.getWidth()/2 ));
        int y = location.y - (_bubble.getHeight());
        
        _bubble.getBubbleView().layout(x, y, x + _bubble.getWidth(), y + _bubble.getHeight() );
    }
    
    public void findMe() {
    	// Does nothing before setMap; after that it records an analytics event and passes the
    	// action to the renderer's map.
    	if (_mapSurfaceView != null) {
    		MosaicLocalyticsUtil.tagEvent(_context, "Maps Find Me");
    		_mapSurfaceView.getRenderer().getMap().OnFindMeClick();
    	}
    }
}
