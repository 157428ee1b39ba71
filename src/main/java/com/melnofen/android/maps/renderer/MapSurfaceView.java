package com.melnofen.android.maps.renderer;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.mosaic_shared.maps.MapConfig;

/**
 * Surfaceview for host rendering and events for maps.
 */
public class MapSurfaceView extends GLSurfaceView
{
	/**
	 * Indicates if the activity is pausing. 
	 */
	public static boolean[] _pausing = new boolean[1];
	
	private MapRenderer 			_renderer 		= null;
	
	/**
	 * Constructor.
	 * @param context 	The context, typically an activity
	 * @param config		The configuration of the map
	 * @param container The top level container of the maps
	 */
	public MapSurfaceView(MapsMainActivity context, 
							MapConfig config,
							MainMapContainer container)
	{
		super(context);
		_renderer 	= new MapRenderer(context, config, container);
		setRenderer(_renderer);
	}
	
	public MapRenderer getRenderer()
	{
		return _renderer;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(_renderer != null)
		{
			_renderer.onTouchEvent(event);
		}
		
		return true;
	}
	

}
