package com.melnofen.android.mosaic_shared.maps;

/**
 * A base class for representing the zoom level of a set of map tiles.
 */
public class MapZoomLevel {

    protected MapConfigInterface _data;

    public String filenamePrefix; //the filename of the tiles of this zoom level e.g. zoom_level_0_ ==> zoom_level_0_0_0.png ==> zoom_level_0_prefix_rowIndex_colIndex.png
    public int tileSize; //the height and width of tiles
    public final MapXYDimension nTiles; //the number of tiles, a height x width e.g. 3 rows and 5 colunms
    public final MapXYDimension mapSize; //the size of the map represented by these tiles, a height x a width

    public MapZoomLevel(MapConfigInterface mMapConfig) {
        _data = mMapConfig;

        nTiles = new MapXYDimension();
        mapSize = new MapXYDimension();
    }

    /**
     * default constructor
     */
    public MapZoomLevel() {
        nTiles = new MapXYDimension();
        mapSize = new MapXYDimension();
    }

    @Override
    public String toString() {
        return "GenericZoomLevel{" +
                "_data=" + _data +
                ", filenamePrefix='" + filenamePrefix + '\'' +
                ", tileSize=" + tileSize +
                ", nTiles=" + nTiles +
                ", mapSize=" + mapSize +
                '}';
    }
}
