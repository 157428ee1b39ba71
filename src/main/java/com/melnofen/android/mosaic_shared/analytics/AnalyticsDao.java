/*
 * Stores analytics events in a local SQLite database with two tables: one row per event, plus
 * key/value metadata rows linked to their event by a foreign key with cascading delete. Callers
 * share one lazily created instance from getAnalyticsDao. insertEvent writes the event row,
 * records its row id on the event, then writes each metadata entry with its position. loadEvents
 * reads the events back in sequence-number order and attaches each event's metadata in stored
 * order. deleteEvents removes events by their stored ids, and the cascade removes their metadata.
 */
package com.melnofen.android.mosaic_shared.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import com.melnofen.android.core.data.OrderedMap;
import com.melnofen.android.core.database.DatabaseAccessor;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.CollectionUtils;

import java.util.List;
import java.util.Map;
import java.util.Vector;

@SuppressWarnings("unchecked")
public class AnalyticsDao extends DatabaseAccessor {

    private static final String META_TABLE = "an_meta";
    private static final String EVENT_TABLE = "an_event";

    /**
     * Created on the first call to getAnalyticsDao; the context passed on later calls is ignored,
     * so the helper keeps the first caller's context.
     */
    private static AnalyticsDao _instance = null;

    public static AnalyticsDao getAnalyticsDao(Context context) {
        if (_instance == null) {
            _instance = new AnalyticsDao(context);
        }
        return _instance;
    }

    private static final String DATABASE_NAME = "analytics_events";
    /**
     * Raising this number makes onUpgrade drop and recreate both tables, discarding every stored
     * event.
     */
    private static final int DATABASE_VERSION = 1;

  private static final String SESSION_ID = "session_id";
  private static final String EVENT_KEY = "event_key";
  private static final String EVENT_TIME = "event_time";
  private static final String SEQ_NUM = "seq_num";
  private static final String EVENT_ID = "event_id";

  /**
   * Position of a metadata entry within its event, so loading can restore the order in which the
   * entries were inserted.
   */
  private static final String INDEX = "m_index";
  private static final String KEY = "key";
  private static final String VAL = "val";
  private static final String EVENT_TYPE = "event_type";

  private AnalyticsDao(Context context) {
    super();
    _helper = new DatabaseHelper(context);
  }

  private static class DatabaseHelper extends SQLiteOpenHelper {

