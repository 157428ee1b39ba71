/*
 * Stores buildings, places and place categories as rows of one SQLite table and serves them
 * through a content provider, each row tagged with a type and a map name. Callers insert rows and
 * then call setMapDataLoaded for that map. The two search-suggestion branches of query return
 * nothing until the map's id is in that shared static set, and waitForDataToLoad polls the same
 * set. Query picks its SQL from the URI's last path segment, which the uriFor* helpers set. Rows
 * with an empty map name match every map. The authority that the URI helpers read is only set once
 * onCreate has run.
 */
package com.melnofen.android.maps.providers;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.activity.MapsMapSelectorActivity;

import java.util.Set;

/**
 * Content provider that answers search queries against a SQLite database populated with buildings.
 */
public class BuildingListProvider extends ContentProvider {

    /** Supporting content provider information */
    public static String BUILDING_LIST_PROVIDER_AUTHORITY;
    /**
     * Returned by getType for every URI, whatever its path.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.item/" + "vnd.central.maps";

    /**
     * Drawable resource ids that callers can use for each row type; nothing in this class reads
     * them.
     */
    public static final int ICON_BUILDING = R.drawable.menu_building;
    public static final int ICON_PLACE = R.drawable.menu_place;
    public static final int ICON_PLACE_CATEGORY = R.drawable.menu_placecategory;

    /** Query parameters */
    public static final String URI_PARAM_NAME = "URI_PARAM_NAME";
    /**
     * Query parameter names read back with getQueryParameter in query.
     */
    public static final String URI_PARAM_TYPE = "URI_PARAM_TYPE";
    public static final String URI_PARAM_PLACE_CATEGORY = "URI_PARAM_PLACE_CATEGORY";
    public static final String URI_PARAM_KEYWORD = "URI_PARAM_KEYWORD";
    /**
     * Last path segments that query compares against to choose which SQL to run.
     */
    public static final String URI_PATH_POINT_NAME = "URI_PATH_POINT_NAME";
    public static final String URI_PATH_PLACE_CATEGORY = "URI_PATH_PLACE_CATEGORY";
    public static final String URI_PATH_ALL_PLACE_CATEGORIES = "URI_PATH_ALL_PLACE_CATEGORIES";
    public static final String URI_PATH_KEYWORD = "URI_PATH_KEYWORD";
    /**
     * Matches the path the Android search framework uses for suggestion queries; a URI ending
     * exactly in this segment returns the default place categories.
     */
    public static final String URI_PATH_SUGGESTION = "search_suggest_query";
    /**
     * Values stored in COLUMN_TYPE and matched as literals in the WHERE clauses of query.
     */
    public static final String TYPE_BUILDING = "TYPE_BUILDING";
    public static final String TYPE_PLACE = "TYPE_PLACE";
    public static final String TYPE_PLACE_CATEGORY = "TYPE_PLACE_CATEGORY";
    public static final String URI_PARAM_MAP = "URI_PARAM_MAP";

	/** Data fields */
    public static final String BUILDING_TABLE = "BUILDING_TABLE";
	/**
	 * Android list and search suggestion cursors expect an _id column, so the two suggestion
	 * queries select it.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_API_ID = "COLUMN_API_ID";
    public static final String COLUMN_TYPE = "COLUMN_TYPE";
    public static final String COLUMN_LAT = "COLUMN_LAT";
	public static final String COLUMN_LNG = "COLUMN_LNG";
    public static final String COLUMN_OPEN = "COLUMN_OPEN";
    /**
     * The constant's name differs from the actual column name CAMPUS_NAME; an empty value makes a
     * row match every map in each query.
     */
    public static final String COLUMN_MAP_NAME = "CAMPUS_NAME";
    public static final String COLUMN_PLACE_CATEGORY_ID = "COLUMN_PLACE_CATEGORY_ID";
    /**
     * These three names are the columns the Android search framework reads from suggestion
     * cursors.
     */
    public static final String COLUMN_SUGGEST_TEXT = "suggest_text_1";
    public static final String COLUMN_SUGGEST_ICON = "suggest_icon_1";
    public static final String COLUMN_INTENT_DATA = "suggest_intent_data";

    /** Database information*/
    public static final String DATABASE_NAME = "bulding_list";
    /**
     * onUpgrade has steps for databases created at versions 1 and 2; raising this number needs a
     * matching step there.
     */
    private static final int DATABASE_VERSION = 3;

