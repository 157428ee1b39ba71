package com.melnofen.android.maps.renderer;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.listview.ConfirmDialog;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.maps.activity.MapsMapSelectorActivity;
import com.melnofen.android.maps.util.Geocode;
import com.melnofen.android.maps.util.MapsAnalytics;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.maps.MapConfig;
import com.melnofen.android.mosaic_shared.maps.MapCustomGrid;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.maps.MapUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * Class to control what gets drawn and when for the map
 *
 */
public class Map {
	
	public static final String CAMPUS_NAME = "CAMPUS_NAME";
	
	// constants
	private static final float MAX_ZOOM = 1;
	private static final int PROXIMITY_BOUND_LENGTH = 30;
	private static float _minZoom = 0;
	
	// Map view passed in
	private static MapSurfaceView _view = null;

	// Reference to our maps activity
	static MapsMainActivity _mapActivity = null;
	
	// Reference to our configuration
	private static MapConfig _config = null;
	
	// Reference to GL object
	private static GL10 _gl = null;
	
	// current scale of the map
	private static float _scaleFactor = 1.0f;
		
	// current translation of the map
	private static PointF _translationPoint = null;

	private static final Integer GRID_SCALE_SMALLEST = Integer.valueOf(2);
	private static final Integer GRID_SCALE_QUARTER = Integer.valueOf(1);
	private static final Integer GRID_SCALE_HALF = Integer.valueOf(0);
		
	// dimensions of the screen
	private static float _screenWidth = 0, _screenHeight = 0;
	
	private static boolean _newSearch = false;
	private static boolean _centerSelectedPin = false;

	private static final Vector<PinObject> _pins = new Vector<PinObject>();
	private static Vector<MapPoint> _points = new Vector<MapPoint>();
	
	private static Location _userLocation = null;
	
	// user location
	static UserLocation _locationPin = null;
	
	//	reference to the java layout
	private static MainMapContainer _container = null;
	
	// screen rect
	private static RectF _screenRect = null;
		
	// bubble pt
	private static Point _bubblePoint = new Point(0, 0);
	
	// selected pin
	private static PinObject _selectedPin = null;
	private static PinObject _lastKnownSelectedPin = null;
	
	private static boolean _zoomToCenter = false;
	
	// used to check if second pointer is down/pinch to zoom
	private boolean _secondPointerDown = false;
	
	// tracks the old spacing between two pointers
	private float _oldDist = 0;
	
	private float _doubleTapZoomDistance, _doubleTapScaleTarget, _doubleTapHalfDistance;
	
	// cur grid
	private MapGrid _currentGrid = null;
	
	// grids
	private SparseArray<MapGrid> _gridTable = null;
	
	// screenCenterPoint
	private PointF _screenCenterPoint = null;
	
	// accuracy texture
	private AccuracyCircleTexture _accuracyTexture = null;
	
	// tracks whether a pinch happened during the current gesture
	private boolean pinchGestureDetected = false;
	
	// first pin tapped in the current group of nearby pins
	private PinObject _initialProximityPin = null;
	
	// marker for current proximity pin
	private PointF _proximityPinCenter = new PointF();
	
	// proximity pin index
	private int _proximityPinIndex = 0;
	
	// vector to store the list of pins near by
	private Vector<PinObject> _proximatePinsList = new Vector<PinObject>();
	
	// check if pin clicked
	private boolean _pinClicked = false;
	
	//	animation state
	private boolean _bounceMap = true;
	private boolean _flingMap = false;
	private final RectF _identityMapRect;
	private final RectF _currentMapRect = new RectF();
	private RectF _tempMapRect = new RectF();
	
	private float _flingCounter = 1.0f;
	private float _velocityX = 0;
	private float _velocityY = 0;
	private PointF _topLeftPoint = new PointF();
	private PointF _bottomRightPoint = new PointF();
	private PointF _doubleTapTranslationTarget = new PointF();
	
	// constants
	private final int MAX_FRAMES = 60;
	
	private int _zoomToCenterFrames = MAX_FRAMES;

