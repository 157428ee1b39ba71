/*
 * Stores and reads favorite events in a local SQLite table, filtered by the current campus. A
 * single shared instance, created on first use by getEventDao, owns a DatabaseHelper whose
 * database file name starts with a campus prefix. Reads go through doLoadFavorites, which builds a
 * filtered query and passes the cursor to marshallCursorToUsers to turn rows into view objects.
 * insertFavorite and deleteFavorite write rows through inherited helpers, and isAlreadyAFavorite
 * reuses the read path. A schema version change drops and recreates the table, so stored favorites
 * are lost.
 */
package com.melnofen.android.events.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.TimeZoneUtils;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.BaseFavoritableDao;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class EventsDao extends BaseFavoritableDao<EventsEventViewObject> {
    public static final String FAVORITES_TABLE = "eventsfavorites";

    public static final String EVENTS_CAMPUS_ID ="campus_id";

    public static final String EVENT_ID         ="event_id";
    public static final String EVENT_TITLE      ="event_title";
    public static final String EVENT_LOCATION   ="event_location";
    public static final String START_DATE       ="start_date";
    public static final String END_DATE         ="end_date";
    public static final String IS_ALL_DAY_STRING="is_all_day";
    public static final String COLOR_CODE       ="color_code";

    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "tcevents";

    /**
     * Maps each column name to itself and is filled by the static block. With a null projection,
     * SQLiteQueryBuilder selects exactly these mapped columns, so campus_id is filtered on but
     * never returned.
     */
    private static Map<String, String> _projectionMap = CollectionUtils.newMap();

    private Context _context;

    private static EventsDao _instance = null;

    /**
     * Creates the instance on the first call and keeps the first caller's context for as long as
     * it lives. Contexts passed on later calls are ignored.
     */
    public static EventsDao getEventDao(Context context) {
        if(_instance == null) {
        	_instance = new EventsDao(context);
        }
        
        return _instance;
    }

    private EventsDao(Context context) {
    	_context = context;
    	// getContext reads _context, so _context must be assigned before the helper is built.
    	_helper = new DatabaseHelper(getContext());
    }

    @Override
    public void releaseDb() {
        _helper.close();
    }

    static {
        _projectionMap.put(_ID, _ID);
        _projectionMap.put(EVENT_ID, EVENT_ID);
        _projectionMap.put(EVENT_TITLE, EVENT_TITLE);
        _projectionMap.put(EVENT_LOCATION, EVENT_LOCATION);

        _projectionMap.put(START_DATE, START_DATE);
        _projectionMap.put(END_DATE, END_DATE);

        _projectionMap.put(IS_ALL_DAY_STRING, IS_ALL_DAY_STRING);
        _projectionMap.put(COLOR_CODE, COLOR_CODE);
    }

    @Override
    public List<EventsEventViewObject> loadMyFavorites() {
        return doLoadFavorites(null, null);
    }

    /**
     * A null eventId loads every favorite for the campus and ignores startDate. For example,
     * eventId "e1" with a null startDate matches every start date stored for e1. Adding startDate
     * narrows the match to that single occurrence.
     */
    private List<EventsEventViewObject> doLoadFavorites(String eventId, String startDate) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String myCampusID = AppDescriptor.getAppDescriptor(_context).getCurrentCampus().getCampusID();
        // String.valueOf keeps a null campus ID matching the literal "null" as before
        String campusArg = String.valueOf(myCampusID);
        String[] whereArgs = null;
        queryBuilder.setTables(FAVORITES_TABLE);
        queryBuilder.setProjectionMap(_projectionMap);

        String selection = null;
        if (eventId == null){
            selection = EVENTS_CAMPUS_ID +"=?";
            whereArgs = new String[] { campusArg };
        } else {
            selection = EVENTS_CAMPUS_ID +"=? AND "+EVENT_ID+" = ?";
            whereArgs = new String[] { campusArg, eventId };
            if (startDate != null){
                selection += " AND "+START_DATE+" = ?";
                whereArgs = new String[] { campusArg, eventId, startDate};
            }
        }

        // Rows come back sorted by color code, ascending.
        Cursor cursor = queryBuilder.query(
                getReadableDb(),
                null,
                selection,
                whereArgs,
                null,
                null,
                COLOR_CODE+" asc"
        );

        return marshallCursorToUsers(cursor);
    }

    @Override
    public List<EventsEventViewObject> loadMyHistory() {
        // History is not stored, so callers get null rather than an empty list.
        return null;
    }

    /**
     * A null cursor or a cursor with no rows gives an empty list. Column indexes are looked up
     * once, before the loop, and the cursor is closed after reading.
     */
    private List<EventsEventViewObject> marshallCursorToUsers(Cursor cursor) {
        List<EventsEventViewObject> events = CollectionUtils.newList();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnEventID       = cursor.getColumnIndex(EVENT_ID);
                int columnEventTitle    = cursor.getColumnIndex(EVENT_TITLE);
                int columnEventLocation = cursor.getColumnIndex(EVENT_LOCATION);
                int columnStartDate     = cursor.getColumnIndex(START_DATE);
                int columnEndDate       = cursor.getColumnIndex(END_DATE);
                int columnIsAllDay      = cursor.getColumnIndex(IS_ALL_DAY_STRING);
                int columnColorCode     = cursor.getColumnIndex(COLOR_CODE);

                do {
                    EventsEventViewObject uiObject = new EventsEventViewObject(_context);
                    uiObject.setId(cursor.getString(columnEventID));
                    uiObject.setTitle(cursor.getString(columnEventTitle));
                    uiObject.setLocation(cursor.getString(columnEventLocation));
                    // Dates are stored as strings and are parsed in the default time zone each
                    // time they are read.
                    TimeZone defaultTimeZone = TimeZoneUtils.getDefaultTimeZone();
                    uiObject.setStartDate(new DateObject(cursor.getString(columnStartDate), defaultTimeZone));
                    uiObject.setEndDate(new DateObject(cursor.getString(columnEndDate), defaultTimeZone));
                    uiObject.setAllDayString(cursor.getString(columnIsAllDay));
                    uiObject.setColorCode(cursor.getInt(columnColorCode));

                    events.add(uiObject);
                } while(cursor.moveToNext());
            }

            cursor.close();
        }

        return events;
    }

    /**
     * @param eventId The event's ID.
     * @param eventStartDate The event's start date.
     * @return true if a favorite with this id and start date exist in the database
     */
    public boolean isAlreadyAFavorite(String eventId, String eventStartDate){
        // Runs the full favorites query and checks only whether it returned any rows. A null start
        // date matches any occurrence of the event.
        return !doLoadFavorites(eventId, eventStartDate).isEmpty();
    }

    public void insertFavorite(EventsEventViewObject uiObject) {
        String myCampusID = AppDescriptor.getAppDescriptor(_context).getCurrentCampus().getCampusID();
        final ContentValues values = new ContentValues();

        values.put(EVENT_ID, uiObject.getId());
        values.put(EVENT_TITLE, uiObject.getTitle());
        values.put(EVENT_LOCATION, uiObject.getLocation());
        // The date string written here is what the start_date filters in doLoadFavorites and
        // deleteFavorite compare against, so both must use the same format.
        values.put(START_DATE, uiObject.getStartDate().date);
        values.put(END_DATE, uiObject.getEndDate().date);
        values.put(IS_ALL_DAY_STRING, uiObject.getAllDayString());
        values.put(COLOR_CODE, uiObject.getColorCode());
        // The campus is taken when the row is inserted, which ties the favorite to that campus in
        // later reads.
        values.put(EVENTS_CAMPUS_ID, myCampusID);

        // The event ID column is passed as the null-column hack for insertOrThrow. A returned row
        // ID of 0 is turned into an SQLException.
        final long rowID = insertOrThrow(FAVORITES_TABLE, EVENT_ID, values);
        if (rowID == 0){
            throw new SQLException("Failed to insert favorite");
        }
    }

    public int deleteFavorite(String eventID, String startDate) {
        // Matches on event ID and start date only, with no campus filter, and returns the number
        // of rows removed.
        return delete(FAVORITES_TABLE, "event_id=? AND start_date=?", new String[]{eventID, startDate});
    }

    public Context getContext() {
        return _context;
    }

    /**
     * This class helps open, create, and upgrade the database file.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // The database file name is the campus prefix followed by "tcevents". Raising
            // DATABASE_VERSION triggers onUpgrade.
            super(context, getCampusPrefix() + DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // campus_id is stored so reads can filter on it, even though the projection map leaves
            // it out.
            db.execSQL("CREATE TABLE "+FAVORITES_TABLE+" (" +
                    _ID                     +" INTEGER PRIMARY KEY," +
                    EVENT_ID                +" VARCHAR(256)," +
                    EVENT_TITLE             +" VARCHAR(256)," +
                    EVENT_LOCATION          +" VARCHAR(256)," +
                    START_DATE              +" VARCHAR(256)," +
                    END_DATE                +" VARCHAR(256)," +
                    EVENTS_CAMPUS_ID        +" VARCHAR(256)," +
                    IS_ALL_DAY_STRING       +" VARCHAR(256)," +
                    COLOR_CODE              +" INT" +
                    ");"
            );
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            Logger.warn("Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");

            // Every upgrade, whatever the old version, drops the table and then rebuilds it
            // through onCreate.
            db.execSQL("DROP TABLE IF EXISTS " + FAVORITES_TABLE);

            onCreate(db);
        }
    }
}