    /** Keeps track of which map data has already been loaded into the Content Provider DB */
    private static Set<String> _mapDataLoaded = CollectionUtils.newSet();

    /**
     * SQL Database helper. For updating schema
     */
    private class DBHelper extends SQLiteOpenHelper {
        public DBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A fresh install gets the full version 3 schema here and skips onUpgrade; the inline
            // comments give the constant for each literal column name.
            String sql = "CREATE TABLE " + BUILDING_TABLE + " (" +
                    "_id INTEGER PRIMARY KEY," +
                    "suggest_text_1 TEXT," + // COLUMN_SUGGEST_TEXT
                    "suggest_intent_data TEXT," + // COLUMN_INTENT_DATA
                    "COLUMN_API_ID TEXT, " + // COLUMN_API_ID
                    "CAMPUS_NAME TEXT," + // COLUMN_MAP_NAME
                    "suggest_icon_1 TEXT," + // COLUMN_SUGGEST_ICON
                    "COLUMN_TYPE TEXT," +
                    "COLUMN_LAT TEXT," +
                    "COLUMN_LNG TEXT," +
                    "COLUMN_OPEN BOOLEAN," +
                    "COLUMN_PLACE_CATEGORY_ID TEXT)";

            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The steps are cumulative: a version 1 database runs both blocks, while a version 2
            // database runs only the second block.
            if (oldVersion <= 1) {
                db.execSQL("ALTER TABLE " + BUILDING_TABLE + " ADD COLUMN " + COLUMN_MAP_NAME + " TEXT");
                // Existing rows get an empty map name so that the "= ''" clause in every query
                // keeps returning them for any map.
                db.execSQL("UPDATE " + BUILDING_TABLE + " SET " + COLUMN_MAP_NAME + " = '' where " + COLUMN_MAP_NAME + " is null");
            }
            if (oldVersion <= 2) {
                db.execSQL("ALTER TABLE " + BUILDING_TABLE + " ADD COLUMN " + COLUMN_SUGGEST_ICON + " TEXT");
                db.execSQL("ALTER TABLE " + BUILDING_TABLE + " ADD COLUMN " + COLUMN_PLACE_CATEGORY_ID + " TEXT");
                db.execSQL("ALTER TABLE " + BUILDING_TABLE + " ADD COLUMN " + COLUMN_TYPE + " TEXT");
                db.execSQL("ALTER TABLE " + BUILDING_TABLE + " ADD COLUMN " + COLUMN_LAT + " TEXT");
                db.execSQL("ALTER TABLE " + BUILDING_TABLE + " ADD COLUMN " + COLUMN_LNG + " TEXT");
                db.execSQL("ALTER TABLE " + BUILDING_TABLE + " ADD COLUMN " + COLUMN_OPEN + " BOOLEAN");
                db.execSQL("ALTER TABLE " + BUILDING_TABLE + " ADD COLUMN " + COLUMN_API_ID + " TEXT");
            }
        }
    }

    /** SQLite database instance */
    private SQLiteDatabase _db = null;

    @Override
    public boolean onCreate() {
        /** Create database*/
        DBHelper dbHelper = new DBHelper(getContext());
        // Opening the writable database here runs DBHelper's onCreate or onUpgrade when the
        // provider starts.
        _db = dbHelper.getWritableDatabase();

        // The static URI helpers read this field, so they build URIs with a null authority until
        // the provider has been created.
        BUILDING_LIST_PROVIDER_AUTHORITY = getContext().getString(R.string.maps_buildinglist_authority_name);

        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The URI is ignored; selection applies to the whole table and returns the number of rows
        // removed.
        return _db.delete(BUILDING_TABLE, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return CONTENT_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (_db != null) {

            /** The icon is inserted as SQL null when missing */
            String icon = values.getAsString(COLUMN_SUGGEST_ICON);
            // Only the icon falls back to SQL null; every other missing value becomes an empty
            // string literal via getEscapedFromValues. For example, an insert without
            // COLUMN_MAP_NAME stores '' and the row then matches every map.
            icon = icon != null ? DatabaseUtils.sqlEscapeString(icon) : "null";

            /** Build SQL to handle inserting data into the database */
            String sql = "insert into " + BUILDING_TABLE +"(suggest_text_1, suggest_icon_1, COLUMN_TYPE, COLUMN_API_ID, " +
                    "COLUMN_PLACE_CATEGORY_ID, suggest_intent_data, COLUMN_LAT, COLUMN_LNG, COLUMN_OPEN, CAMPUS_NAME) values(" +
                    getEscapedFromValues(values, COLUMN_SUGGEST_TEXT) + ", " +
                    icon + ", " +
                    getEscapedFromValues(values, COLUMN_TYPE) + ", " +
                    getEscapedFromValues(values, COLUMN_API_ID) + ", " +
                    getEscapedFromValues(values, COLUMN_PLACE_CATEGORY_ID) + ", " +
                    getEscapedFromValues(values, COLUMN_INTENT_DATA) + ", " +
                    getEscapedFromValues(values, COLUMN_LAT) + ", " +
                    getEscapedFromValues(values, COLUMN_LNG) + ", " +
                    getEscapedFromValues(values, COLUMN_OPEN) + ", " +
                    getEscapedFromValues(values, COLUMN_MAP_NAME) + ");";

            // Values go straight into the SQL text, so each must already be a quoted literal; no
            // row URI is built for the caller.
            _db.execSQL(sql);
        }

        return null;
    }

    /**
     * Returns a ready-to-embed SQL literal: sqlEscapeString wraps the text in single quotes and
     * doubles inner quotes, so O'Neil becomes 'O''Neil', and a missing value becomes ''.
     */
    private static String getEscapedFromValues(ContentValues values, String column){

        // getAsString turns non-string values, such as a Boolean for COLUMN_OPEN, into their
        // toString text before quoting.
        return values.getAsString(column) != null ?
                DatabaseUtils.sqlEscapeString(values.getAsString(column)) : "''";

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor results = null;

        String sql = "";

        /** Make sure database exists */
        if (_db != null) {

            // This segment alone selects the branch below; the map parameter is bound into the map
            // clause of the four URI-driven queries.
            String lastUriSegment = uri.getLastPathSegment();
            String map = uri.getQueryParameter(URI_PARAM_MAP);

            results = null;

            /** Check what kind of query this is */
            if (lastUriSegment.compareTo(URI_PATH_POINT_NAME) == 0) {

                String name = uri.getQueryParameter(URI_PARAM_NAME);
                String type = uri.getQueryParameter(URI_PARAM_TYPE);

                // Grouping by position and name folds duplicate rows for the same point into one
                // result row.
                sql = "Select " +
                        COLUMN_API_ID + ", " +
                        COLUMN_SUGGEST_TEXT + ", " +
                        COLUMN_TYPE + ", " +
                        COLUMN_LAT + ", " +
                        COLUMN_LNG + ", " +
                        COLUMN_OPEN + " " +
                        "FROM " + BUILDING_TABLE + " " +
                        "Where " +
                        COLUMN_SUGGEST_TEXT + " = ? and " +
                        COLUMN_TYPE + " = ? and " +
                        "(" + COLUMN_MAP_NAME + " = ? or " + COLUMN_MAP_NAME + " = '' ) " +
                        "group by " +
                            COLUMN_LAT + ", " +
                        COLUMN_LNG + ", " +
                        COLUMN_SUGGEST_TEXT;

                // Name, type and map are bound as parameters, so they need no escaping.
                results = _db.rawQuery(sql, new String[]{name, type, map});
            }
            else if (lastUriSegment.compareTo(URI_PATH_PLACE_CATEGORY) == 0) {

                String placeCategoryId = uri.getQueryParameter(URI_PARAM_PLACE_CATEGORY);

                // Only TYPE_PLACE rows in the given category are returned, without grouping, so
                // duplicate rows all appear.
                sql = "Select " +
                        COLUMN_API_ID + ", " +
                        COLUMN_SUGGEST_TEXT + ", " +
                        COLUMN_TYPE + ", " +
                        COLUMN_LAT + ", " +
                        COLUMN_LNG + ", " +
                        COLUMN_OPEN + " " +
                        "FROM " + BUILDING_TABLE + " " +
                        "Where " +
                        "(" + COLUMN_TYPE + " = '" + TYPE_PLACE + "') " +
                        "and " + COLUMN_PLACE_CATEGORY_ID + " = ? " +
                        "and " +
                        "(" + COLUMN_MAP_NAME + " = ? or " + COLUMN_MAP_NAME + " = '' )";

                results = _db.rawQuery(sql, new String[]{placeCategoryId, map});

            }
            else if (lastUriSegment.compareTo(URI_PATH_KEYWORD) == 0) {

                String search = uri.getQueryParameter(URI_PARAM_KEYWORD);

                /** Escape single quotes and backslashes */
                search = search.replace("'", "''").replace("\\", "\\\\");

                /** Build sql string for searching for keyword in different place types */
                sql = "Select " + COLUMN_API_ID + ", " +
                        COLUMN_SUGGEST_TEXT + ", " +
                        COLUMN_TYPE + ", " +
                        COLUMN_LAT + ", " +
                        COLUMN_LNG + ", " +
                        COLUMN_OPEN + " " +
                        "FROM " + BUILDING_TABLE + " " +
                        "Where " +
                        "(" + COLUMN_TYPE + " = '" + TYPE_PLACE +"' or " + COLUMN_TYPE + " = '" + TYPE_BUILDING + "') " +
                        "and " + COLUMN_SUGGEST_TEXT + " like '%" + search + "%' " +
                        "and " +
                        "(" + COLUMN_MAP_NAME + " = ? or " + COLUMN_MAP_NAME + " = '' ) " +
                        "group by " +
                        COLUMN_LAT + ", " +
                        COLUMN_LNG + ", " +
                        COLUMN_SUGGEST_TEXT;

                results = _db.rawQuery(sql, new String[]{map});
            }
            else if (lastUriSegment.compareTo(URI_PATH_ALL_PLACE_CATEGORIES) == 0) {
                // Lists every category row for the map, selecting the category id column alongside
                // the name.
                sql = "Select " +
                        COLUMN_API_ID + ", " +
                        COLUMN_PLACE_CATEGORY_ID + ", " +
                        COLUMN_SUGGEST_TEXT + " " +
                        "FROM " + BUILDING_TABLE + " " +
                        "Where " +
                        "(" + COLUMN_TYPE + " = '" + TYPE_PLACE_CATEGORY + "') " +
                        "and " +
                        "(" + COLUMN_MAP_NAME + " = ? or " + COLUMN_MAP_NAME + " = '' )";

                results = _db.rawQuery(sql, new String[]{map});

            }
            else if (lastUriSegment.compareTo(URI_PATH_SUGGESTION) == 0) {

                // The map comes from the currently selected map, not a URI parameter; while its
                // data is not yet marked loaded the method returns null, so no suggestions appear.
                String mapId = MapsMapSelectorActivity.getSelectedMap().getId();
                if (!_mapDataLoaded.contains(mapId)) {
                    return null;
                }

                /** These are categories that are selected by default */
                sql = "Select " +
                        COLUMN_ID + ", " +
                        COLUMN_API_ID + ", " +
                        COLUMN_SUGGEST_TEXT + ", " +
                        COLUMN_SUGGEST_ICON + ", " +
                        COLUMN_INTENT_DATA + " " +
                        "FROM " + BUILDING_TABLE + " " +
                        "Where " +
                        COLUMN_TYPE + " = '" + TYPE_PLACE_CATEGORY + "' " +
                        "and " +
                        "(" + COLUMN_MAP_NAME + " = ? or " + COLUMN_MAP_NAME + " = '' ) " +
                        "and " +
                        "(" + COLUMN_PLACE_CATEGORY_ID + " = '' " + ") ";
                results = _db.rawQuery(sql, new String[]{mapId});

            }
            else {

                // Any other last segment is treated as the typed search text. For example, a URI
                // ending in search_suggest_query/lib searches for lib, while one ending in
                // search_suggest_query itself takes the branch above.
                String mapId = MapsMapSelectorActivity.getSelectedMap().getId();
                if (!_mapDataLoaded.contains(mapId)) {
                    return null;
                }

                /** The first query searches for specific words like 'Boston' */
                String search = uri.getLastPathSegment();

                /** Escape single quotes and backslashes */
                search = search.replace("'", "''").replace("\\", "\\\\");

                /** Build sql string for searching for keyword in different place types */
                sql = "Select " + COLUMN_ID + ", " +
                        COLUMN_API_ID + ", " +
                        COLUMN_SUGGEST_TEXT + ", " +
                        COLUMN_SUGGEST_ICON + ", " +
                        COLUMN_INTENT_DATA + " " +
                        "FROM " + BUILDING_TABLE + " " +
                        "Where " +
                        "(" + COLUMN_TYPE + " = '" + TYPE_PLACE +"' or " + COLUMN_TYPE + " = '" + TYPE_BUILDING + "') " +
                        "and " + COLUMN_SUGGEST_TEXT + " like '%" + search + "%' " +
                        "and " +
                        "(" + COLUMN_MAP_NAME + " = ? or " + COLUMN_MAP_NAME + " = '' ) " +
                        "group by " +
                            COLUMN_LAT + ", " +
                        COLUMN_LNG + ", " +
                        COLUMN_SUGGEST_TEXT + " " +
                        "order by " + COLUMN_TYPE + " asc, " + COLUMN_SUGGEST_TEXT + " asc";
                results = _db.rawQuery(sql, new String[]{mapId});
             }

            // An empty cursor is closed and null returned, so callers must treat null as no match;
            // a returned cursor is already on its first row.
            if(results == null) {
                return null;
            } else if (!results.moveToFirst()) {
                results.close();
                return null;
            }

        }

		return results;
	}

    @Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Nothing is changed here; rows only change through insert and delete.
		return 0;
	}

	/**
	 * The context argument is not read, which is why the uriFor* helpers can pass null; the
	 * authority comes from onCreate.
	 */
	public static Uri getContentUri(Context context) {
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" +
                BUILDING_LIST_PROVIDER_AUTHORITY + "/" + "buildings");

	}

	public static Uri createIntentUri(String queryName, String map) {
		
		StringBuilder builder = new StringBuilder();
		builder.append(queryName);
		builder.append("://");
		builder.append(Uri.encode(map));

		return Uri.parse(builder.toString());
	}
	
    /**
     * The last path segment becomes URI_PATH_KEYWORD, routing to the keyword branch of query; the
     * keyword is encoded, the map is appended as given.
     */
    public static Uri uriForKeyword(String query, String map) {
        return Uri.parse(getContentUri(null).toString() + "/" + URI_PATH_KEYWORD
				+ "?" + URI_PARAM_KEYWORD + "=" + Uri.encode(query) +
                    "&" + URI_PARAM_MAP + "=" + map);
    }

    /**
     * Routes to the place category branch; both values are appended without encoding.
     */
    public static Uri uriForPlaceCategory(String placeCategoryId, String map) {
        return Uri.parse(getContentUri(null).toString() + "/" + URI_PATH_PLACE_CATEGORY
                + "?" + URI_PARAM_PLACE_CATEGORY + "=" + placeCategoryId +
                "&" + URI_PARAM_MAP + "=" + map);
    }

    /**
     * Routes to the exact name and type lookup; only the name is encoded.
     */
    public static Uri uriForPointName(String name, String type, String map) {
        return Uri.parse(getContentUri(null).toString() + "/" + URI_PATH_POINT_NAME
				+ "?" + URI_PARAM_NAME + "=" + Uri.encode(name) +
                "&" + URI_PARAM_TYPE + "=" + type + "&" + URI_PARAM_MAP + "=" + map);
    }

    /**
     * Routes to the branch listing every place category for the map.
     */
    public static Uri uriForAllPlaceCategories(String map) {
        return Uri.parse(getContentUri(null).toString() + "/" + URI_PATH_ALL_PLACE_CATEGORIES
                + "?" + URI_PARAM_MAP + "=" + map);
    }

    /**
     * Sets the map data as loaded after it has been cached into the SQLite database
     * that backs this content provider
     * @param campusId id of the map whose data was loaded
     */
    public static void setMapDataLoaded(String campusId) {
        // Locks the shared set so concurrent loaders add ids one at a time; an id already present
        // is left as is.
        synchronized (_mapDataLoaded) {
            if (_mapDataLoaded != null && !_mapDataLoaded.contains(campusId)) {
                _mapDataLoaded.add(campusId);
            }
        }
    }

    /**
     * Pauses for at most 30 seconds to allow the map data to load into the SQLite database
     * that backs this content provider. If the data is not loaded by then, returns false.
     * @param campusId id of the map to wait for
     * @return If the data is loaded returns true
     */
    public static boolean waitForDataToLoad(String campusId) {
        // Ten attempts of 3000 ms each give the 30 second upper bound; the loop exits early once
        // the id appears.
        int attemptsLeft = 10;
        while (!_mapDataLoaded.contains(campusId) && attemptsLeft > 0) {
            try {
                Thread.sleep(3000);
            }
            catch (Exception e) {
                e.printStackTrace();
                Logger.error("Interrupted Exception in QueryMapTask");
            }
            finally {
                // An interrupted sleep still uses up an attempt, so the wait cannot run past ten
                // tries.
                attemptsLeft--;
            }
        }

        // Checked once more after the loop so that data finishing during the last sleep still
        // counts as loaded.
        return _mapDataLoaded.contains(campusId);
    }
}
