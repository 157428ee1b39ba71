package com.melnofen.android.mosaic_shared.maps;

import android.content.Context;

import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.network.StorageLocation;
import com.melnofen.android.core.util.NumberUtils;
import com.melnofen.android.mosaic_shared.request.MosaicTargetHost;
import com.melnofen.android.mosaic_shared.util.MosaicCallBuilderUtil;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.util.Vector;

public class MapUtil
{
    /**
     * The data root for the map. This is relative to internal storage folder for mosaic.
     */
    public static final String MAP_DATA_ROOT = "map_data_root";

    /**
     * The name of the map config file retrieved from the server. This is a .plist file in XML format.
     */
    public static final String MAP_CONFIG_NAME = "map_config.xml";

    /**
     * Get the file object of the directory where map data and plists are stored
     */
    public static File getMapDataRootDirectory(Context context)
    {
        // getDir creates the directory if it is missing, so callers can write into it directly.
        // MODE_PRIVATE keeps it within this app.
        return context.getDir(MAP_DATA_ROOT, Context.MODE_PRIVATE);
    }

    /**
     * Returns the RequestCallSpec for the plist in internal storage.
     * This is retrieved with MapCustomMapResponseHandler
     */
    public static RequestCallSpec getMapsPListInternalStorageCall(Context context, String fileUrl) {
        // The given name is resolved against the map data root, so a relative name such as
        // MAP_CONFIG_NAME becomes an absolute path in app storage.
        fileUrl = new File(getMapDataRootDirectory(context), fileUrl).getAbsolutePath();

        return MosaicCallBuilderUtil.getRequestCallSpec(
                MapCustomMapResponse.class,
                new MapCustomMapResponseHandler(
                        MapViewObject.getFactory(),
                        MapInitialBounds.getFactory(),
                        MapBounds.getFactory(),
                        MapCustomMapParameters.getFactory(),
                        MapTrainingParameters.getFactory(),
                        MapSize.getFactory(),
                        MapCustomGrid.getFactory()),
                fileUrl, null, context, StorageLocation.INTERNAL_STORAGE, "GET", Integer.valueOf(1), true);
    }

    /**
     * Construct the RequestCallSpec for the "maps as plist" from the server
     * This is retrieved with MapCustomMapResponseHandler
     */
    public static RequestCallSpec getMapsPListWebCall(Context context){
        return MosaicCallBuilderUtil.getRequestCallSpec(
                MapCustomMapResponse.class,
                new MapCustomMapResponseHandler(
                        MapViewObject.getFactory(),
                        MapInitialBounds.getFactory(),
                        MapBounds.getFactory(),
                        MapCustomMapParameters.getFactory(),
                        MapTrainingParameters.getFactory(),
                        MapSize.getFactory(),
                        MapCustomGrid.getFactory()),
                "maps/mapsdata", null, context, MosaicTargetHost.PORTAL, "GET", Integer.valueOf(1), true);
    }

    /**
     * Edges are inclusive: a point exactly on any border counts as inside.
     */
    public static boolean isInBounds(MapConfiguration mapConfig, double lat, double lng){

        return lat >= mapConfig.getBottomLatitude() &&
                lat <= mapConfig.getTopLatitude() &&
                lng >= mapConfig.getLeftLongitude() &&
                lng <= mapConfig.getRightLongitude();

    }

    public static boolean isInBounds(MapConfig mapConfig, double lat, double lng) {
        return lat >= mapConfig.getBounds().getLatitudeSouth() &&
                lat <= mapConfig.getBounds().getLatitudeNorth() &&
                lng >= mapConfig.getBounds().getLongitudeWest() &&
                lng <= mapConfig.getBounds().getLongitudeEast();
    }

    /**
     * Returns every entry of pins within 0.0001 degrees of pin on both axes, in their original
     * order. Pin itself is included if it is in the list, and an empty list gives an empty result.
     */
    public static Vector<MapPoint> getNearbyPoints(MapPoint pin, Vector<? extends MapPoint> pins) {

        //build the array of pins
        Vector<MapPoint> nearbyPins = new Vector<>();

        //get the point we are looking for
        LatLng point = new LatLng(pin.getLat(), pin.getLon());

        //compare equality, add the point if its equal
        for(MapPoint p : pins)
            if(compareLatLng(point, new LatLng(p.getLat(), p.getLon()), 0.0001))
                nearbyPins.add(p);

        return nearbyPins;
    }

    /**
     * Compare two LatLng pairs with a very low delta
     * @return true if equal, false if if not
     */
    public static boolean compareLatLng(LatLng a, LatLng b) {
        return compareLatLng(a, b, 0.000001);
    }

    /**
     * This is a square test, not a circular one: each axis is checked on its own, and a difference
     * exactly equal to mDelta still matches.
     */
    public static boolean compareLatLng(LatLng a, LatLng b, double mDelta) {
        return Math.abs(a.latitude - b.latitude) <= mDelta &&
                Math.abs(a.longitude - b.longitude) <= mDelta;
    }

    /**
     * Get the distance between two LatLng pairs, or -1 if either is null
     */
    public static double distance(LatLng from, LatLng to, int decimalPlaces) {

        // A distance is never negative, so -1 cannot be mistaken for a real result.
        if(from == null || to == null)
            return -1;

        double lat1 = from.latitude;
        double lon1 = from.longitude;
        double lat2 = to.latitude;
        double lon2 = to.longitude;

        // This uses the spherical law of cosines: the central angle between the points comes from
        // both latitudes and the longitude difference.
        double deg = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) +
                Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(deg));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        // Degrees of arc times 60 gives nautical miles, and times 1.1515 gives statute miles, so
        // one degree is about 69.09 miles.
        dist = dist * 60 * 1.1515;
        return NumberUtils.roundDouble(dist, decimalPlaces);
    }

    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

}
