/*
 * Keeps directory names in a SQLite table and returns the matching ones in the column layout
 * Android's search suggestions read. onCreate opens the database once, and insert and query then
 * share that handle. insert writes one row per name, replacing a row that has the same name. query
 * turns the last segment of the URI into a LIKE pattern. Rows cannot be changed or removed through
 * this provider.
 */
package com.melnofen.android.directory.providers;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.melnofen.android.directory.R;

/**
 * Content provider holding the preloaded directory names (RetrieveDirectoryListTask) and answering the search
 * suggestion queries of the directory's search dialog with the names that contain the typed text.
 */
public class DirectoryListProvider extends ContentProvider {

    /**
     * MIME type that getType returns for every URI, whatever its path.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.item/vnd.central.directory";
    public static final String PEOPLE_TABLE = "PEOPLE_TABLE";
    public static final String DATABASE_NAME = "directory_list";
    private static final int DATABASE_VERSION = 1;

    /**
     * Null until onCreate opens it; insert and query both assume onCreate has already run, and
     * nothing in this class closes it.
     */
    private SQLiteDatabase _db = null;

    private static class DBHelper extends SQLiteOpenHelper {
        public DBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The UNIQUE constraint on the suggestion text is what lets insert's CONFLICT_REPLACE
            // swap a repeated name for the new row instead of adding a second one; _id is the row
            // id column that cursor-based list adapters require.
            db.execSQL("CREATE TABLE " + PEOPLE_TABLE + " (_id INTEGER PRIMARY KEY, "
                    + SearchManager.SUGGEST_COLUMN_TEXT_1 + " TEXT UNIQUE, "
                    + SearchManager.SUGGEST_COLUMN_INTENT_DATA + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        // getWritableDatabase creates the database file and runs DBHelper.onCreate on first use;
        // returning true tells Android the provider loaded.
        _db = new DBHelper(getContext()).getWritableDatabase();
        return true;
    }

    public static Uri getContentUri(Context context) {
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://"
                + context.getString(R.string.directory_list_authority_name) + "/people");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // a name loaded again replaces the earlier row
        long id = _db.insertWithOnConflict(PEOPLE_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // With CONFLICT_REPLACE, a repeated name deletes the old row and inserts a new one, so the
        // id is the new row's id; insertWithOnConflict returns -1 on error, which gives a URI
        // ending in /-1.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    /**
     * Search suggestions: content://authority/search_suggest_query/typed text. The full name is also the
     * suggestion's query, which the search intent hands to the directory as its "query" extra.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // When the dialog asks with nothing typed, the last segment is the search_suggest_query
        // path itself, which becomes "" so the pattern "%%" matches every name; for
        // .../search_suggest_query/ann the pattern is "%ann%", which SQLite's LIKE also matches in
        // "Joanna" because it ignores ASCII case.
        String typed = uri.getLastPathSegment();
        if (SearchManager.SUGGEST_URI_PATH_QUERY.equals(typed)) {
            typed = "";
        }
        // The text column is selected a second time under the suggest-query alias, and names come
        // back sorted alphabetically; the typed text is bound as an argument and is not pasted
        // into the SQL.
        return _db.rawQuery("SELECT _id, " + SearchManager.SUGGEST_COLUMN_TEXT_1 + ", "
                + SearchManager.SUGGEST_COLUMN_INTENT_DATA + ", "
                + SearchManager.SUGGEST_COLUMN_TEXT_1 + " AS " + SearchManager.SUGGEST_COLUMN_QUERY
                + " FROM " + PEOPLE_TABLE
                + " WHERE " + SearchManager.SUGGEST_COLUMN_TEXT_1 + " LIKE ?"
                + " ORDER BY " + SearchManager.SUGGEST_COLUMN_TEXT_1,
                new String[] { "%" + typed + "%" });
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing and always reports 0 rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates nothing and always reports 0 rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return CONTENT_TYPE;
    }
}
