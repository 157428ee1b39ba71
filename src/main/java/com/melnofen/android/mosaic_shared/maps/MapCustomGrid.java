/*
 * Describes one tiled level of a custom map: its scale, tile rows and columns, pixel width and
 * height, tile format, tile size and tile count. getFactory creates it empty, and one setAll call
 * fills it once every grid element has been read.
 */
package com.melnofen.android.mosaic_shared.maps;

import com.melnofen.android.core.data.BeanFactory;

public class MapCustomGrid
{
	// Properties
	private double _scale = 0d; 
	private int _rows = 0;
	private int _columns = 0;
	private int _width = 0;
	private int _height = 0;
	private String _tileMimeType;
	private int _tileSize = 0;
	private int _tileCount = 0;

	// Constructor
	public MapCustomGrid()
	{
	}

	// Bean Factory
	public static BeanFactory getFactory()
	{
		return new BeanFactory()
		{
			public Object newBean()
			{
				return new MapCustomGrid();
			}
		};
	}

	// Bean Setter
	public void setAll(double scale, int rows, int columns, int width, int height, String tileMimeType,int tileSize,int tileCount)
	{
		// Values are stored as given; rows times columns is not checked against the tile count.
		_scale = scale;
		_rows = rows;
		_columns = columns;
		_width = width;
		_height = height;
		_tileMimeType = tileMimeType;
		_tileSize = tileSize;
		_tileCount = tileCount;
	}

	// Getters
	public double getScale()
	{
		return _scale;
	}
	public int getRows()
	{
		return _rows;
	}
	public int getColumns()
	{
		return _columns;
	}
	public int getWidth()
	{
		return _width;
	}
	public int getHeight()
	{
		return _height;
	}
	public String getTileMimeType()
	{
		return _tileMimeType;
	}
	public int getTileSize()
	{
		return _tileSize;
	}
	public int getTileCount()
	{
		return _tileCount;
	}
}
