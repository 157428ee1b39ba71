package com.melnofen.android.maps.renderer;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.maps.util.MapsCallBuilderUtil;
import com.melnofen.android.mosaic_shared.maps.MapCustomGrid;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Provides a tiled grid of textures to tile together backgrounds for OpenGL
 * rendering.
 */
public class MapGrid
{
	private List<MapTile>  _grid       = null;
	private float          _scaleAdjustment = 1.0f;
	private RectF          _screenRect = null;
	private RectF          _tileRect   = null;
	private PointF         _midPoint   = null;
	private int            _tileSize   = 0;
	private GL10           _gl         = null;
	private Context        _context    = null;

	/**
	 * Constructor.
	 * @param context               A context from which to find resources
	 * @param view                  The GLSurfaceView being rendered to
	 * @param gl                    The GL10 context
	 * @param grid                  The grid of map tiles
	 * @param mapName               The name of the map for which we're building a grid
	 * @param screenWidthInPixels   The width of the screen in pixels
	 * @param screenHeightInPixels  The height of the screen in pixels
	 * @param scaleAdjustment       The scale adjustment such as 1.0f for scale 1
	 *                              0.5f for scale 0 etc.
	 */
	public MapGrid(final Context          context,
	        final MapSurfaceView   view,
	        final GL10             gl,
	        final MapCustomGrid    grid,
	        final String           mapName,
	        final float            screenWidthInPixels,
	        final float            screenHeightInPixels,
	        final float            scaleAdjustment)
	{
		try
		{
			final int gridRows    = grid.getRows();
			final int gridColumns = grid.getColumns();
			final int tileSize    = grid.getTileSize();
			_scaleAdjustment      = scaleAdjustment;
			_tileRect             = new RectF();
			_midPoint             = new PointF((screenWidthInPixels / 2.0f),
		                                       (screenHeightInPixels / 2.0f));
			
			_screenRect = new RectF(0,
			                        0,
			                        screenWidthInPixels,
			                        screenHeightInPixels);

			_grid            = new ArrayList<MapTile>(gridRows * gridColumns);
			_tileSize        = grid.getTileSize();
			_gl              = gl;
			_context         = context;

			int tileMultiplier = 0;

			for(int iii = 0 ; iii < gridRows; iii++)
			{
				final float bottom = (float) iii * tileSize;

				for(int jjj = 0; jjj < gridColumns; jjj++)
				{
					final float left        = (float) tileSize * jjj;
					final int   tileNumber  = tileMultiplier + jjj + 1;
					final String tileName   = grid.getScale() + "_" + tileNumber + ".jpg";

					RequestCallSpec call = MapsCallBuilderUtil.getMapTileCall(_context,
					                                    mapName,
					                                    String.valueOf(grid.getScale()),
					                                    String.valueOf(tileNumber));

					final PointF originCoords= new PointF(left, bottom);

					_grid.add(new MapTile(context,
					                      call,
					                      tileName, mapName, tileSize, view, gl, originCoords));
				}

				tileMultiplier += gridColumns;
			}
		} catch (Exception e)
		{
			Logger.warn("Error in MapGrid constructor: " + e);
		}
	}

	/**
	 * Get the scale adjustment value.
	 * @return The scale
	 */
	public float getScaleAdjustment()
	{
		return _scaleAdjustment;
	}

	/**
	 * Delete all the textures in the MapGrid.
	 */
	public void onDestroy()
	{
		if(_grid != null && !_grid.isEmpty())
		{
			for(MapTile tile : _grid)
			{
				if(tile != null)
				{
					tile.deleteTileTexture(_gl);
				}
			}

			_grid.clear();
		}
	}

	public void draw(float scaleFactor, PointF currentPoint)
	{
		if(_grid != null && !_grid.isEmpty())
		{
			final float scaledSize      = _tileSize * scaleFactor;
			final float tileSize        = _scaleAdjustment * scaledSize;
			final float currentX        = scaleFactor * currentPoint.x;
			final float currentY        = scaleFactor * currentPoint.y;
			final float scale           = scaleFactor * _scaleAdjustment;

			for(MapTile tile : _grid)
			{
				if(tile != null)
				{
					final float left = (_midPoint.x + currentX + (tile.getOriginCoords().x * scale));
					final float bottom = (_midPoint.y + currentY + (tile.getOriginCoords().y * scale));
					final float right = left + tileSize;
					final float top = bottom + tileSize;

					//only tiles overlapping the screen are drawn
					_tileRect.set(left, bottom, right, top);

					if(RectF.intersects(_tileRect, _screenRect))
					{
						tile.draw();
					}
					else
					{
						if(tile.needDeleteTexture())
						{
							tile.deleteTileTexture(_gl);
						}
					}

				}

			}

		}
	}

}
