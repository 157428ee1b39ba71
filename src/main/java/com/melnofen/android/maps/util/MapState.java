/*
 * Holds map-related state in static fields shared across the process: a list of campuses whose
 * building list was requested, and a map from prefixed tile directory names to File objects. Add
 * and lookup build the key as _prefix+tileDir, so a prefix set after entries were added hides them
 * under lookup.
 */
package com.melnofen.android.maps.util;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class MapState
{
    private static ConcurrentHashMap<String, File> _mapDirectories = new ConcurrentHashMap<String, File>();
    /**
     * Duplicates are appended again, and contains only checks presence.
     */
    private static ArrayList<String> _mapBuildingListRequested = new ArrayList<String>();
    private static String _prefix;
    
    public static void addMapBuildingListRequested(String campus)
    {
        _mapBuildingListRequested.add(campus);
    }
    
    /**
     * Returns true as soon as the campus was passed to addMapBuildingListRequested.
     */
    public static boolean isMapBuildingListDownloaded(String campus)
    {
        return _mapBuildingListRequested.contains(campus);
    }
    
    public static void setMapTileDirPrefix(String prefix)
    {
        _prefix = prefix;
    }
    
    public static void clearMapTileDirectories()
    {
        _mapDirectories.clear();
    }
    
    public static void addMapTileDirectory(String tileDir, File file)
    {
        // If no prefix was set, concatenation uses the text "null", so tileDir "a" gives key
        // "nulla".
        _mapDirectories.put(_prefix+tileDir, file);
    }
    
    public static File getMapTileDirectory(String tileDir)
    {
        return _mapDirectories.get(_prefix+tileDir);
    }
}