	public Map(MapsMainActivity arg, MapConfig config, GL10 gl, MainMapContainer container, float screenWidth, float screenHeight)
	{
		// grab the surface view
		MapSurfaceView surfaceView = container.getSurfaceView();
		_container = container;
		_gridTable = new SparseArray<MapGrid>();
		_view = surfaceView;
		_mapActivity = arg;		
		_gl = gl;
		
		// center points of screen for drawing
		_screenCenterPoint = new PointF (0,0);
		_translationPoint = new PointF(0,0);
		
		// get our initial configuration
		_config = config;
		
		_identityMapRect = new RectF(0, 0, _config.getCustomMapParameters().getSize().getWidth(), _config.getCustomMapParameters().getSize().getHeight());
		_bounceMap = true;
		_locationPin = null;
		_accuracyTexture = new AccuracyCircleTexture(_mapActivity, _view, _gl);		
		
		// setup default tile with reference to textures
		DefaultTileTexture.setupDefaultTile(_mapActivity, _view, _gl);
		PinTexture.setupPinTexture(_mapActivity, _view, _gl);		
		_proximatePinsList.clear();
		_initialProximityPin = null;
		_proximityPinIndex = 0;
		
		// Returning to the same map restores the scale and translation saved by setScale and
		// setTranslation.
		if (MapsMapSelectorActivity.isSameMap())
		{
			//	same map - restore the previous scale and translation
			if (_pins.size() > 0)
			{
				displayPinName(_pins.get(0));
			}
			PointF mapTranslationPoint = MapsMapSelectorActivity.getMapTranslationPoint();
			setScale(MapsMapSelectorActivity.getMapScaleFactor());
			setTranslation(mapTranslationPoint.x, mapTranslationPoint.y);
			
		} else
		{
			// not the same map - start from the configured initial bounds
			float xp = Geocode.getXValue(_config.getInitialBounds().getLongitude(), _config.getCustomMapParameters().getTrainingParameters().getLong1(), _config.getCustomMapParameters().getTrainingParameters().getXFactor(), _config.getCustomMapParameters().getTrainingParameters().getX1());
			float yp = Geocode.getYValue(_config.getInitialBounds().getLatitude(), _config.getCustomMapParameters().getTrainingParameters().getRFactor(), _config.getCustomMapParameters().getTrainingParameters().getLatSouth(), _config.getCustomMapParameters().getSize().getHeight());
			
			setScale((float) _config.getInitialBounds().getScale());
			setTranslation(-xp, -yp);
		}
		
		setUpMapGrid(screenWidth, screenHeight);
		
		// check if selectedPin is non null - this indicates that we came from the pin activity
		if (_selectedPin != null)
  		{
			// center selected pin
  			_centerSelectedPin = true;
  		} else
  		{
  			_centerSelectedPin = false;
  		}
	}
		
	/**
	 * Setup the different grid levels
	 * @param screenWidth width of our screen
	 * @param screenHeight height of our screen
	 */
	private void setUpMapGrid(float screenWidth, float screenHeight)
	{
		_screenWidth = screenWidth;
		_screenHeight = screenHeight;
		
		ObjectVector _gridVector = _config.getCustomMapParameters().getGrids();
		_screenRect = new RectF(0, 0, _screenWidth, _screenHeight);
		//	clear before we repopulate
		for (int i = 0; i < _gridTable.size(); i++)
		{
			MapGrid mGrid = _gridTable.get(i);
			if (mGrid != null) { mGrid.onDestroy(); }
		}
		_gridTable.clear();
		
		float mapWidth = _config.getCustomMapParameters().getSize().getWidth();
		for (int i=0; i< _gridVector.size(); i++)
		{
			MapCustomGrid g = (MapCustomGrid)_gridVector.get(i);
			// Ratio of the full map width to this grid's width. A 4000 unit map with a 1000 wide
			// grid gives 4.
			float scaleOffset = mapWidth / g.getWidth();
			_gridTable.put(i, new MapGrid(_mapActivity, _view, _gl, g, _config.getId(), _screenWidth, _screenHeight, scaleOffset));
		}
		
		_screenCenterPoint.set(_screenWidth/2, _screenHeight/2);
		
		// Smallest scale at which the map width still fills the screen, e.g. 1080 / 4000 = 0.27.
		_minZoom = _screenWidth / mapWidth;
		setGridBasedOnScale();
	}
	