    DatabaseHelper(Context context) {

      super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Method is called during creation of the database
    @Override
    public void onCreate(SQLiteDatabase db) {

      // The _id primary key of each event row is the value that metadata rows store in event_id.
      String createQuery =
          "CREATE TABLE " + EVENT_TABLE + " (_id INTEGER PRIMARY KEY,"
              + SESSION_ID + " VARCHAR(256)," + EVENT_KEY + " VARCHAR(256)," + EVENT_TIME
              + " BIGINT," + SEQ_NUM + " INTEGER," + EVENT_TYPE + " INTEGER "
              + ");";

      db.execSQL(createQuery);

      // ON DELETE CASCADE makes deleting an event row remove its metadata rows, but only on
      // connections where foreign keys are enabled.
      String metaquery =
          "CREATE TABLE " + META_TABLE + " (_id INTEGER PRIMARY KEY," + EVENT_ID + " INTEGER," +
              KEY + " VARCHAR(256)," + VAL + " VARCHAR(256)," + INDEX
              + " INTEGER," + "FOREIGN KEY(" + EVENT_ID + ") REFERENCES " + EVENT_TABLE
              + "(_id) ON DELETE CASCADE " + ");";

      db.execSQL(metaquery);

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
      super.onOpen(db);
      if (!db.isReadOnly()) {
        db.execSQL("PRAGMA foreign_keys=ON;");
      }
    }

    // Method is called during an upgrade of the database, e.g. if you increase the database version
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

      Logger.warn("Upgrading database from version " + oldVersion + " to " + newVersion
          + ", which will destroy all old data");
      // Both tables are dropped and then recreated by onCreate, whatever the old and new versions
      // are.
      sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + EVENT_TABLE);
      sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + META_TABLE);
      onCreate(sqLiteDatabase);
    }

  }

  /**
   * Identity mappings; because the queries pass a null projection, SQLiteQueryBuilder selects
   * exactly the columns listed in these maps.
   */
  private static Map<String, String> _eventProjectionMap = CollectionUtils.<String, String>newMap();

  static {
    _eventProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
    _eventProjectionMap.put(SESSION_ID, SESSION_ID);
    _eventProjectionMap.put(EVENT_KEY, EVENT_KEY);
    _eventProjectionMap.put(EVENT_TIME, EVENT_TIME);
    _eventProjectionMap.put(SEQ_NUM, SEQ_NUM);
    _eventProjectionMap.put(EVENT_TYPE, EVENT_TYPE);
  }

  private static Map<String, String> _metaProjectionMap = CollectionUtils.<String, String>newMap();
  static {
    _metaProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
    _metaProjectionMap.put(EVENT_ID, EVENT_ID);
    _metaProjectionMap.put(INDEX, INDEX);
    _metaProjectionMap.put(KEY, KEY);
    _metaProjectionMap.put(VAL, VAL);
  }

  /**
   * Return the number of rows in the event table
   */
  public int loadNumEvents() {
    // Any query error is logged and 0 is returned, so a result of 0 can mean either an empty table
    // or a failed count.
    Cursor c = null;
    int count = 0;
    SQLiteDatabase db = getReadableDb();

    try {
      c = db.rawQuery("SELECT count(*) from " + EVENT_TABLE, null);

      if (c.moveToFirst()) {
        count = c.getInt(0);
      }
    } catch (Exception e) {
      Logger.error("Unable to load event count from db", e);

    } finally {
      if (c != null) c.close();
      db.close();
    }
    return count;
  }
  
  public List<AnalyticsEvent> loadEvents() {
    SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
    qBuilder.setTables(EVENT_TABLE);
    qBuilder.setProjectionMap(_eventProjectionMap);

    SQLiteDatabase db = getReadableDb();
    Cursor c = null;

    List<AnalyticsEvent> result;

    try {
      // Rows are ordered by sequence number ascending, so the returned list follows the order in
      // which events were numbered.
      c = qBuilder.query(db, null, null, null, null, null, SEQ_NUM + " asc");

      result = marshallCursorToEvents(c);

      // Metadata is read through the same open database, which must happen before the finally
      // block closes it.
      for (AnalyticsEvent event : result) {
        event.setMetadata(loadMetadataForEvent(db, event));
      }
    } finally {
      if (c != null) c.close();
      db.close();
    }

    return result;
  }

  private OrderedMap loadMetadataForEvent(SQLiteDatabase db, AnalyticsEvent event) {
      OrderedMap metadata = null;

    SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
    qBuilder.setTables(META_TABLE);
    qBuilder.setProjectionMap(_metaProjectionMap);

    // The numeric event id is turned into a string because selection arguments are strings;
    // ordering by m_index restores insertion order.
    Cursor c = qBuilder.query(db, null, EVENT_ID + " = ?", new String[] { event.getDatabaseId() +
    "" }, null, null, INDEX
        + " asc");
    if (c != null) {
      try {
        // An event without metadata rows gets an empty map; null is returned only when the query
        // returns no cursor.
        metadata = new OrderedMap();
        if (c.moveToFirst()) {
          int keyIndex = c.getColumnIndex(KEY);
          int valIndex = c.getColumnIndex(VAL);

          do {
              metadata.put(c.getString(keyIndex), c.getString(valIndex));
          } while (c.moveToNext());
        }
      } finally {
        c.close();
      }
    }

    return metadata;
  }

  private List<AnalyticsEvent> marshallCursorToEvents(Cursor cursor) {
    List<AnalyticsEvent> result = CollectionUtils.<AnalyticsEvent>newList();

    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          int idIndex = cursor.getColumnIndex(BaseColumns._ID);
          int sessionIndex = cursor.getColumnIndex(SESSION_ID);
          int keyIndex = cursor.getColumnIndex(EVENT_KEY);
          int timeIndex = cursor.getColumnIndex(EVENT_TIME);
          int seqIndex = cursor.getColumnIndex(SEQ_NUM);
          int typeIndex = cursor.getColumnIndex(EVENT_TYPE);

          do {
            String sessionId = cursor.getString(sessionIndex);
            String key = cursor.getString(keyIndex);
            long time = cursor.getLong(timeIndex);
            int seq = cursor.getInt(seqIndex);
            int type = cursor.getInt(typeIndex);
            // Metadata starts as null here and is filled in afterwards by loadEvents.
            AnalyticsEvent event = new AnalyticsEvent(sessionId, key, time, seq, null, type);

            event.setDatabaseId(cursor.getInt(idIndex));
            result.add(event);
          } while (cursor.moveToNext());
        }
      } finally {
        cursor.close();
      }
    }

    return result;
  }

  public void insertEvent(AnalyticsEvent event) {
    ContentValues values = new ContentValues();

    values.put(SESSION_ID, event.getSessionId());
    values.put(EVENT_KEY, event.getKey());
    values.put(EVENT_TIME, event.getEventTime());
    values.put(SEQ_NUM, event.getSequenceNumber());
    values.put(EVENT_TYPE, event.getEventType());

    try {
      // The returned row id becomes both the event's database id and the event_id of every
      // metadata row written below.
      long rowId = insertOrThrow(EVENT_TABLE, null, values);

      // On a zero row id the SQLException skips the metadata inserts, and the finally block still
      // closes the helper.
      if (rowId == 0) {
        throw new SQLException("Failed to insert event row");
      }

      event.setDatabaseId(rowId);

        OrderedMap metadata = event.getMetadata();
      if (metadata != null) {
        Vector<String> mdKeys = metadata.getKeys();

        // Positions follow the metadata's key order starting at 0; for example keys a, b, c are
        // stored with positions 0, 1, 2, which loadMetadataForEvent sorts on.
        int index = 0;

        for (String key : mdKeys) {
          // The value is cast to String to fit the VARCHAR val column.
          String val = (String) metadata.get(key);

          Logger.debug("Analytics: Inserting event: " + key + "=" + val + " aux row for <" + rowId + ">");

          // Each metadata row is written only after the event row exists, since it needs that
          // row's id.
          insertMetaData(rowId, index++, key, val);
        }

      }
    } finally {
      // don't need to make sure cursor is closed since we didn't get one
      _helper.close();
    }
  }


  private void insertMetaData(long eventId, int index, String key, String val) {
    ContentValues values = new ContentValues();

    values.put(EVENT_ID, eventId);
    values.put(INDEX, index);
    values.put(KEY, key);
    values.put(VAL, val);

    long rowId = insertOrThrow(META_TABLE, null, values);

    if (rowId == 0) {
      throw new SQLException("Failed to insert metadata row");
    }
  }

  public void deleteEvents(List<AnalyticsEvent> eventsToDelete) {
    List<String> paramVals = CollectionUtils.<String>newList();
    // Builds a clause of the form "_id in (?,?,...)" with one placeholder per stored event, so ids
    // are passed as bound parameters.
    StringBuilder where = new StringBuilder(BaseColumns._ID).append(" in (");
    boolean added = false;
    for (AnalyticsEvent event : eventsToDelete) {
      long eventId = event.getDatabaseId();
      // Events with an id of 0 or less are skipped; for example ids 5, 0 and 9 produce "_id in
      // (?,?)" with parameters "5" and "9".
      if (eventId > 0) {
        if (added) {
          where.append(",");
        }
        where.append("?");

        paramVals.add(eventId + "");
        added = true;
      }
    }
    where.append(")");
    
    int rows = 0;
    try {
      String[] params = paramVals.toArray(new String[] { });
      // Metadata rows of the deleted events are removed by the foreign key cascade, not by a
      // separate delete.
      rows = delete(EVENT_TABLE, where.toString(), params);
    } finally {
      _helper.close();
    }

    Logger.debug("Analytics: Deleted " + rows + " events from database");
  }
}
