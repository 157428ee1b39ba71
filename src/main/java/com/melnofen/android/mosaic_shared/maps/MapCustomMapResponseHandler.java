/*
 * Builds map configurations from an XML response as the base handler reports tags. An opening
 * structured tag asks its factory for a blank bean, and each closing leaf tag stores its text into
 * a scalar field chosen by the parent tag. When a structured element closes, its setAll receives
 * those scalars or the finished child beans, and then the scalars are cleared. Children close
 * before their parent, so each parent's setAll gets children that are already filled. getResult
 * wraps the collected maps.
 */
package com.melnofen.android.mosaic_shared.maps;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.parse.ErrorEventFactory;
import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.core.parse.XmlResponseHandler;
import com.melnofen.android.core.util.NumberUtils;

import java.util.Hashtable;

import org.xml.sax.Attributes;

public class MapCustomMapResponseHandler extends XmlResponseHandler implements ErrorEventFactory
{
	// Factories
	private BeanFactory _mpMapFactory = null;
	/**
	 * doStartTag casts each factory's product, so every factory must return the matching bean
	 * type, or a ClassCastException follows.
	 */
	private BeanFactory _mpInitialBoundsFactory = null;
	private BeanFactory _mpBoundsFactory = null;
	private BeanFactory _mpCustomMapParametersFactory = null;
	private BeanFactory _mpMapTrainingParametersFactory = null;
	private BeanFactory _mpSizeFactory = null;
	private BeanFactory _mpGridFactory = null;

	// Tracking
	private ObjectVector _mpMaps = new ObjectVector();
	/**
	 * Every finished map is added to both collections: the vector keeps document order and the
	 * table keys maps by name.
	 */
	private Hashtable<String,MapConfig> _campusMap = new Hashtable<String,MapConfig>();
	/**
	 * These current-bean references are not reset after use. A parent whose child element is
	 * absent picks up the child built for an earlier map, or null if none was built.
	 */
	private MapConfig _currMPMap = null;
	private MapInitialBounds _currMPInitialBounds = null;
	private MapBounds _currMPBounds = null;
	private MapCustomMapParameters _currMPCustomMapParameters = null;
	private MapTrainingParameters _currMPMapTrainingParameters = null;
	private MapSize _currMPSize = null;
	/**
	 * A fresh vector starts at each grids tag, so each custom parameters object gets its own grid
	 * list.
	 */
	private ObjectVector _mpGrids = null;
	private MapCustomGrid _currMPGrid = null;

	// Values being parsed
	private String _id = null;
	/**
	 * Leaf text gathers here until the owning element closes. Tag names shared by two owners, such
	 * as scale, width, height and latSouth, use separate fields for each owner.
	 */
	private String _name = null;
	private String _type = null;
	private double _latitude = 0d;
	private double _longitude = 0d;
	private double _scale = 0d;
	private double _latitudeNorth = 0d;
	private double _longitudeEast = 0d;
	private double _latitudeSouth = 0d;
	private double _longitudeWest = 0d;
	private double _xFactor = 0d;
	private double _long1 = 0d;
	private double _x1 = 0d;
	private double _rFactor = 0d;
	private double _latSouth = 0d;
	private int _width = 0;
	private int _height = 0;
	private int _fileSize = 0;
	private float _minScale = 0f;
	private double _mpGridScale = 0d;
	private int _mpGridRows = 0;
	private int _mpGridColumns = 0;
	private int _mpGridWidth = 0;
	private int _mpGridHeight = 0;
	private String _mpGridTileMimeType = null;
	private int _mpGridTileSize = 0;
	private int _mpGridTileCount = 0;

	// Constructor
	public MapCustomMapResponseHandler(BeanFactory mpMapFactory, BeanFactory mpInitialBoundsFactory, BeanFactory mpBoundsFactory, BeanFactory mpCustomMapParametersFactory, BeanFactory mpMapTrainingParametersFactory, BeanFactory mpSizeFactory, BeanFactory mpGridFactory)
	{
		_mpMapFactory = mpMapFactory;
		_mpInitialBoundsFactory = mpInitialBoundsFactory;
		_mpBoundsFactory = mpBoundsFactory;
		_mpCustomMapParametersFactory = mpCustomMapParametersFactory;
		_mpMapTrainingParametersFactory = mpMapTrainingParametersFactory;
		_mpSizeFactory = mpSizeFactory;
		_mpGridFactory = mpGridFactory;
	}

