package com.melnofen.android.maps.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.maps.data.MapRunnableRequestManager;
import com.melnofen.android.maps.util.MapState;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Tile object for displaying a tile background.
 */
public class MapTile implements TextureGeneratedCallback
{
	private Context               _context            = null;
	private String                _mapName            = null;
	private RequestCallSpec       _tileURL            = null;
	private int[]                 _textureName        = new int[1];
	private boolean               _tileIsLoading      = false;
	private boolean               _tileIsLoaded       = false;
	private boolean               _bitmapDownloaded = false;
	private MapSurfaceView        _view               = null;
	private GL10                  _gl                 = null;
	private PointF                _drawCoord          = null;
	private FloatBuffer           _vertexBuffer       = null;
	private FloatBuffer           _textureBuffer      = null;
	private String                _tileName           = null;
	public int _tileSize         = 0;

	/**
	 * Constructor.
	 * @param context                The context to use to access files on the filesystem
	 * @param tileURL                The url of the tile
	 * @param tileName               The name of the tile
	 * @param mapName                The name of the map
	 * @param tileSize               The size of the tile (width and height)
	 * @param view                   The GLSurfaceView being rendered to
	 * @param gl                     The GL10 context
	 * @param drawCoord              A PointF describing where the upper left corner should be
	 *                               drawn
	 */
	public MapTile(final Context          context,
	               final RequestCallSpec  tileURL,
	               final String           tileName,
	               final String           mapName,
	               final int              tileSize,
	               final MapSurfaceView   view,
	               final GL10             gl,
	               final PointF           drawCoord)
	{
		_gl = gl;
		_drawCoord = drawCoord;
		_tileName = tileName;
		_mapName = mapName;
		_tileSize = tileSize;
		//vertexes model space.
		final float vertices[] =
		{
			0.0f, 1.0f,
	        1.0f, 1.0f,
	        0.0f, 0.0f,
	        1.0f, 0.0f,
		};
        
        final ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        _vertexBuffer = vbb.asFloatBuffer();
        _vertexBuffer.put(vertices);
        _vertexBuffer.position(0);
        final float texture[] =
        { 
        	 //Mapping coordinates for the vertexes
        	 0.0f, 1.0f, // top left     (V2)
             1.0f, 1.0f, // bottom left  (V1)
             0.0f, 0.0f, // top right    (V4)
             1.0f, 0.0f  // bottom right (V3)
        };
        
        //Buffer for holding the texture select coordinates.
        final ByteBuffer tbb = ByteBuffer.allocateDirect(texture.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        _textureBuffer = tbb.asFloatBuffer();
        _textureBuffer.put(texture);
        _textureBuffer.position(0);
        _view = view;
        _context = context;
        _tileURL = tileURL;
        _bitmapDownloaded = MapState.getMapTileDirectory(_mapName).exists();
	}
	
	/**
	 * Get a point describing the coordinates of the tile.
	 * @return  The upper left coordinate point of the tile
	 */
	public PointF getOriginCoords()
	{
	    return _drawCoord;
	}
	
	/**
	 * Draw the given texture using the GL context.
	 * @param textureID  The texture to draw 
	 */
	private void render(int textureID)
	{
		//apply the texture then draw.
		_gl.glPushMatrix();
		_gl.glColor4f(1, 1, 1, 1);
		_gl.glBindTexture(GL10.GL_TEXTURE_2D, textureID);

		//note that glScale doen't transform the current matrix. It simply multiples itself with the current
		//matrix. Scale always operates on model space origin. This is why the scale point must be at (0, 0),
		//or we will get a BIG texture. Scale also causes the origin to stay in the same position(i think).
		_gl.glTranslatef(_drawCoord.x, _drawCoord.y, 0.0f);
		_gl.glScalef(_tileSize, _tileSize, 1.0f);
	        
		//This mapping is of SCREEN space to MODEL space.
		_gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertexBuffer);
	        
		//this mapping is of MODEL space to TEXTURE space.
		_gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _textureBuffer);
	        
		//render.
		_gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		_gl.glPopMatrix();
	}
	
	public void draw()
	{
		if(!_tileIsLoaded && !_tileIsLoading)
		{
			_tileIsLoading = true;

			//draw the default image
			if(DefaultTileTexture.isTextureReady())
			{
				render(DefaultTileTexture.getTexture());
			}
			
			//make a runnable to load the real image
			MapBitmapRunnable runnable = new MapBitmapRunnable(_context, _bitmapDownloaded, 
					0, null,
				                                            _tileName, 
			                                                 MapState.getMapTileDirectory(_mapName), 
			                                                 _gl, _view, _textureName, this, _tileURL);

			//enqueue the runnable with the runnable queue manager
			MapRunnableRequestManager.getManager().enqueueRequest(runnable);
		}
		else if(_tileIsLoaded)
		{
			//draw the loaded texture
			render(_textureName[0]);
		}
		else
		{
			//draw the default image
			if(DefaultTileTexture.isTextureReady())
			{
				render(DefaultTileTexture.getTexture());
			}
		}
	}
	
	public boolean needDeleteTexture()
	{
		return _tileIsLoaded;
	}
	
	public void deleteTileTexture(final GL10 gl)
	{
		_tileIsLoaded = false;
		_tileIsLoading = false;
		gl.glDeleteTextures(1, _textureName, 0);
	}
	
	@Override
	public void textureGenerated(boolean loaded, Bitmap bitmap)
	{
		_tileIsLoaded = loaded;
		_tileIsLoading = false;
		_bitmapDownloaded = loaded;
	}
}
