/*
 * Stores and reads a user's favorite courses and recently viewed courses in a local SQLite
 * database, limited to the campus currently selected in the app descriptor. One shared instance
 * owns a DatabaseHelper that creates the two tables and adds the display_name column on upgrade.
 * Load methods build SQLiteQueryBuilder queries filtered by campus and pass the cursor to
 * marshallCursorToCourses to build view objects. Insert methods stamp each row with the current
 * campus id so later loads find it. History loads are sorted newest first and then passed through
 * HistoryAggregationUtil.removeDuplicates.
 */
package com.melnofen.android.courses.database;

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
import com.melnofen.android.courses.uiwrapper.CoursesCourseViewObject;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.BaseFavoritableDao;
import com.melnofen.android.mosaic_shared.util.HistoryAggregationUtil;

import java.util.List;
import java.util.Map;

public class CoursesDao extends BaseFavoritableDao<CoursesCourseViewObject> {

	private static final String DATABASE_NAME = "tccourses";
	/**
	 * A database created at a lower version goes through onUpgrade, so raising this number needs a
	 * matching branch there.
	 */
	private static final int DATABASE_VERSION = 5;

	public static final String FAVORITES_TABLE = "coursesbookmarks";
	public static final String HISTORY_TABLE = "coursesmostrecent";

	public static final String COURSE_NAME = "course_name";
	public static final String COURSE_NUMUBER = "course_number";
	public static final String COURSE_ID = "course_id";
	public static final String COURSE_CAMPUS_ID = "campus_id";
	public static final String PARENT_ID = "parent_id";
	public static final String DISPLAY_NAME = "display_name";
	public static final String DATE_CREATED = "dt_created";

	/**
	 * Set lazily by getCourseDao and then kept for the life of the process.
	 */
	private static CoursesDao _instance = null;

	/**
	 * Because every query passes a null projection, SQLiteQueryBuilder selects exactly the columns
	 * listed here, so campus_id and dt_created are never read back into view objects.
	 */
	private static Map<String, String> _projectionMap = CollectionUtils.newMap();

	static {
		_projectionMap.put("_id", "_id");
		_projectionMap.put(COURSE_NAME, COURSE_NAME);
		_projectionMap.put(COURSE_NUMUBER, COURSE_NUMUBER);
		_projectionMap.put(COURSE_ID, COURSE_ID);
		_projectionMap.put(DISPLAY_NAME, DISPLAY_NAME);
		_projectionMap.put(PARENT_ID, PARENT_ID);
	}

	private Context _context = null;

	/*
	 * Returns the shared instance, creating it on first use.
	 */
	public static CoursesDao getCourseDao(Context context) {
		// Only the first caller's context is stored; later calls return the same instance whatever
		// context they pass.
		if (_instance == null) {
			_instance = new CoursesDao(context);
		}
		return _instance;
	}

	@Override
	public void releaseDb() {
		// Closes the helper shared by every user of the singleton.
		_helper.close();
	}
	
	@Override
	public List<CoursesCourseViewObject> loadMyFavorites() {
		// A null course id drops the course filter, so this returns every favorite of the current
		// campus, sorted by name.
		return doLoadFavorites(null);
	}

	/**
	 * Loads the favorites of the current campus.
	 * 
	 * @param courseId
	 *            - if null just get all favorites, otherwise get a specific one
	 */
	private List<CoursesCourseViewObject> doLoadFavorites(String courseId) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// The campus is read on each call, so switching campus changes which rows come back
		// without reopening the database.
		String campusId = AppDescriptor.getAppDescriptor(_context)
				.getCurrentCampus().getCampusID();

		qb.setTables(FAVORITES_TABLE);
		qb.setProjectionMap(_projectionMap);

		if (courseId != null) {
			// For campus C1 and course 42 the clause becomes campus_id='C1' AND course_id = '42'.
			// appendWhereEscapeString adds the quotes and doubles inner quotes, so ab'c becomes
			// 'ab''c'.
			qb.appendWhere(new StringBuilder().append(COURSE_CAMPUS_ID)
					.append("='").append(campusId).append("'").append(" AND ")
					.append(COURSE_ID).append(" = ").toString());
			qb.appendWhereEscapeString(courseId);
		} else {
			qb.appendWhere(new StringBuilder().append(COURSE_CAMPUS_ID)
					.append("='").append(campusId).append("'").toString());
		}

