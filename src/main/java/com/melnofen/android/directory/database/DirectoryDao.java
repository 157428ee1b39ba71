/*
 * Keeps a local SQLite store of directory people in two tables, favorites and viewing history,
 * behind one shared DAO instance. Reads go through SQLiteQueryBuilder with a fixed projection map
 * and are turned into PersonViewObject lists by one cursor marshaller. Writes copy a Person's
 * fields plus the current campus ID into ContentValues. Reads and inserts are scoped to whatever
 * campus AppDescriptor reports at call time, while deletes are not. The nested helper names the
 * database file, creates both tables and moves older schemas to version 5 by adding the picture
 * column.
 */
package com.melnofen.android.directory.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.directory.response.Person;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.BaseFavoritableDao;
import com.melnofen.android.mosaic_shared.util.HistoryAggregationUtil;

import java.util.List;
import java.util.Map;

/**
 *
 * Data access object to simple database to maintain history and favorites of your choosing
 *
 */
public class DirectoryDao extends BaseFavoritableDao<PersonViewObject>{
    private static DirectoryDao _instance = null;
    
    public static DirectoryDao getDirectoryDao(Context context) {
        // The instance is created on the first call and then reused, so the context passed on that
        // first call is the one kept afterwards.
        if (_instance == null) {
            _instance = new DirectoryDao(context);
        }
        return _instance;
    }

    private static final String DATABASE_NAME =  "tcdirectory";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, so any new schema
     * step has to be added there.
     */
    private static final int DATABASE_VERSION = 5;
    
    // Table Names
    public static final String FAVORITES_TABLE = "dirfav";
    public static final String HISTORY_TABLE = "dirhist";
    
    public static final String USER_ID = "user_id";
    public static final String FIRST = "first_name";
    public static final String MIDDLE = "middle_name";
    public static final String LAST = "last_name";
    public static final String DIRECTORY_CAMPUS_ID = "campus_id";
    public static final String DATE_CREATED = "dt_created";
    public static final String PICTURE_URL = "picture_url";

    private Context _context;
    /**
     * Maps each column name to itself. Queries pass a null projection, so SQLiteQueryBuilder
     * selects exactly these six columns, and campus_id and dt_created never reach the cursor.
     */
    private static Map<String, String> _projectionMap = CollectionUtils.toMap(new CollectionUtils.KeyValuePair[0]);

    static {
        _projectionMap.put("_id", "_id");
        _projectionMap.put("user_id", "user_id");
        _projectionMap.put("first_name", "first_name");
        _projectionMap.put("middle_name", "middle_name");
        _projectionMap.put("last_name", "last_name");
        _projectionMap.put("picture_url", "picture_url");
    }
    
    // ---------------------- Constructors, etc ------------------------------------------
    private DirectoryDao(Context context) {
        _context = context;
        // _helper is inherited from the base DAO. SQLiteOpenHelper opens the file only when a
        // readable or writable database is first requested.
        _helper = new DatabaseHelper(getContext());
    }

    @Override
    public void releaseDb() {
        // Closes any database the helper has open. The details fragment calls this on pause and
        // fetches the DAO again on resume.
        _helper.close();
    }
    
    @Override
    public List<PersonViewObject> loadMyFavorites() {
        // A null user ID adds no user filter, so every favorite of the current campus is returned,
        // sorted by last name.
        return doLoadFavorites(null);
    }
    
