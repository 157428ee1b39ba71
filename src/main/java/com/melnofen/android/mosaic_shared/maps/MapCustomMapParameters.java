/*
 * Groups the extra data of a custom map: training parameters, image size and a vector of grids.
 * getFactory creates it blank, and one setAll call fills it.
 */
package com.melnofen.android.mosaic_shared.maps;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.ObjectVector;

public class MapCustomMapParameters
{
	// Properties
	private MapTrainingParameters _trainingParameters;
	private MapSize _size;
	private ObjectVector _grids;

	// Constructor
	public MapCustomMapParameters()
	{

	}

	// Bean Factory
	public static BeanFactory getFactory()
	{
		return new BeanFactory()
		{
			public Object newBean()
			{
				return new MapCustomMapParameters();
			}
		};
	}

	// Bean Setter
	public void setAll(MapTrainingParameters trainingParameters, MapSize size, ObjectVector grids)
	{
		_trainingParameters = trainingParameters;
		_size = size;
		// The grids vector is kept by reference, so entries added to it later also show up here.
		_grids = grids;
	}

	// Getters
	public MapTrainingParameters getTrainingParameters()
	{
		return _trainingParameters;
	}
	public MapSize getSize()
	{
		return _size;
	}
	public ObjectVector getGrids()
	{
		return _grids;
	}
}