		// The selection arguments are null because the whole filter is already in the where clause
		// built above.
		Cursor cur = qb.query(getReadableDb(), null, null, null, null, null,
				new StringBuilder().append(COURSE_NAME).append(" asc")
						.toString());

		List<CoursesCourseViewObject> courses = marshallCursorToCourses(cur);
		return courses;

	}

	@Override
	public List<CoursesCourseViewObject> loadMyHistory() {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String campusId = AppDescriptor.getAppDescriptor(_context)
				.getCurrentCampus().getCampusID();
		// The builder combines the where clause and the table only when query runs, so appending
		// before setTables is harmless.
		qb.appendWhere(new StringBuilder().append(COURSE_CAMPUS_ID)
				.append("='").append(campusId).append("'").toString());
		qb.setTables(HISTORY_TABLE);
		qb.setProjectionMap(_projectionMap);
		// Sorting by dt_created descending puts the most recent visits first before duplicates are
		// removed.
		Cursor cur = qb.query(getReadableDb(), null, null, null, null, null,
				new StringBuilder().append(DATE_CREATED).append(" desc")
						.toString());
		List<CoursesCourseViewObject> courses = marshallCursorToCourses(cur);
		courses = new HistoryAggregationUtil<CoursesCourseViewObject>()
				.removeDuplicates(courses);

		return courses;
	}

	private List<CoursesCourseViewObject> marshallCursorToCourses(Cursor cur) {
		List<CoursesCourseViewObject> courses = CollectionUtils.newList();

		// A null cursor yields an empty list. A non-null cursor is closed after reading, even when
		// it has no rows.
		if (cur != null) {

			if (cur.moveToFirst()) {
				// Column indexes are looked up once, before the loop. The projection map
				// guarantees that these five columns are present.
				int columnNameIdx = cur.getColumnIndex(COURSE_NAME);
				int columnNumberIdx = cur.getColumnIndex(COURSE_NUMUBER);
				int columnCourseIdIdx = cur.getColumnIndex(COURSE_ID);
				int columnParentIdx = cur.getColumnIndex(PARENT_ID);
				int columnDisplayNameIdx = cur.getColumnIndex(DISPLAY_NAME);

				do {
					CoursesCourseViewObject bean = new CoursesCourseViewObject(_context);
					String name, number, courseId, parentId, displayName;
					name = cur.getString(columnNameIdx);
					number = cur.getString(columnNumberIdx);
					courseId = cur.getString(columnCourseIdIdx);
					parentId = cur.getString(columnParentIdx);
					displayName = cur.getString(columnDisplayNameIdx);
					// The last field is always passed as null for both favorites and history.
					bean.setAll(name, number, courseId, parentId, displayName, null);
					courses.add(bean);
				} while (cur.moveToNext());
			}

			cur.close();
		}

		return courses;
	}

	public boolean isAlreadyAFavorite(String courseId) {
		// This reuses the filtered favorites query and is true when at least one row of the
		// current campus matches.
		List<CoursesCourseViewObject> courses = doLoadFavorites(courseId);
		return (!courses.isEmpty());
	}

	public void insertHistory(String name, String id, String displayName) {
		// The time is stored in dt_created, which loadMyHistory sorts by.
		Long now = Long.valueOf(System.currentTimeMillis());
		String campusId = AppDescriptor.getAppDescriptor(_context)
				.getCurrentCampus().getCampusID();

		ContentValues initialValues = new ContentValues();
		initialValues.put(COURSE_NAME, name);
		initialValues.put(COURSE_ID, id);
		initialValues.put(DISPLAY_NAME, displayName);
		initialValues.put(COURSE_CAMPUS_ID, campusId);
		initialValues.put(DATE_CREATED, now);
		// A returned row id of zero is turned into an SQLException here.
		long rowId = insertOrThrow(HISTORY_TABLE, COURSE_ID, initialValues);

		if (rowId == 0) {
			throw new SQLException("Failed to insert history row");
		}
	}

	/**
	 * Neither insert method writes course_number or parent_id, so those fields read back as null.
	 */
	public void insertFavorite(String name, String id, String displayName) {
		String campusId = AppDescriptor.getAppDescriptor(_context)
				.getCurrentCampus().getCampusID();

		ContentValues initialValues = new ContentValues();
		initialValues.put(COURSE_NAME, name);
		initialValues.put(COURSE_ID, id);
		initialValues.put(DISPLAY_NAME, displayName);
		initialValues.put(COURSE_CAMPUS_ID, campusId);
		long rowId = insertOrThrow(FAVORITES_TABLE, COURSE_ID, initialValues);

		if (rowId == 0) {
			throw new SQLException("Failed to insert favorite");
		}
	}

	public int deleteFavorite(String courseId) {
		// String.valueOf turns a null id into the text null, which is escaped to 'null'. Id 42
		// gives course_id='42'. No campus condition is added, so matching rows of every campus are
		// deleted, and the count of deleted rows is returned.
		return delete(FAVORITES_TABLE, COURSE_ID + "="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(courseId)),
				null);
	}
	
	public int clearHistory(){
		// This passes an empty where clause and no arguments, and returns the count that delete
		// reports.
		return delete(HISTORY_TABLE, "", null);
	}

	private CoursesDao(Context context) {
		_context = context;
		// The helper is built once, with the same context that is kept in _context.
		_helper = new DatabaseHelper(getContext());
	}

	public Context getContext() {
		return _context;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// The database file name is the campus prefix followed by tccourses, so a different
			// prefix opens a different file.
			super(context, new StringBuilder().append(getCampusPrefix())
					.append(DATABASE_NAME).toString(), null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuilder sql = new StringBuilder();
			// The favorites table has no dt_created column, so favorites carry no time.
			sql.append("CREATE TABLE coursesbookmarks")
					.append(" (_id INTEGER PRIMARY KEY,").append(COURSE_NAME)
					.append(" VARCHAR(256),").append(COURSE_NUMUBER)
					.append(" VARCHAR(256),").append(COURSE_ID)
					.append(" VARCHAR(256),").append(COURSE_CAMPUS_ID)
					.append(" VARCHAR(256),").append(DISPLAY_NAME)
					.append(" VARCHAR(256),").append(PARENT_ID)
					.append(" VARCHAR(256));");

			Logger.debug(new StringBuilder().append("Creating favorites table: ").append(sql.toString()).toString());
			db.execSQL(sql.toString());

			sql = new StringBuilder();
			// The column order differs from the favorites table, which is harmless because reads
			// look columns up by name.
			sql.append("CREATE TABLE coursesmostrecent")
					.append(" (_id INTEGER PRIMARY KEY,").append(COURSE_NAME)
					.append(" VARCHAR(256),").append(COURSE_NUMUBER)
					.append(" VARCHAR(256),").append(COURSE_ID)
					.append(" VARCHAR(256),").append(COURSE_CAMPUS_ID)
					.append(" VARCHAR(256),").append(PARENT_ID)
					.append(" VARCHAR(256),").append(DISPLAY_NAME)
					.append(" VARCHAR(256),").append(DATE_CREATED)
					.append(" VARCHAR(256));");

			Logger.debug(new StringBuilder().append("Creating history table: ").append(sql.toString()).toString());
			db.execSQL(sql.toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Databases below version 5 lack display_name in both tables, so both ALTER statements
			// run in this one branch. A database already at version 5 skips them.
			if (oldVersion < 5) {
				StringBuilder addDisplayColumnFavs = new StringBuilder();
				addDisplayColumnFavs
						.append("ALTER TABLE coursesbookmarks ADD COLUMN ")
						.append(DISPLAY_NAME).append(" VARCHAR(256);");

				Logger.debug(new StringBuilder().append("Adding ").append(DISPLAY_NAME).append(" to favorites table: ").append(addDisplayColumnFavs.toString()).toString());
				db.execSQL(addDisplayColumnFavs.toString());

				StringBuilder addDisplayColumnHist = new StringBuilder();
				addDisplayColumnHist
						.append("ALTER TABLE coursesmostrecent ADD COLUMN ")
						.append(DISPLAY_NAME).append(" VARCHAR(256);");

				Logger.debug(new StringBuilder().append("Adding ").append(DISPLAY_NAME).append(" to history table: ").append(addDisplayColumnHist.toString()).toString());
				db.execSQL(addDisplayColumnHist.toString());

			}
		}
	}

}