    /**
     * Shared by the full favorites load and the per-user existence check. The campus is inlined as
     * an escaped literal, while the user ID is bound as a parameter. Example: campus east and
     * userId u1 give campus_id='east' AND user_id = ? with args [u1].
     */
    private List<PersonViewObject> doLoadFavorites(String userId) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String campusID = AppDescriptor.getAppDescriptor(_context).getCurrentCampus().getCampusID();
        qb.setTables(FAVORITES_TABLE);
        qb.setProjectionMap(_projectionMap);
        String where = null;
        String[] whereArgs = null;
        if (userId != null) {
            where = "campus_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(campusID)) + " AND user_id = ?";
            whereArgs = new String[] {
                userId
            };
        }
        else {
            where = "campus_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(campusID));
        }
        Cursor c = qb.query(getReadableDb(), null, where, whereArgs, null, null, LAST + " asc");
        return this.marshallCursorToUsers(c);
    }

    //load all history for current campus
    @Override
    public List<PersonViewObject> loadMyHistory() {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String campusID = AppDescriptor.getAppDescriptor(_context).getCurrentCampus().getCampusID();
        qb.setTables(HISTORY_TABLE);
        qb.setProjectionMap(_projectionMap);
        // appendWhere puts the campus condition on the builder itself, so the null selection
        // passed to query below still yields only this campus's rows.
        qb.appendWhere("campus_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(campusID)));
        // Newest first. dt_created holds System.currentTimeMillis() in a VARCHAR column, so it has
        // text affinity and compares as digit strings, which matches numeric order while all
        // timestamps have the same number of digits.
        Cursor c = qb.query(getReadableDb(), null, null, null, null, null, DATE_CREATED + " desc");
        
        // HistoryAggregationUtil receives the rows in this newest-first order.
        List<PersonViewObject> listWithDuplicates = marshallCursorToUsers(c);
        //Need to introduce the filtering util to remove duplicates from history
        return new HistoryAggregationUtil<PersonViewObject>().removeDuplicates(listWithDuplicates);        
    }
    
    /**
     * Looks up the column indices once before the loop, then builds one PersonViewObject per row.
     * A null or empty cursor yields an empty list. Any non-null cursor is closed here, so callers
     * must not reuse it.
     */
    private List<PersonViewObject> marshallCursorToUsers(Cursor c) {
        List<PersonViewObject> list = CollectionUtils.newList();
        if (c != null) {
            if (c.moveToFirst()) {
                int UID_COLUMN_INDEX = c.getColumnIndex(USER_ID);
                int FIRST_COLUMN_INDEX = c.getColumnIndex(FIRST);
                int MIDDLE_COLUMN_INDEX = c.getColumnIndex(MIDDLE);
                int LAST_COLUMN_INDEX = c.getColumnIndex(LAST);
                int PICTURE_URL_INDEX = c.getColumnIndex(PICTURE_URL);
                do {
                    PersonViewObject person = new PersonViewObject(_context);
                    person.setUid(c.getString(UID_COLUMN_INDEX));
                    person.setFirstName(c.getString(FIRST_COLUMN_INDEX));
                    person.setMiddleName(c.getString(MIDDLE_COLUMN_INDEX));
                    person.setLastName(c.getString(LAST_COLUMN_INDEX));
                    person.setPictureURL(c.getString(PICTURE_URL_INDEX));
                    list.add(person);
                } while (c.moveToNext());
            }
            c.close();
        }
        return list;
    }
    
    // returns true if the person is already a favorite
    public boolean isAlreadyAFavorite(String uid) {
        // Runs the campus-scoped favorites query for this user ID. Any matching row counts, so
        // repeated inserts of the same person still give true.
        return !doLoadFavorites(uid).isEmpty();
    }
    
    // ---------------------- Unique methods, etc ----------------------------------------
    public void insertHistory(Person person) {
        Long now = System.currentTimeMillis();
        String campusID = AppDescriptor.getAppDescriptor(_context).getCurrentCampus().getCampusID();

        ContentValues values = new ContentValues();
        values.put(USER_ID, person.getUid());
        values.put(FIRST, person.getFirstName());
        values.put(MIDDLE, person.getMiddleName());
        values.put(LAST, person.getLastName());
        // Stamping the current campus on each row is what lets loadMyHistory show only entries
        // recorded under the same campus.
        values.put(DIRECTORY_CAMPUS_ID, campusID);
        values.put(PICTURE_URL, person.getPictureURL());
        values.put(DATE_CREATED, now);
        
        long ret = insertOrThrow(HISTORY_TABLE, USER_ID, values);
        if (ret == 0) {
            throw new SQLException("Failed to insert history row");
        }
    }
    
    /**
     * Unlike insertHistory, no dt_created is written. Nothing here prevents a second row for the
     * same user ID; the details fragment checks isAlreadyAFavorite before calling.
     */
    public void insertFavorite(Person person) {
        ContentValues values = new ContentValues();
        String campusID = AppDescriptor.getAppDescriptor(_context).getCurrentCampus().getCampusID();
        
        values.put(USER_ID, person.getUid());
        values.put(FIRST, person.getFirstName());
        values.put(MIDDLE, person.getMiddleName());
        values.put(LAST, person.getLastName());
        values.put(DIRECTORY_CAMPUS_ID, campusID);
        values.put(PICTURE_URL, person.getPictureURL());
        long ret = insertOrThrow(FAVORITES_TABLE, USER_ID, values);
        if (ret == 0) {
            throw new SQLException("Failed to insert favorite");
        }
    }
    public int deleteFavorite(String uid) {
        // Matches on user ID alone, so rows for that person are targeted under every campus,
        // duplicates included.
        return delete(FAVORITES_TABLE, USER_ID + "=?", new String[] { uid });
    }

    // remove all history entries
    public int clearHistory() {
        // No condition is given, and unlike loadMyHistory there is no campus filter, so history
        // rows of every campus are targeted.
        return delete(HISTORY_TABLE, "", null);
    }
    
    // ---------------------- Other methods ----------------------------------------------
    public Context getContext() {
        return _context;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // The file name is the value of getCampusPrefix() followed by tcdirectory, so each
            // prefix opens its own database with its own favorites and history.
            super(context, getCampusPrefix() + DATABASE_NAME , null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // New databases get version 5 tables directly, picture_url included, so onUpgrade
            // never runs for them. Only the history table has dt_created.
            String createFavorites = "CREATE TABLE " + FAVORITES_TABLE + " (" + "_id"
                    + " INTEGER PRIMARY KEY," + USER_ID + " VARCHAR(256)," + FIRST
                    + " VARCHAR(256)," +  MIDDLE + " VARCHAR(256)," +  LAST + " VARCHAR(256)," + DIRECTORY_CAMPUS_ID + " VARCHAR(256),"                    
                    + PICTURE_URL + " VARCHAR(256)" +  ");";

            db.execSQL(createFavorites);
            Logger.debug("Creating table: " + createFavorites);
            String createHistory = "CREATE TABLE " + HISTORY_TABLE + " (" + "_id"
                    + " INTEGER PRIMARY KEY," + USER_ID + " VARCHAR(256)," + FIRST
                    + " VARCHAR(256)," + MIDDLE + " VARCHAR(256)," + LAST + " VARCHAR(256),"
                    + PICTURE_URL + " VARCHAR(256),"
                    + DIRECTORY_CAMPUS_ID + " VARCHAR(256)," 
                    + DATE_CREATED + " VARCHAR(256) );";
            db.execSQL(createHistory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.warn( "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            
            int upgradeTo = oldVersion;
            // Any stored version below 5, for example 3 or 4, runs the same single
            // upgradeToVersion5 step.
            if (upgradeTo < 5) {
                upgradeToVersion5(db);
                upgradeTo++;
            }
        }

        /**
         * Adds picture_url to both tables in place so saved rows survive. If either ALTER fails,
         * for instance because the column already exists, both tables are dropped and rebuilt by
         * onCreate, and all saved favorites and history are lost.
         */
        private void upgradeToVersion5(SQLiteDatabase db) {
            try {
                db.execSQL("ALTER TABLE " + FAVORITES_TABLE + " ADD COLUMN " + PICTURE_URL + " text;");
                db.execSQL("ALTER TABLE " + HISTORY_TABLE + " ADD COLUMN " + PICTURE_URL + " text;");
            }
            catch (Exception e) {
                Logger.error(e.toString());
                db.execSQL("DROP TABLE IF EXISTS " + FAVORITES_TABLE);
                db.execSQL("DROP TABLE IF EXISTS " + HISTORY_TABLE);
                onCreate(db);
            }
        }
    }
}