	///////////////////////////
	//// Flushers
	//////////////////////////
	private void flushOutMPGridData()
	{
		// Resetting after each grid means a grid that lacks an element gets 0 or null for it, not
		// the previous grid's value.
		_mpGridScale = 0d;
		_mpGridRows = 0;
		_mpGridColumns = 0;
		_mpGridWidth = 0;
		_mpGridHeight = 0;
		_mpGridTileMimeType = null;
		_mpGridTileSize = 0;
		_mpGridTileCount = 0;
	}

	private void flushOutMPSizeData()
	{
		_width = 0;
		_height = 0;
		_fileSize = 0;
	}

	private void flushOutMPMapTrainingParametersData()
	{
		_xFactor = 0d;
		_long1 = 0d;
		_x1 = 0d;
		_rFactor = 0d;
		_latSouth = 0d;
	}

	private void flushOutMPBoundsData()
	{
		_latitudeNorth = 0d;
		_longitudeEast = 0d;
		_latitudeSouth = 0d;
		_longitudeWest = 0d;
	}

	private void flushOutMPInitialBoundsData()
	{
		_latitude = 0d;
		_longitude = 0d;
		_scale = 0d;
	}

	private void flushOutMPMapData()
	{
		// The name is cleared too, so each MPMap needs its own name element before it closes, or
		// the table's put fails on the null key.
		_id = null;
		_name = null;
		_type = null;
		_minScale = 0f;
	}

	///////////
	/////////// Parser
	///////////
	public void doStartTag(String tag,String tagPath,Attributes attributes)
	{
		// Only structured elements act here, and leaf and unknown tags are ignored. A repeated tag
		// replaces the current bean of that type.
		if (tag.equals("MPMap"))
		{	_currMPMap = (MapConfig)_mpMapFactory.newBean(); }
		else if (tag.equals("MPInitialBounds"))
		{	_currMPInitialBounds = (MapInitialBounds)_mpInitialBoundsFactory.newBean(); }
		else if (tag.equals("MPBounds"))
		{	_currMPBounds = (MapBounds)_mpBoundsFactory.newBean(); }
		else if (tag.equals("MPCustomMapParameters"))
		{	_currMPCustomMapParameters = (MapCustomMapParameters)_mpCustomMapParametersFactory.newBean(); }
		else if (tag.equals("MPMapTrainingParameters"))
		{	_currMPMapTrainingParameters = (MapTrainingParameters)_mpMapTrainingParametersFactory.newBean(); }
		else if (tag.equals("MPSize"))
		{	_currMPSize = (MapSize)_mpSizeFactory.newBean(); }
		else if (tag.equals("grids"))
		{	_mpGrids = new ObjectVector(); }
		else if (tag.equals("MPGrid"))
		{	_currMPGrid = (MapCustomGrid)_mpGridFactory.newBean(); }
	}

