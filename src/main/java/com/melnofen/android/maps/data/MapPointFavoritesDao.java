/*
 * Keeps favorite map points in a local SQLite database across three tables: one row per point,
 * named groups keyed by point id and group number, and label/value attributes keyed by point id
 * and group number. Callers write a favorite with insertBuilding, then insertGroup and
 * insertAttribute for each group and attribute. loadMyFavorites reads them back into MapPoint
 * objects with nested attribute groups, limited to the selected map and the current campus. One
 * shared instance owns the open helper, and releaseDb closes it. Inserts, deletes and queries go
 * through methods inherited from the base DAO.
 */
package com.melnofen.android.maps.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.maps.activity.MapsMapSelectorActivity;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.BaseFavoritableDao;
import com.melnofen.android.mosaic_shared.data.TCAttribute;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.maps.MapPoint;

import java.util.List;

public class MapPointFavoritesDao extends BaseFavoritableDao<MapPoint>
{
    /**
     * Shared instance created on the first call to getBuildingDBAdapter; later calls reuse it and
     * ignore their context argument.
     */
    private static MapPointFavoritesDao _instance = null;

    /**
     * Creates the instance lazily, so the first caller's context is the one kept for the helper
     * and for campus lookups.
     */
    public static MapPointFavoritesDao getBuildingDBAdapter(Context context)
    {
        if (_instance == null)
        {
            _instance = new MapPointFavoritesDao(context);
        }

        return _instance;
    }

    @Override
    public void releaseDb()
    {
        // Closes the helper's database, but the instance itself stays cached and is still returned
        // by later getBuildingDBAdapter calls.
        _helper.close();
    }

    // tables
    public static final String BUILDING_TABLE   = "Building";
    /**
     * Group and attribute rows link to a point only through its id value; no foreign keys are
     * declared, so deleteBuilding removes related rows with its own deletes.
     */
    public static final String GROUP_TABLE  = "Building_Group";
    public static final String ATTRIBUTE_TABLE = "Building_Attribute";

    // BUILDING TABLE
    public static final String BUILDING_ID      = "id";
    public static final String BUILDING_NAME    = "name";
    public static final String BUILDING_LAT     = "latitude";
    public static final String BUILDING_LON     = "longitude";
    public static final String BUILDING_TYPE    = "type";
    public static final String BUILDING_MAP_ID  = "map_id";
    public static final String BUILDING_CAMPUS_ID  = "campus_id";

    // GROUP TABLE
    public static final String GROUP_BUILDING_ID    = "id";
    public static final String GROUP_NAME           = "name";
    public static final String GROUP_NUMBER         = "number";

    // ATTRIBUTE TABLE
    public static final String ATTRIBUTE_BUILDING_ID    = "id";
    /**
     * Together with ATTRIBUTE_BUILDING_ID, this matches an attribute to the group row whose
     * GROUP_NUMBER holds the same value.
     */
    public static final String ATTRIBUTE_GROUP_NUM      = "group_number";
    public static final String ATTRIBUTE_LABEL          = "label";
    public static final String ATTRIBUTE_VALUE          = "value";
    public static final String ATTRIBUTE_URL            = "url";
    public static final String ATTRIBUTE_TYPE           = "type";

    private static final String DATABASE_NAME = "building_bookmarks.db";
    /**
     * Raising this runs DBHelper.onUpgrade on existing databases; version 1 files have no type
     * column.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Column lists used by the queries; the getColumnIndex lookups in loadMyFavorites depend on
     * these names being selected.
     */
    private static final String[] BUILDING_COLS = new String[] { BUILDING_ID, BUILDING_NAME, BUILDING_LAT, BUILDING_LON, BUILDING_TYPE, BUILDING_MAP_ID, BUILDING_CAMPUS_ID };
    private static final String[] GROUP_COLS  = new String[] { GROUP_NAME, GROUP_BUILDING_ID, GROUP_NUMBER };
    private static final String[] ATTR_COLS = new String[] { ATTRIBUTE_BUILDING_ID, ATTRIBUTE_GROUP_NUM, ATTRIBUTE_LABEL, ATTRIBUTE_VALUE, ATTRIBUTE_URL, ATTRIBUTE_TYPE };

