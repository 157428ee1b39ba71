package com.melnofen.android.maps.renderer;

import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.mosaic_shared.maps.MapConfig;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer interface for the map view.
 */
public class MapRenderer implements GLSurfaceView.Renderer, GestureDetector.OnDoubleTapListener,
                                    GestureDetector.OnGestureListener
{
	private static float 																_height 		= 1;
	private static Vector<GLSurfaceListener> 	_surfaceListener 	= new Vector<GLSurfaceListener>();
	private Map 															_map 							= null;
	private MapsMainActivity 							_context 					= null;
	private MapConfig											_config						= null;
	private MainMapContainer 							_container 				= null;
	private GestureDetector 							_detector 				= null;
	
	/**
	 * Constructor.
	 * @param context    The context of the map activity
	 * @param config     The map configuration
	 * @param container  The map container the renderer belongs to 
	 */
	public MapRenderer(MapsMainActivity context, 
										 MapConfig 			  config,
										 MainMapContainer			container)
	{
		_context 	= context;
		_container= container;
		_config		= config;
		_detector	= new GestureDetector(context, this);
	}
	
	@Override
	public void onDrawFrame(GL10 gl)
	{
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();
		
		//move the coordinate system downward by the height of the screen.
		//Java equates texture bitmap origin as upper left. GL assumes lower
		//left. This code flips GL coords to a coordinate
		//system native to Javas. When modifying this, remember
		//GL10.glScale only applies to subsequent calls. glTranslate and glVertex
		//applies immediately.
		gl.glTranslatef(0, _height, 0);
		gl.glScalef(1, -1, 1);
		   
		if(_map != null)
		{
			_map.draw();
		}
	}

	/**
	 * Add a listener to be notified when the surface is created.
	 * @param listener The listener to add
	 */
	public static void setOnSurfaceCreatedListener(GLSurfaceListener listener)
	{
		synchronized(_surfaceListener)
		{
			_surfaceListener.add(listener);
		}
	}
	
	/**
	 * Remove the surfacelistener
	 * @param listener
	 */
	public static void removeSurfaceListener(GLSurfaceListener listener)
	{
		synchronized(_surfaceListener)
		{
			_surfaceListener.remove(listener);
		}
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
	 	gl.glClearColor(0.5f, 0.5f, 0.5f, 1);
	  	gl.glDisable( GL10.GL_DITHER );
	  	gl.glDisable(GL10.GL_LIGHTING);
	  	gl.glEnable( GL10.GL_BLEND );
	  	gl.glEnable(GL10.GL_TEXTURE_2D);
	  	gl.glShadeModel(GL10.GL_SMOOTH);
	  	gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	  	gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	  	gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
	  	gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
	  	gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
	  	
	  	if(_surfaceListener != null && _surfaceListener.size() > 0)
	  	{
	  		synchronized(_surfaceListener)
	  		{
		  		for(GLSurfaceListener listener : _surfaceListener)
		  		{
		  			listener.onGLSurfaceCreateded();
		  		}
	  		}
	  	}
	}

	@Override
	public void onSurfaceChanged(GL10 gl,  int width, int height)
	{
		_height = height;
		
		//4x4 projection matrix.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
	    gl.glViewport(0, 0, width, height);
		gl.glOrthof(0, width, 0, _height, -1, 1);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		_map = new Map(_context, _config, gl, _container, width, height);
	}
	
	/**
	 * Send touch event to map for processing.
	 * @param  event The motion event to process
	 * @return boolean  True
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		if (_map != null)
		{
			_map.onTouchEvent(event); 
			_detector.onTouchEvent(event);
		}
		return true;
	}
	
	/**
	 * Get the current map from the renderer.
	 * @return The map
	 */
	public Map getMap()
	{
		return _map;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event)
	{
		_map.doubleTapMap(event);
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event)
	{
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event)
	{
		_map.singleTapMap(event);
		return true;
	}
	
	@Override
	public boolean onDown(MotionEvent event)
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		_map.flingMap(velocityX, velocityY);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent event)
	{
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		_map.scrollMap(e1, e2, distanceX, distanceY);
		return true;
	}

	@Override
	public void onShowPress(MotionEvent event)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event)
	{
		return false;
	}

}
