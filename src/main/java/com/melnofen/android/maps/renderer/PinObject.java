package com.melnofen.android.maps.renderer;

import android.graphics.PointF;
import android.graphics.RectF;

import com.melnofen.android.mosaic_shared.maps.MapConfig;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.maps.MapUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Pin object for holding 2D pin coordinate data.
 */
public class PinObject
{
	private GL10        _gl            = null;
	private PointF	    _drawPoint     = null;	//Map relative DEVICE coordinates for drawing
																	//pins.
	private MapPoint    _building      = null;
	private float       _lat           = 0;
	private float       _lon           = 0;
	private boolean     _isInBounds    = false;
	private RectF       _pinRect       = new RectF();
	private FloatBuffer _vertexBuffer  = null;
	private FloatBuffer _textureBuffer = null;
	 
	/**
	 * Constructor.
	 * @param gl           The GL context
 	 * @param drawPoint    The center coordinate in MAP relative DEVICE coordinates
	 * @param building     The building/place that this pin represents.
	 * @param config       The configuration of the map this pin is being rendered in
	 */
	public PinObject(GL10 gl, PointF drawPoint, MapPoint building, MapConfig config)
	{
		_building = building;
		_drawPoint= drawPoint;
		_gl       = gl;

		//vertexes model space.
		final float vertices[] =
		{
			0.0f, 1.0f,
	        1.0f, 1.0f,
	        0.0f, 0.0f,
	        1.0f, 0.0f,
		};
	    
		//initialize vertex buffer.
        final ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        _vertexBuffer = vbb.asFloatBuffer();
        _vertexBuffer.put(vertices);
        _vertexBuffer.position(0);

        //set up the texture drawing coordinates such that they use the
        //whole WIDTH and HEIGHT of the texture.
        final float texture[] =
        { 
        	 //Mapping coordinates for the vertexes
        	 0.0f, 1.0f, // top left     (V2)
             1.0f, 1.0f, // bottom left  (V1)
             0.0f, 0.0f, // top right    (V4)
             1.0f, 0.0f  // bottom right (V3)
        };
        
        //initialize texture buffer.
        final ByteBuffer tbb = ByteBuffer.allocateDirect(texture.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        _textureBuffer = tbb.asFloatBuffer();
        _textureBuffer.put(texture);
        _textureBuffer.position(0);
        _isInBounds = MapUtil.isInBounds(config, building.getLat(), building.getLon());
        _lat = (float)building.getLat();
        _lon = (float)building.getLon();
	}

	public float getLat()
	{
		return _lat;
	}
	
	public float getLon()
	{
		return _lon;
	}
	
	/**
	 * Get the upper left origin of the center coordinate in MAP RELATIVE DEVICE
	 * coordinates. This value is used to keep pins attached
	 * to the map.
	 * @return The center coordinate in MAP RELATIVE DEVICE
	 *         coordinates. This value is used to keep pins attached
	 *         to the map
	 */
	public PointF getDrawOriginPoint()
	{
		return _drawPoint;
	}
	
	/**
	 * Get the mappoint object this pin represents.
	 * @return The MapPoint.
	 */
	public MapPoint getMapPoint()
	{
		return _building;
	}
	
	/**
	 * Check if the pin is in the bounds of the current map.
	 * @return True if the pin is in the bounds, false otherwise.
	 */
	public boolean isInBounds()
	{
		return _isInBounds;
	}
	
	/**
	 * Get the delta(hashPoint -> upper left corner) y value of the pin image for the 
	 * given zoomfactor. This must be added to the _drawPoint
	 * (which represents the upper left hand corner of the map) to represent
	 * the hash point of the image in devicecoords.
	 * @param zoomFactor A value from 1 through infinity.
	 * @return           The y delta value in model view coördinates.
	 */
	public float getYDelta(final float zoomFactor)
	{
		return PinTexture.getScaleSize() / zoomFactor;
	}
	
	/**
	 * Get the delta(hashPoint -> upper left corner) x value of the pin image for the 
	 * given zoomfactor. This must be added to the _drawPoint
	 * (which represents the upper left hand corner of the map) to represent
	 * the hash point of the image in devicecoords.
	 * @param zoomFactor A value from 1 through infinity.
	 * @return           The x delta value in model view coördinates.
	 */
	public float getXDelta(final float zoomFactor)
	{
		final float scaledSize = PinTexture.getScaleSize() / zoomFactor;
		return (float)(scaledSize - (0.5 * scaledSize));
	}
	
	/**
	 * To check if a touch event occured inside the bounds of the pin image, we need
	 * to create a rect in device coordinates that describes the bounds of the pin.
	 * This method does that.
	 * @param mapOrigin The current mapOrigin
	 * @param zoomFactor The current zoom factor
	 * @return A rect in device coordinates that represents the bounds of the pin image
	 */
	public RectF getPinRectDeviceCoords(final PointF mapOrigin, final float zoomFactor)
	{
		//in device coordinates, get the upper left coordinate of the pin image
		PointF deviceCoords = Map.MapToDevicePoint(mapOrigin,
		                        new PointF((_drawPoint.x - getXDelta(zoomFactor)), (_drawPoint.y - getYDelta(zoomFactor))),
		                        zoomFactor);
		
		final float scaledSize = PinTexture.getScaleSize();
		final float left = deviceCoords.x;
		final float top = deviceCoords.y;
		final float right = deviceCoords.x + scaledSize;
		final float bottom = deviceCoords.y + scaledSize;
		_pinRect.set(left, top, right, bottom);
		return _pinRect;
	}
	
	/**
	 * Draw the pin on the current model view coordinates.
	 * The point _drawPoint is intended to represent the top left coordinate of the backgroud
	 * map.
	 * @param zoomFactor A value from 1 through infinity.
	 */
	public void draw(final float zoomFactor)
	{
		//apply the texture then draw.
		//base this on the mappoint type
		if(_drawPoint != null && PinTexture.isTexturerReady())
		{
			//the scale size is a hard inverse of the zoom factor
			final float scaleSize = PinTexture.getScaleSize() / zoomFactor;
			_gl.glPushMatrix();
			_gl.glColor4f(1, 1, 1, 1);

			//Map the pin to the current texture.
			if(_building.getType().compareTo("TYPE_PLACE") == 0)
			{
				if(_building.getOpen())
				{
					_gl.glBindTexture(GL10.GL_TEXTURE_2D,	PinTexture.getTexture(PinTexture.ICON_PLACEOPEN));
				}
				else
				{
					_gl.glBindTexture(GL10.GL_TEXTURE_2D,	PinTexture.getTexture(PinTexture.ICON_PLACECLOSED));
				}
			}
			else
			{
				_gl.glBindTexture(GL10.GL_TEXTURE_2D,	PinTexture.getTexture(PinTexture.ICON_BUILDING));
			}
		
			//Translate the pin such that the bottom middle of the image
			//is the map point. Remember to transform by the inverse scale.
			_gl.glTranslatef(_drawPoint.x - getXDelta(zoomFactor),
			              _drawPoint.y - getYDelta(zoomFactor),
			               0.0f);

			//note that glScale doesn't transform the current matrix. It simply multiples itself with the current
			//matrix. Scale always operates on model space origin. This is why the scale point must be at (0, 0),
			//or we will get a BIG pin. Scale also causes the origin to stay in the same position(i think).
			//Important to not: these transformations and changes to bindtexture seem to be sticky. However, draw pins
			//are drawn such that the current matrix and current texture binding are applied to them.
			//at onChangeSurface call the viewport always stretches 0, 0, width,height of the view.
			_gl.glScalef(scaleSize, scaleSize, 1.0f);
			
			//This mapping is of SCREEN space to MODEL space.
			_gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertexBuffer);
		        
			//this mapping is of MODEL space to TEXTURE space.
			_gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _textureBuffer);
		        
			//render.
			_gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			_gl.glPopMatrix();
		}
	}
	
	@Override
	public String toString()
	{
		return "PinObject{" + 
	          ", _drawPoint=" + _drawPoint +
	          ", _building=" + _building +
	          ", _lat=" + _lat + 
	          ", _lon=" + _lon + 
	          "}";
	}
}
