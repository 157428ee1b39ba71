/*
 * Wraps a subclass-supplied SQLiteOpenHelper so that subclasses can insert, delete and query
 * through protected methods, each of which locks on the helper while it opens the database and
 * runs the call. Inserts and deletes go through getWritableDb, which turns on foreign-key
 * enforcement on a writable connection first, while queries use getReadableDb. When no helper has
 * been assigned, the methods touch no database and return -1 or null.
 */
package com.melnofen.android.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 *  Base class for database accessors.

 *  Every database call is synchronized on the helper.
 */
public abstract class DatabaseAccessor implements BaseColumns
{
    // ***********************************************************************
    // These methods access the database
    // ***********************************************************************
    protected long insertOrThrow(String table, String nullColumnHack, ContentValues values)
    {
        // -1 is returned only when no helper is set, because a failed insert makes
        // SQLiteDatabase.insertOrThrow throw instead of returning -1.
        long rowId = -1;
        if(_helper != null)
        {
            // Locking on the helper serialises this call with every other accessor method that
            // uses the same helper instance.
            synchronized(_helper)
            {
                SQLiteDatabase db = getWritableDb();
                rowId = db.insertOrThrow(table, nullColumnHack, values);
            }
        }

        return rowId;
    }

    protected int delete(String table, String whereClause, String[] whereArgs)
    {
        // -1 marks a missing helper, which lets a caller tell it apart from a delete that matched
        // 0 rows.
        int rowsDeleted = -1;

        if(_helper != null)
        {
            synchronized(_helper)
            {
                SQLiteDatabase db = getWritableDb();
                rowsDeleted = db.delete(table, whereClause, whereArgs);
            }
        }

        return rowsDeleted;
    }

    protected Cursor query(String table, String[] columns, String selection,
                           String[] selectionArgs, String groupBy, String having, String orderBy,
                           String limit)
    {
        return query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy,
                     limit);
    }

    protected Cursor query(String table, String[] columns, String selection,
                           String[] selectionArgs, String groupBy, String having, String orderBy)
    {
        // A null limit means every matching row is returned.
        return query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy,
                     null);
    }

    protected Cursor query(boolean distinct, String table, String[] columns, String selection,
                           String[] selectionArgs, String groupBy, String having, String orderBy,
                           String limit)
    {
        // Stays null when no helper is set, so callers must check for null before reading.
        Cursor c = null;
        if(_helper != null)
        {
            synchronized(_helper)
            {
                SQLiteDatabase db = getReadableDb();
                c = db.query(distinct, table, columns, selection, selectionArgs, groupBy, having,
                             orderBy, limit);
            }
        }

        // The cursor is returned after the lock is released, so the caller reads and closes it
        // outside the synchronized block.
        return c;
    }
    // ***********************************************************************

    // ***********************************************************************
    // These methods handle DB objects
    // ***********************************************************************
    protected SQLiteDatabase getReadableDb()
    {
        return (_helper != null) ? _helper.getReadableDatabase() : null;
    }

    protected SQLiteDatabase getWritableDb()
    {
        SQLiteDatabase db = null;
        if(_helper != null)
        {
            db = _helper.getWritableDatabase();

            if(!db.isReadOnly())
            {
                db.execSQL("PRAGMA foreign_keys = ON;");
            }
        }

        return db;
    }
    // ***********************************************************************

    /**
     *  The Helper class.
     */
    protected SQLiteOpenHelper _helper = null;
}