	/**
	 * The first chain finishes a structured element that just closed. The second stores a leaf's
	 * text according to its parent, so scale goes to different fields under MPInitialBounds and
	 * MPGrid.
	 */
	public void doEndTag(String currTag,String parentTag,String charData)
	{
		// Set the values for the object whose tag just closed
		if (currTag.equals("MPMap"))
		{
			// The Google zoom level is 17 for every map, whatever the document holds.
			_currMPMap.setAll(_id, _name, _type, _currMPInitialBounds,_currMPBounds,_minScale,_currMPCustomMapParameters,17);
			_mpMaps.add(_currMPMap);

            // A duplicate name overwrites the table entry, while the vector keeps both maps.
            _campusMap.put(_name,_currMPMap);

			flushOutMPMapData();
		}
		else if (currTag.equals("MPInitialBounds"))
		{
			_currMPInitialBounds.setAll(_latitude, _longitude, _scale);
			flushOutMPInitialBoundsData();
		}
		else if (currTag.equals("MPBounds"))
		{
			_currMPBounds.setAll(_latitudeNorth, _longitudeEast, _latitudeSouth, _longitudeWest);
			flushOutMPBoundsData();
		}
		else if (currTag.equals("MPCustomMapParameters"))
		{
			// Nothing is flushed here, because the closing tags of the children already cleared
			// their own scalars.
			_currMPCustomMapParameters.setAll(_currMPMapTrainingParameters, _currMPSize, _mpGrids);
		}
		else if (currTag.equals("MPMapTrainingParameters"))
		{
			_currMPMapTrainingParameters.setAll(_xFactor, _long1, _x1, _rFactor, _latSouth);
			flushOutMPMapTrainingParametersData();
		}
		else if (currTag.equals("MPSize"))
		{
			_currMPSize.setAll(_width, _height, _fileSize);
			flushOutMPSizeData();
		}
		else if (currTag.equals("MPGrid"))
		{
			_currMPGrid.setAll(_mpGridScale, _mpGridRows, _mpGridColumns, _mpGridWidth, _mpGridHeight, _mpGridTileMimeType, _mpGridTileSize, _mpGridTileCount);
			// Grids are appended in document order; a grids tag must have opened earlier, or
			// _mpGrids is still null.
			_mpGrids.add(_currMPGrid);
			flushOutMPGridData();
		}

		// Set the values for the properties for the parent objects
		if (parentTag.equals("MPMap"))
		{
			if (currTag.equals("id"))
			{ _id = charData; }
			else if (currTag.equals("name"))
			{ _name = charData; }
			else if (currTag.equals("type"))
			{ _type = charData; }
			else if (currTag.equals("minScale"))
			{ _minScale = NumberUtils.parseFloat(charData); }
		}
		else if (parentTag.equals("MPInitialBounds"))
		{
			if (currTag.equals("lat"))
			{ _latitude = NumberUtils.parseDouble(charData); }
			else if (currTag.equals("lng"))
			{ _longitude = NumberUtils.parseDouble(charData); }
			else if (currTag.equals("scale"))
			{ _scale = NumberUtils.parseDouble(charData); }
		}
		else if (parentTag.equals("MPBounds"))
		{
			// latSouth also appears under MPMapTrainingParameters, where it goes to _latSouth
			// instead.
			if (currTag.equals("latNorth"))
			{ _latitudeNorth = NumberUtils.parseDouble(charData); }
			else if (currTag.equals("lngEast"))
			{ _longitudeEast = NumberUtils.parseDouble(charData); }
			else if (currTag.equals("latSouth"))
			{ _latitudeSouth = NumberUtils.parseDouble(charData); }
			else if (currTag.equals("lngWest"))
			{ _longitudeWest = NumberUtils.parseDouble(charData); }
		}
		else if (parentTag.equals("MPMapTrainingParameters"))
		{
			if (currTag.equals("xFactor"))
			{ _xFactor = NumberUtils.parseDouble(charData); }
			else if (currTag.equals("long1"))
			{ _long1 = NumberUtils.parseDouble(charData); }
			else if (currTag.equals("x1"))
			{ _x1 = NumberUtils.parseDouble(charData); }
			else if (currTag.equals("rFactor"))
			{ _rFactor = NumberUtils.parseDouble(charData); }
			else if (currTag.equals("latSouth"))
			{ _latSouth = NumberUtils.parseDouble(charData); }
		}
		else if (parentTag.equals("MPSize"))
		{
			if (currTag.equals("width"))
			{ _width = NumberUtils.parseInt(charData); }
			else if (currTag.equals("height"))
			{ _height = NumberUtils.parseInt(charData); }
			else if (currTag.equals("fileSize"))
			{ _fileSize = NumberUtils.parseInt(charData); }
		}
		else if (parentTag.equals("MPGrid"))
		{
			// This scale belongs to the grid; the scale of the initial view is read under
			// MPInitialBounds.
			if (currTag.equals("scale"))
			{ _mpGridScale = NumberUtils.parseDouble(charData); }
			else if (currTag.equals("rows"))
			{ _mpGridRows = NumberUtils.parseInt(charData); }
			else if (currTag.equals("columns"))
			{ _mpGridColumns = NumberUtils.parseInt(charData);	}
			else if (currTag.equals("width"))
			{ _mpGridWidth = NumberUtils.parseInt(charData); }
			else if (currTag.equals("height"))
			{ _mpGridHeight = NumberUtils.parseInt(charData);	}
			else if (currTag.equals("tileMimeType"))
			{ _mpGridTileMimeType = charData; }
			else if (currTag.equals("tileSize"))
			{ _mpGridTileSize = NumberUtils.parseInt(charData);	}
			else if (currTag.equals("tileCount"))
			{ _mpGridTileCount = NumberUtils.parseInt(charData); }
		}
	}

	//////////////////////////
	////////// Response 
	////////////////////////
	public Object getResult()
	{
		// Each call builds a new response over the same live collections, so any later parsing
		// changes what the returned response holds.
		return new MapCustomMapResponse(_mpMaps,_campusMap);
	}

	// *** ERROR EVENT FACTORY ***
	public RequestFailure getErrorEvent(Object source, Throwable exception) 
	{
		// Wraps the source and cause in MapCustomMapResponse.Error.
		return new MapCustomMapResponse.Error(source, exception);
	}
}