	/**
	 * Determine the distance between two fingers on the screen
	 * to be used for zooming
	 * @param event
	 * @return
	 */	
	@SuppressLint("NewApi")
	private float spacing(MotionEvent event)
	{
        // Distance between pointer 0 and pointer 1, e.g. offsets 3 and 4 give 5. Needs at least
        // two pointers.
        float x = event.getX(0) - event.getX(1);	// just get the x between the two pointers
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
	
	
	/**
	 * Identify the new bounding rect of the map, given the scale and translation of the map.
	 * @param translationPoint The point containing the x,y translation of the map
	 * @param newScale The new scale of the map
	 * @return
	 */
	private RectF getTransformedMapRect(PointF translationPoint, float newScale)
	{
		_topLeftPoint.set(_identityMapRect.left, _identityMapRect.top);
		_bottomRightPoint.set(_identityMapRect.right, _identityMapRect.bottom);
		PointF topLeft = MapToDevicePoint(translationPoint, _topLeftPoint, newScale);
		PointF bottomRight = MapToDevicePoint(translationPoint, _bottomRightPoint, newScale);
		_tempMapRect.set(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
		return _tempMapRect;
	}
	
	/**
	 * Set the current translation vector of the map
	 * @param x
	 * @param y
	 */
	private void setTranslation(float x, float y)
	{
		_translationPoint.set(x, y);
		// Saved statically so a new Map for the same map can restore this view.
		MapsMapSelectorActivity.setMapTranslationPoint(_translationPoint);
		// Kept current so bounceMap and doubleTapMap test against the latest on-screen bounds.
		_currentMapRect.set(getTransformedMapRect(_translationPoint, _scaleFactor));
	}
	
	/**
	 * Set the current scale factor of the map.
	 * The scale will be limited with regards to the {@link #_minZoom} as well as the {@link #MAX_ZOOM} ctonstant
	 * @param scaleFactor
	 */
	private void setScale(float scaleFactor)
	{
		if (scaleFactor < _minZoom)
		{
			_scaleFactor = _minZoom;
		}
		else if (scaleFactor > MAX_ZOOM)
		{
			_scaleFactor = MAX_ZOOM;
		}
		else
		{
			_scaleFactor = scaleFactor;
		}
		MapsMapSelectorActivity.setMapScaleFactor(_scaleFactor);
		setGridBasedOnScale();
		_currentMapRect.set(getTransformedMapRect(_translationPoint, _scaleFactor));
	}
	
	/**
	 * Retrieves the current map scale factor
	 * @return the current map scale factor
	 */
	public float getScaleFactor()
	{
		return _scaleFactor;
	}
	
	/**
	 * Method to determine which grid we should be using depending on our map scale
	 */
	private void setGridBasedOnScale()
	{
		// select grid to use
		if (_scaleFactor >= .5f)
		{
			_currentGrid = _gridTable.get(GRID_SCALE_HALF);
		} else if (_scaleFactor >= .25f)
		{
			_currentGrid = _gridTable.get(GRID_SCALE_QUARTER);
		} else
		{
			_currentGrid = _gridTable.get(GRID_SCALE_SMALLEST);
		}
	}
	
	/**
	 * When we click Find Me topmost menu item
	 */
	public void OnFindMeClick()
	{
		_bounceMap = true;
		if (_locationPin != null && _locationPin.getOriginPoint() != null)
		{

			MapsAnalytics.findMe(MosaicAnalyticsUtil.get(_mapActivity));
			
			if (MapUtil.isInBounds(_config, _locationPin.getLat(), _locationPin.getLon()))
			{
				_gl.glTranslatef(Math.abs(_translationPoint.x), Math.abs(_translationPoint.y), 0f);
				// Negating the origin puts the user's position at the screen centre.
				setTranslation(-_locationPin.getOriginPoint().x, -_locationPin.getOriginPoint().y);
			} else
			{
				// dialog saying outside of range
				OpenLocationInMapsListener yesListener = new OpenLocationInMapsListener(this);
				
				DismissListener noListener = new DismissListener(this);
				
				new ConfirmDialog(_mapActivity, 
    	                R.string.off_campus_map, 
    	                TCR.getString("use_google_maps", R.string.use_google_maps), 
    	                true, 
    	                TCR.getString("yes", R.string.yes), 
    	                yesListener, 
    	                TCR.getString("no", R.string.no), 
    	                noListener).show();
			}
		}
	}
	
	/**
	 * Method that gets called to handle a single tap on the map
	 * @param event
	 */
	public void singleTapMap(MotionEvent event)
	{
		// make sure that we don't have two pointers down or that there wasn't a pinch
		if (!_secondPointerDown && !pinchGestureDetected)
		{
			if (_pins != null && _pins.size() > 0)
			{
				float scaleSize = PinTexture.getScaleSize();
				
				for (PinObject pin : _pins) {
					RectF pinRect = pin.getPinRectDeviceCoords(_translationPoint, _scaleFactor);
					_pinClicked = pinRect.contains(event.getX(), event.getY());
					// The first tap on a pin selects it and collects every pin whose rect touches
					// a 60 by 60 px box around its centre (30 px each side). Later taps on that
					// same pin cycle through the collected pins, wrapping to the first.
					if (_pinClicked && _initialProximityPin != pin)
					{
						_proximityPinCenter.set(pinRect.left + scaleSize/2, pinRect.top + scaleSize/2);
						float proximityPinLeft   = _proximityPinCenter.x - PROXIMITY_BOUND_LENGTH;
			            float proximityPinTop    = _proximityPinCenter.y - PROXIMITY_BOUND_LENGTH;
			            float proximityPinRight  = _proximityPinCenter.x + PROXIMITY_BOUND_LENGTH;
			            float proximityPinBottom = _proximityPinCenter.y + PROXIMITY_BOUND_LENGTH;
			            
			            RectF proxPinRect = new RectF(proximityPinLeft, proximityPinTop, proximityPinRight, proximityPinBottom);
			            
			            _initialProximityPin = pin;
						_proximatePinsList.clear();
						_proximityPinIndex = 0;
			            // collect the pins near the tapped one
			            for (PinObject pinObj : _pins) {
			            	RectF pinRectDeviceCoords = pinObj.getPinRectDeviceCoords(_translationPoint, _scaleFactor);
			            	if (RectF.intersects(proxPinRect, pinRectDeviceCoords))
			            	{
			            		_proximatePinsList.add(pinObj);
			            	}			            	
			            }
			            setSelectedMapPoint(pin);
						displayPinName(pin);
						break;
					} else if (_pinClicked && _initialProximityPin == pin)
					{
						if (_proximityPinIndex > (_proximatePinsList.size()-1))
						{
							_proximityPinIndex = 0;		
						}
						PinObject tempPinObj = _proximatePinsList.get(_proximityPinIndex);
						setSelectedMapPoint(tempPinObj);
						displayPinName(tempPinObj);
						_proximityPinIndex++;
						break;
					}
				}
				
				// _pinClicked holds the result for the last pin tested, so it is true only when
				// the loop broke on a hit.
				if (!_pinClicked)
				{
					// clear curPin
					_container.setBubbleVisibility(false);
					setSelectedMapPoint((PinObject)null);
					_proximityPinIndex = 0;
					_initialProximityPin = null;
				}
			}
		}
	}

	/**
	 * Method to handle all of the fling action.
	 * 
	 * Depending on the scale of the map and the current velocity and direction, this will cause the map to continue
	 * to scroll by some dx and dy amount that decays over the following frames.
	 * 
	 * @param velocityX 
	 * @param velocityY
	 */
	public void flingMap(float velocityX, float velocityY)
	{
		if (!_secondPointerDown && !pinchGestureDetected)
		{
			int divisor = 50;
			
			// set our counter, velocity x and y
			_flingCounter = 1;
			// Dividing by 50 gives a per-frame step, and dividing by the scale converts it to map
			// units. A velocity of 2000 at scale 0.5 gives 80 map units on the first frame.
			_velocityX = velocityX / divisor * (1 / _scaleFactor);
			_velocityY = velocityY / divisor * (1 / _scaleFactor);
	
			// fling map always true
			_flingMap = true;
		}
		
	}
	
	/**
	 * Performs the actual fling action by decaying our {@link #_flingCounter}
	 */
	private void doFlingMap()
	{
		float amort = 0.04f;
		// The counter falls by 0.04 per frame, so the step shrinks linearly to zero in about 25
		// frames.
		_flingCounter -= amort;
		if ( _flingCounter > 0)
		{
			float dx = _flingCounter * _velocityX;
			float dy = _flingCounter * _velocityY;
			PointF prevTranslation = _translationPoint;
			setTranslation(dx + prevTranslation.x, dy + prevTranslation.y);
		}
		else
		{
			_flingMap = false;
		}
	}
	
	/**
	 * Method to take care of double tapping on the map
	 * @param event
	 */
	public void doubleTapMap(MotionEvent event)
	{	
		if (!_secondPointerDown && !pinchGestureDetected)
		{
			if (_currentMapRect.contains(event.getX(), event.getY()))
			{
				zoomInAndCenterPoint(new PointF(event.getX(), event.getY()), true);
			} 
		}
	}
	
	/**
	 * Handle the zooming and centering over a frame
	 */
	private void ZoomAndCenter()
	{
		if (_zoomToCenterFrames == 0)
		{
			_zoomToCenter = false;
		} else
		{
			// Near the minimum zoom only the scale animates, and bounceMap then settles the
			// position.
			if (_doubleTapScaleTarget >= _minZoom + .1f)
			{
				// Dividing by the remaining frame count moves an equal share each frame, so the
				// target is reached after MAX_FRAMES (60) frames.
				float dx = (_doubleTapTranslationTarget.x - _translationPoint.x) / (_zoomToCenterFrames);
				float dy = (_doubleTapTranslationTarget.y - _translationPoint.y) / (_zoomToCenterFrames);
				
				setTranslation(_translationPoint.x + dx, _translationPoint.y + dy);
			}
			setScale(_scaleFactor + (_doubleTapScaleTarget - _scaleFactor) / (_zoomToCenterFrames));
			
			_zoomToCenterFrames--;
		}
	}
	
	/**
	 * Zoom in to the point and center it
	 * @param zoomInPoint the point to center on
	 * @param zoomIn true to step the zoom like a double tap, false to zoom fully in
	 */
	private void zoomInAndCenterPoint(PointF zoomInPoint, boolean zoomIn)
	{
		zoomInAndCenterPoint(zoomInPoint, zoomIn, false, 0);
	}
	
	
	private void zoomInAndCenterPoint(PointF zoomInPoint, boolean zoomIn, boolean useScaleFactor, float scaleFactor)
	{
		if (useScaleFactor)
		{
			_doubleTapScaleTarget = scaleFactor;
			_doubleTapZoomDistance = _doubleTapScaleTarget - _scaleFactor;
		} else if (zoomIn)
		{
			// Double-tap cycle: at 0.9 or above, zoom out to the minimum. Otherwise go halfway to
			// MAX_ZOOM and remember that target. A tap while the scale is exactly the remembered
			// value goes to MAX_ZOOM. From 0.3 the targets are 0.65, then 1.0, then _minZoom.
			if (_scaleFactor >= .9f)
			{	
				_doubleTapZoomDistance = (_minZoom - _scaleFactor);
				_doubleTapScaleTarget = _minZoom;	
			}
			else if (_scaleFactor == _doubleTapHalfDistance)
			{
				_doubleTapScaleTarget = MAX_ZOOM;					
			}
			else
			{	_doubleTapZoomDistance = (MAX_ZOOM - _scaleFactor) / 2;
				_doubleTapScaleTarget = _scaleFactor + _doubleTapZoomDistance;
				_doubleTapHalfDistance = _doubleTapScaleTarget;
			}		
		} else
		{
			_doubleTapZoomDistance = (MAX_ZOOM - _scaleFactor);
			_doubleTapScaleTarget = MAX_ZOOM;	
		}
					
		// The point's device offset from the screen centre is turned into map units at the current
		// scale. A point 200 px right of centre at scale 0.5 moves the translation by -400.
		float dx = (_screenCenterPoint.x - zoomInPoint.x) / _scaleFactor;
		float dy = (_screenCenterPoint.y - zoomInPoint.y) / _scaleFactor;
		
		_doubleTapTranslationTarget.set(dx + _translationPoint.x, dy + _translationPoint.y);
		
		// check the bounds of the new scale
		RectF transformedMapRect = getTransformedMapRect(_doubleTapTranslationTarget, _doubleTapScaleTarget);
		// pull the map back if an edge would leave a gap on the screen
		float offsetX = 0, offsetY = 0;
		// Offsets are in device pixels and are divided by the target scale to become map units.
		// Only one edge per axis is corrected: left before right, bottom before top.
		if (!(transformedMapRect.left <= _screenRect.left))
		{
			offsetX = (_screenRect.left - transformedMapRect.left) / _doubleTapScaleTarget;
		}
		else if (!(transformedMapRect.right >= _screenRect.right))
		{
			offsetX = (_screenRect.right - transformedMapRect.right) / _doubleTapScaleTarget;
		}
		if (!(transformedMapRect.bottom >= _screenRect.bottom))
		{
			offsetY = (_screenRect.bottom - transformedMapRect.bottom) / _doubleTapScaleTarget;
		}
		else if (!(transformedMapRect.top <= _screenRect.top))
		{
			offsetY = (_screenRect.top - transformedMapRect.top) / _doubleTapScaleTarget;
		}
		_doubleTapTranslationTarget.set(_doubleTapTranslationTarget.x + offsetX, _doubleTapTranslationTarget.y + offsetY);

		
		_zoomToCenterFrames = MAX_FRAMES;
		_zoomToCenter = true;
	}
	
	/**
	 * Scroll the map
	 * @param downEvent the first down event
	 * @param moveEvent the current move event
	 * @param distanceX horizontal scroll distance
	 * @param distanceY vertical scroll distance
	 */
	public void scrollMap(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY)
	{
		if (!_secondPointerDown && !pinchGestureDetected)
		{
			_zoomToCenter = false;			
			setTranslation(_translationPoint.x - distanceX/_scaleFactor, _translationPoint.y - distanceY/_scaleFactor);
		}
		}
	
	public boolean isSecondPointerDown()
	{
		return _secondPointerDown;
	}
	
	/*
	 * All touchevents, including pinch and zoom
	 */
	public void onTouchEvent(MotionEvent event)
	{
		try 
		{
			// ACTION_MASK strips the pointer index that ACTION_POINTER_DOWN and ACTION_POINTER_UP
			// carry in the upper bits.
			switch(event.getAction()&MotionEvent.ACTION_MASK) 
			{
				case MotionEvent.ACTION_DOWN:
					// Bouncing stops while a finger is down so it does not fight the drag. The
					// pinch flag resets only here, so taps, scrolls and flings stay ignored for
					// the rest of any gesture that had a second finger.
					_bounceMap = false;
					_flingMap = false;
					pinchGestureDetected = false;
				break;
				case MotionEvent.ACTION_UP:
					// A fling reported at the end of a pinch is cancelled.
					if (pinchGestureDetected)
					{
						_flingCounter = 0;
						_flingMap = false;
					}
					_bounceMap = true;
	            break;
				case MotionEvent.ACTION_POINTER_UP:
					_bounceMap = true;
					_secondPointerDown = false;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					pinchGestureDetected = true;
					_secondPointerDown = true;
					_oldDist = spacing(event);
	            break;
				case MotionEvent.ACTION_MOVE:
					if (_secondPointerDown)
					{
						_zoomToCenter = false;
		                // Guards the division when both pointers started at the same spot.
		                if (_oldDist != 0) 
		                {
		                	float newDist = spacing(event);
		                	float pinchScale = newDist / _oldDist;
		                	float newScaleFactor = _scaleFactor;
		                	// A pinch step that would leave [_minZoom, MAX_ZOOM] keeps the current
		                	// scale, but _oldDist still moves on, so the next step is measured
		                	// from here.
		                	if (!(_scaleFactor * pinchScale < _minZoom || _scaleFactor * pinchScale > MAX_ZOOM))
		                	{
		                		newScaleFactor = _scaleFactor * pinchScale;
		                	}                				                		                	
		                    _oldDist = newDist;
		                    // set scale factor
		                    setScale(newScaleFactor);
		                }
					}
					break;
			}
		}
		catch(Exception e)
		{
			Logger.error("Unable to handle touch event", e);
		}
	}
	
    public void draw()
    {
    	if (_currentGrid != null)
    	{
    		//	draw
	    	try
	    	{
		    	if (_bounceMap) { bounceMap(); }
		    	
		    	if (_flingMap) { doFlingMap(); }
		    	
		    	if (_zoomToCenter) { ZoomAndCenter(); }    	
		    	
		    	// apply the map transform
		    	_gl.glTranslatef(_screenCenterPoint.x, _screenCenterPoint.y, 0);					
				_gl.glScalef(_scaleFactor, _scaleFactor, 1);		
				_gl.glTranslatef(_translationPoint.x, _translationPoint.y, 0);	
		    	
		    	//	Draw the grid
				_gl.glPushMatrix();
				// The grid is scaled up by its own width ratio. Push/pop keeps this extra scale
				// off the location pin and pins drawn afterwards.
				_gl.glScalef(_currentGrid.getScaleAdjustment(), _currentGrid.getScaleAdjustment(), 1);
				_currentGrid.draw(_scaleFactor, _translationPoint);
				_gl.glPopMatrix();
				
				// grab latest location if null
				if (_locationPin == null && _userLocation != null) { setUserLocation(_userLocation); }
				
				// draw location pin
				if (_locationPin != null && MapUtil.isInBounds(_config, _locationPin.getLat(), _locationPin.getLon()))
				{
					_locationPin.draw(_scaleFactor);		
					_accuracyTexture.draw(_locationPin.getOriginPoint());
				}
		    	
			} 
	    	catch (Exception ex)
	    	{
	    		Logger.error("Draw Error", ex);
	    	}    	

		 // Pins
			synchronized (_pins)
			{
				if (_pins != null && _pins.size() > 0)
				{
					for (PinObject p : _pins)
					{
						if (p.isInBounds())
						{				
							p.draw(_scaleFactor);
						}
					}
				}
				
				// A selection carried over from another screen is centred once. The flag is
				// cleared so later frames do not zoom again.
				if (_selectedPin != null && _centerSelectedPin && !_newSearch)
				{
					_centerSelectedPin = false;
					
					PointF p = new PointF(_selectedPin.getDrawOriginPoint().x, _selectedPin.getDrawOriginPoint().y);
					zoomInAndCenterPoint(MapToDevicePoint(_translationPoint, p, _scaleFactor), false);
					displayPinName(_selectedPin);
					
				} else if (_pins.size() == 1 && _newSearch)
				{
					PinObject pin = _pins.get(0);
					if (MapUtil.isInBounds(_config, pin.getLat(), pin.getLon()))
					{
						setSelectedMapPoint(pin);
						PointF p = new PointF(_selectedPin.getDrawOriginPoint().x, _selectedPin.getDrawOriginPoint().y);
						zoomInAndCenterPoint(MapToDevicePoint(_translationPoint, p, _scaleFactor), false);
						displayPinName(pin);
					} else
					{
						_mapActivity.runOnUiThread(new OutOfBoundsDialogRunnable(this, pin));
					}

					/*
					 * After focusing in on our single pin, we now travel to the selected pin point
					 * after this search
					 */
					_newSearch = false;
					
				} else if (_pins.size() > 1 && _newSearch)
				{
					RectF newRect = null;
					for (PinObject pin : _pins)
					{
						boolean isInBounds =  MapUtil.isInBounds(_config, pin.getLat(), pin.getLon());
						if (newRect == null && isInBounds)
						{
							// The box starts one unit wide and high, so a single in-bounds pin
							// never gives a zero width or height below.
							newRect = new RectF(pin.getDrawOriginPoint().x, pin.getDrawOriginPoint().y, pin.getDrawOriginPoint().x + 1, pin.getDrawOriginPoint().y + 1);
						} else if (newRect != null && isInBounds)
						{
							newRect.union(pin.getDrawOriginPoint().x, pin.getDrawOriginPoint().y);
						}
					}
					
					if (newRect != null)
					{
						float scaleWidth = _screenRect.width() / newRect.width();
						float scaleHeight = _screenRect.height() / newRect.height();
							
						// Screen pixels over map units gives the scale that fits the box. A 1080 x
						// 1920 screen and a 2000 x 1000 box give min(0.54, 1.92) - 0.075 = 0.465.
						// setScale clamps the result during the animation.
						float scaleFactor = Math.min(scaleWidth, scaleHeight) - .075f; // give a little offset around the pins
						
						PointF minPos = new PointF(newRect.centerX(), newRect.centerY());
						zoomInAndCenterPoint(MapToDevicePoint(_translationPoint, minPos, _scaleFactor), false, true, scaleFactor);
						setSelectedMapPoint(_pins.get(0));						
						displayPinName(_pins.get(0));
					}

					/*
					 * After focusing in on our multiple pins, we now travel to the first selected pin point
					 * after this search
					 */
					_newSearch = false;
				} else 
				{
					if (_container.getBubbleVisibility())
					{
						// redraw
						displayPinName(_selectedPin);
					}					
				}
			}					
    	}
	}

    /**************************************
     * Standard private helper methods
     **************************************/
    
	/**
	 * Display our pin names
	 */
	
	private void displayPinName(PinObject pin) 
	{
		if (pin != null && _currentGrid != null)
		{
			// draw the pin name
			RectF pinRect = pin.getPinRectDeviceCoords(_translationPoint, _scaleFactor);
			// The bubble is anchored at the top centre of the pin, in device pixels.
			_bubblePoint.set((int)pinRect.centerX(), (int)pinRect.top);
			
			_mapActivity.runOnUiThread(NameBubbleUIRunnable.getBubbleRunnable());
		}
	}
	
    /*
     * Converts a map coordinate to a device coordinate
     */
    public static PointF MapToDevicePoint(PointF translation, PointF mapPoint, float myScaleFactor)
    {
    	// Screen centre plus (translation + map point) times scale. On a 1080 px wide screen with
    	// translation.x -500, map x 600 and scale 0.5, device x is 540 + 100 * 0.5 = 590. A
    	// translation of -p therefore puts map point p at the screen centre.
    	return new PointF(_screenWidth / 2 + (translation.x + mapPoint.x) * myScaleFactor,
    						_screenHeight / 2 + (translation.y + mapPoint.y) * myScaleFactor);
    }
    
	/**
	 * The location is stored even before the map is set up. draw() applies it once the map is
	 * ready and _locationPin is still null.
	 */
	public static void setUserLocation(Location loc)
	{
		if (loc == null)
		{
			Logger.warn("Trying to set location, but loc is null!");
			return;
		} else
		{
			_userLocation = loc;
		}
		// check for proper initalization
		if (_config != null && _gl != null && _view != null && _mapActivity != null)
		{
			double lon = loc.getLongitude();
			double lat = loc.getLatitude();
			
			float x = Geocode.getXValue(lon, _config.getCustomMapParameters().getTrainingParameters().getLong1(), _config.getCustomMapParameters().getTrainingParameters().getXFactor(), _config.getCustomMapParameters().getTrainingParameters().getX1());
			float y = Geocode.getYValue(lat, _config.getCustomMapParameters().getTrainingParameters().getRFactor(), _config.getCustomMapParameters().getTrainingParameters().getLatSouth(), _config.getCustomMapParameters().getSize().getHeight());
								
			PointF location = new PointF(x,y);
			//	only new if it is null
			if (_locationPin == null)
			{
				_locationPin = new UserLocation(_mapActivity, _view, _gl, location);
				Logger.info("Creating location pin with lat/long: " + _locationPin.getLat() + ", " + _locationPin.getLon());
			}
			_locationPin.setOrigin(location);
			_locationPin.setLatLon((float)lat, (float)lon);
				
			if (loc.hasAccuracy())
			{
				AccuracyCircleTexture.setAccuracy(loc.getAccuracy());
			} else
			{
				// Without an accuracy value the circle falls back to 1000, in the units of
				// Location.getAccuracy().
				AccuracyCircleTexture.setAccuracy(1000);
			}			
		}
	}

	public static void clearPins() 
	{
		if (_view != null)
		{
			_container.setBubbleVisibility(false);
			_centerSelectedPin = false;
			_zoomToCenter = false;
			_selectedPin = null;		
			_pins.clear();	
			_mapActivity.supportInvalidateOptionsMenu();
		}
	}
	
	public static void clearPoints()
	{		
		_points.clear();
	}
	
	public static void clearMap()
	{
		clearPins();
		clearPoints();
	}

	public static synchronized boolean mapPopulated()
	{
		return _pins != null && _pins.size() > 0;
	}

	public static synchronized void setMapPoints(Vector<? extends MapPoint> points) 
	{
		if (_view != null)
		{
			// Old pins and points are cleared first. PinObjects for the new points are built later
			// by the posted runnable, which also sets _newSearch.
			clearMap();	
			
			if (points != null)
			{
				_points.addAll(points);
			}			
			
			_view.post(new PinObjectCreationRunnable());								
		}
	}
	
	public static Vector<? extends MapPoint> getMapPoints() 
	{
		return _points;
	}
	
	/**
	 * Returns the live vector, not a copy. The lock covers only the return, so callers iterating
	 * it must hold _pins themselves.
	 */
	public static Vector<PinObject> getPinObjects()
	{
		synchronized(_pins)
		{
			return _pins;
		}
	}

	public static PinObject getLastKnownSelectedPinObject() {
		return _lastKnownSelectedPin;
	}

	public static void centerSelectedMapPoint(boolean centerSelectedMapPoint) {
		_centerSelectedPin = centerSelectedMapPoint;
	}

	/**
	 * _lastKnownSelectedPin keeps the last non-null selection even after the selection is cleared.
	 */
	public static void setSelectedMapPoint(PinObject pinObj) 
	{
		_selectedPin = pinObj;
    	if (_selectedPin != null)
    	{
    		_lastKnownSelectedPin = _selectedPin;
    	}
	}
	
	/**
	 * Matches by name, and the first pin with an equal name wins. If none matches, the selection
	 * stays as it was.
	 */
	public static void setSelectedMapPoint(MapPoint pin)
	{
		if (pin != null)
		{
			// loop through pins, set selectedPin
			for(PinObject pinObj: _pins)
			{
				if (pinObj.getMapPoint().getName().equals(pin.getName()))
				{
					_selectedPin = pinObj;
					_lastKnownSelectedPin = _selectedPin;
					
					break;
				}
			}
		} else
		{
			_selectedPin = null;
		}
	}

	/**
	 * Throws NullPointerException when nothing is selected, so check getSelectedPinObject first.
	 */
	public static MapPoint getSelectedMapPoint() {
		return _selectedPin.getMapPoint();
	}
	
	public static PinObject getSelectedPinObject()
	{
		return _selectedPin;
	}

	/**
	 * Runnable that creates pin objects for the current map points
	 *
	 */
	static private class PinObjectCreationRunnable implements Runnable
	{
		private PinObject _p = null;

		@Override
		public void run() 
		{
			if (_mapActivity != null || _view != null || _gl != null)
			{
				synchronized(_pins)
				{
					for(MapPoint pnt: _points)
					{					
						float x = Geocode.getXValue(pnt.getLon(), _config.getCustomMapParameters().getTrainingParameters().getLong1(), _config.getCustomMapParameters().getTrainingParameters().getXFactor(), _config.getCustomMapParameters().getTrainingParameters().getX1());
		    			float y = Geocode.getYValue(pnt.getLat(), _config.getCustomMapParameters().getTrainingParameters().getRFactor(), _config.getCustomMapParameters().getTrainingParameters().getLatSouth(), _config.getCustomMapParameters().getSize().getHeight());				
						_p = new PinObject(_gl, new PointF(x, y), pnt, _config);
						_pins.add(_p); 
					}
					// Tells draw() to frame the new results on its next frame.
					_newSearch = true;
				}					
				_mapActivity.supportInvalidateOptionsMenu();	
			}
		}
	}
	
	/**
	 * Runnable to update the pin name bubble on the screen
	 *
	 */
	private static class NameBubbleUIRunnable implements Runnable {

		/**
		 * One shared instance. It reads _bubblePoint and _selectedPin when it runs, so it always
		 * shows the latest values.
		 */
		private static NameBubbleUIRunnable instance = null;
		
		public static NameBubbleUIRunnable getBubbleRunnable()
		{
			if (instance == null)
			{
				instance = new NameBubbleUIRunnable();
			}
			
			return instance;
		}
		
		@Override
		public void run() {
			if (_bubblePoint != null)
        	{
				_container.setBubbleLocation(_bubblePoint);
        	}
			if (_selectedPin != null)
        	{    			
				_container.setBubbleName(_selectedPin.getMapPoint().getName());
    			_container.setBubbleVisibility(true);
        	} else
        	{
        		_container.setBubbleVisibility(false);
        	}
		}
	}

	/**
	 * PRIVATE METHODS AND CLASSES
	 */
	
	/**
	 * a map is bounced when it is outside of the bounding box - when the width is greater than the screen width AND
	 * the left/right are greater than the screen left/right AND
	 * the height is greater than the screen height
	 */
	private void bounceMap() 
	{
		float newX = 0f;
		float newY = 0f;
		// the map edge that is moved towards newX / newY
		float curX = _currentMapRect.left;
		float curY = _currentMapRect.top;
		
		// A map narrower than the screen is centred, with target left = (screen width - map width)
		// / 2, e.g. 140 for an 800 px wide map on a 1080 px screen. Otherwise an edge that leaves
		// a gap is pulled to the screen edge.
		if (_currentMapRect.width() < _screenRect.width())
		{
			newX = _screenRect.left + (_currentMapRect.left + (_screenRect.right - _currentMapRect.right)) / 2f;
		} else if (_currentMapRect.left > _screenRect.left)
		{
			newX = _screenRect.left;
		} else if (_currentMapRect.right < _screenRect.right)
		{
			newX = _screenRect.right;
			curX = _currentMapRect.right;
		}
		else
		{
			// No gap on either side, so target equals current and there is no horizontal movement.
			newX = _currentMapRect.left;
		}
		
		// Same rules vertically.
		if (_currentMapRect.height() < _screenRect.height())
		{
			newY = _screenRect.top + (_currentMapRect.top + (_screenRect.bottom - _currentMapRect.bottom)) / 2f;
		} else if (_currentMapRect.top > _screenRect.top)
		{
			newY = _screenRect.top;
		} else if (_currentMapRect.bottom < _screenRect.bottom)
		{
			newY = _screenRect.bottom;
			curY = _currentMapRect.bottom;
		}
		else
		{
			newY = _currentMapRect.top;
		}
		
		// Each frame moves a quarter of the remaining gap, so the map eases in rather than
		// jumping. The gap is in device pixels and is divided by the scale to get map units.
		float amort = .25f;
		float dx = (newX - curX) * (1 / _scaleFactor) * amort;
		float dy = (newY - curY) * (1 / _scaleFactor) * amort;
		
		setTranslation(_translationPoint.x + dx, _translationPoint.y + dy);
	}
}