    /**
     * Kept so getAllBuildings can read the current campus.
     */
    private Context _context = null;

    private MapPointFavoritesDao(Context context)
    {
        _helper = new DBHelper(context);
        _context = context;
    }



    /**
     * An inner, non-static class, so its constructor can call getCampusPrefix on the enclosing
     * DAO.
     */
    private class DBHelper extends SQLiteOpenHelper
    {

        public DBHelper(Context context)
        {
            // The file name is getCampusPrefix() followed by DATABASE_NAME, so each distinct
            // prefix gets its own database file.
            super(context, getCampusPrefix() + DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // Point ids are the primary key, so a second insert with the same id violates the
            // constraint instead of adding a row.
            db.execSQL("CREATE TABLE " + BUILDING_TABLE + " (" +
                                BUILDING_ID         + " TEXT PRIMARY KEY," +
                                BUILDING_MAP_ID     + " TEXT," +
                                BUILDING_CAMPUS_ID  + " TEXT," +
                                BUILDING_NAME       + " TEXT," +
                                BUILDING_TYPE       + " TEXT," +
                                BUILDING_LAT        + " NUMERIC," +
                                BUILDING_LON        + " NUMERIC);" );

            // Groups have no key, so duplicate rows are allowed and each one is loaded as a
            // separate group.
            db.execSQL("CREATE TABLE " + GROUP_TABLE + " (" +
                                GROUP_NAME + " TEXT," +
                                GROUP_BUILDING_ID + " TEXT," +
                                GROUP_NUMBER + " NUMERIC);" );

            db.execSQL("CREATE TABLE " + ATTRIBUTE_TABLE + " (" +
                                ATTRIBUTE_LABEL         + " TEXT," +
                                ATTRIBUTE_TYPE          + " NUMERIC," +
                                ATTRIBUTE_URL           + " TEXT," +
                                ATTRIBUTE_VALUE         + " TEXT," +
                                ATTRIBUTE_BUILDING_ID   + " TEXT," +
                                ATTRIBUTE_GROUP_NUM     + " NUMERIC);" );
        }

        /**
         * Only the step from version 1 exists: it adds the type column and sets every existing row
         * to 'TYPE_BUILDING', so older favorites load with a type instead of null.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            if (oldVersion <= 1) {
                // add building type column
                db.execSQL("ALTER TABLE " + BUILDING_TABLE + " ADD COLUMN " + BUILDING_TYPE + " TEXT");
                db.execSQL("UPDATE " + BUILDING_TABLE + " SET " + BUILDING_TYPE + " = 'TYPE_BUILDING'");
            }
        }
    }

    /**
     * Writes one point row with lat and lon stored as NUMERIC, and returns the inherited
     * insertOrThrow result.
     */
    public long insertBuilding( String buildingID,
                                String buildingName,
                                double lat,
                                double lon,
                                String type,
                                String mapId,
                                String campusId)
    {
        ContentValues values = new ContentValues();
        values.put(BUILDING_ID, buildingID);
        values.put(BUILDING_NAME, buildingName);
        values.put(BUILDING_LAT, lat);
        values.put(BUILDING_LON, lon);
        values.put(BUILDING_TYPE, type);
        values.put(BUILDING_MAP_ID, mapId);
        values.put(BUILDING_CAMPUS_ID, campusId);

        return insertOrThrow(BUILDING_TABLE, null, values);
    }

    /**
     * number is the key that attributes use, through insertAttribute's groupNum, to join to this
     * group.
     */
    public long insertGroup(String name, String buildingID, int number)
    {
        ContentValues values = new ContentValues();
        values.put(GROUP_NAME, name);
        values.put(GROUP_BUILDING_ID, buildingID);
        values.put(GROUP_NUMBER, number);

        return insertOrThrow(GROUP_TABLE, null, values);
    }

    public long insertAttribute(String buildingID, int groupNum, String label, String value, String url, int type)
    {
        ContentValues values = new ContentValues();
        values.put(ATTRIBUTE_BUILDING_ID, buildingID);
        values.put(ATTRIBUTE_GROUP_NUM, groupNum);
        values.put(ATTRIBUTE_LABEL, label);
        values.put(ATTRIBUTE_VALUE, value);
        values.put(ATTRIBUTE_URL, url);
        values.put(ATTRIBUTE_TYPE, type);

        return insertOrThrow(ATTRIBUTE_TABLE, null, values);
    }

    /**
     * Removes the point row and every group and attribute with the same id, and returns the sum of
     * the three delete counts; for example, 1 point, 2 groups and 5 attributes give 8.
     */
    public int deleteBuilding(String buildingID)
    {
        int rowsDeleted = 0;
        // String.valueOf turns a null id into the text "null" instead of passing null as a bind
        // argument.
        String[] whereArgs = new String[] { String.valueOf(buildingID) };

        // Delete the building together with its groups and attributes
        rowsDeleted += delete(BUILDING_TABLE, BUILDING_ID + "=?", whereArgs);
        rowsDeleted += delete(GROUP_TABLE, GROUP_BUILDING_ID + "=?", whereArgs);
        rowsDeleted += delete(ATTRIBUTE_TABLE, ATTRIBUTE_BUILDING_ID + "=?", whereArgs);

        return rowsDeleted;
    }

    /**
     * Returns null when MapsMapSelectorActivity has no selected map. Otherwise it runs a distinct
     * query for points that match both the selected map id and the current campus id.
     */
    public Cursor getAllBuildings()
    {
        String whereStatement = null;
        Cursor cursor = null;

        if (MapsMapSelectorActivity.getSelectedMap() != null) {

            String currentMapId = MapsMapSelectorActivity.getSelectedMap().getId();
            String currentCampusId = AppDescriptor.getAppDescriptor(_context).getCurrentCampus().getCampusID();
            whereStatement = BUILDING_MAP_ID + "=? AND " + BUILDING_CAMPUS_ID + "=?";
            String[] whereArgs = new String[] { String.valueOf(currentMapId), String.valueOf(currentCampusId) };
            cursor = query(true, BUILDING_TABLE, BUILDING_COLS, whereStatement, whereArgs, null, null, null, null);
        }
        return cursor;
    }

    public Cursor getBuilding(String buildingID)
    {
        String whereStatement = BUILDING_ID + "=?";
        return query(true, BUILDING_TABLE, BUILDING_COLS, whereStatement, new String[] { String.valueOf(buildingID) }, null, null, null, null);
    }

    public Cursor getAllGroupsForBuilding(String buildingID)
    {
        String whereStatement = GROUP_BUILDING_ID + "=?";
        return query(true, GROUP_TABLE, GROUP_COLS, whereStatement, new String[] { String.valueOf(buildingID) }, null, null, null, null);
    }

    /**
     * group is an int, so it is joined into the clause directly, while buildingID is bound as an
     * argument.
     */
    public Cursor getAllAttributesForGroup(String buildingID, int group)
    {
        String whereStatement = ATTRIBUTE_BUILDING_ID + "=? AND " + ATTRIBUTE_GROUP_NUM + "=" + group;

        return query(true, ATTRIBUTE_TABLE, ATTR_COLS, whereStatement, new String[] { String.valueOf(buildingID) }, null, null, null, null);
    }

    /**
     * Builds each result by nesting three cursors: every point row queries that point's groups,
     * and every group queries the attributes with the same point id and group number. The group
     * and attribute cursors are closed before they are replaced on each pass, and the finally
     * block closes whatever is still open. Any exception is logged and the points built so far are
     * returned, so a failure gives a partial or empty list rather than a throw.
     */
    @Override
    public synchronized List<MapPoint> loadMyFavorites() 
    {
        Cursor buildingCursor = null;
        Cursor attributeCursor = null;
        Cursor groupCursor = null;

        List<MapPoint> buildings = CollectionUtils.newList();

        try
        {
            buildingCursor = getAllBuildings();

            // A null cursor (no map selected) or an empty one leaves the list empty.
            if(buildingCursor != null && buildingCursor.moveToFirst())
            {
                do 
                {
                    MapPoint currentBuilding = new MapPoint();
                
                    currentBuilding.setID(buildingCursor.getString(buildingCursor.getColumnIndex(MapPointFavoritesDao.BUILDING_ID)));
                    currentBuilding.setLat(buildingCursor.getDouble(buildingCursor.getColumnIndex(MapPointFavoritesDao.BUILDING_LAT)));
                    currentBuilding.setLon(buildingCursor.getDouble(buildingCursor.getColumnIndex(MapPointFavoritesDao.BUILDING_LON)));
                    currentBuilding.setType(buildingCursor.getString(buildingCursor.getColumnIndex(MapPointFavoritesDao.BUILDING_TYPE)));
                    currentBuilding.setName(buildingCursor.getString(buildingCursor.getColumnIndex(MapPointFavoritesDao.BUILDING_NAME)));
                    currentBuilding.setMapID(buildingCursor.getString(buildingCursor.getColumnIndex(MapPointFavoritesDao.BUILDING_MAP_ID)));
                    currentBuilding.setCampusID(buildingCursor.getString(buildingCursor.getColumnIndex(MapPointFavoritesDao.BUILDING_CAMPUS_ID)));

                    // Closes the previous point's group cursor before the next query replaces the
                    // reference, so at most one group cursor is open at a time.
                    if (null != groupCursor)
                    {
                        groupCursor.close();
                        groupCursor = null;
                    }
                    
                    groupCursor = getAllGroupsForBuilding( currentBuilding.getID() );
                    if (null != groupCursor && groupCursor.moveToFirst())
                    {
                        do
                        {
                            TCAttributeGroup attrGroup = new TCAttributeGroup();
                            attrGroup.setName(groupCursor.getString(groupCursor.getColumnIndex(MapPointFavoritesDao.GROUP_NAME)));
                            
                            // Passed to getAllAttributesForGroup to select only this group's
                            // attributes.
                            int groupId = groupCursor.getInt(groupCursor.getColumnIndex(MapPointFavoritesDao.GROUP_NUMBER));

                            if (null != attributeCursor)
                            {
                                attributeCursor.close();
                                attributeCursor = null;
                            }
                            
                            attributeCursor = getAllAttributesForGroup(currentBuilding.getID(), groupId);
                            if (null != attributeCursor && attributeCursor.moveToFirst())
                            {
                                do
                                {
                                    TCAttribute attr = new TCAttribute();
                                    attr.setLabel(attributeCursor.getString(attributeCursor.getColumnIndex(MapPointFavoritesDao.ATTRIBUTE_LABEL)));
                                    attr.setUrl(attributeCursor.getString(attributeCursor.getColumnIndex(MapPointFavoritesDao.ATTRIBUTE_URL)));
                                    attr.setValue(attributeCursor.getString(attributeCursor.getColumnIndex(MapPointFavoritesDao.ATTRIBUTE_VALUE)));
                                    attr.setType(attributeCursor.getInt(attributeCursor.getColumnIndex(MapPointFavoritesDao.ATTRIBUTE_TYPE)));
                                    attrGroup.getAttributes().add(attr);
                                }
                                while(attributeCursor.moveToNext());
                            }

                            // A group is added even when it has no attributes.
                            currentBuilding.getTCAttributeData().add(attrGroup);
                        }
                        while (groupCursor.moveToNext());
                    }

                    // Points are added in the order the building cursor returns them, each one
                    // only after all its groups are attached.
                    buildings.add(currentBuilding);
                }
                while (buildingCursor.moveToNext());
            }

        }
        catch (Exception e)
        {
            // Only the message is logged, and the partial list is still returned below.
            Logger.error("Error in loadMyFavorites: " + e.getMessage());
        }
        finally
        {
            if (buildingCursor != null)
            {
                buildingCursor.close();
            }

            if (attributeCursor != null)
            {
                attributeCursor.close();
            }

            if (groupCursor != null)
            {
                groupCursor.close();
            }
        }

        return buildings;
    }

    @Override
    public List<MapPoint> loadMyHistory()
    {
        return null;
    }
}
