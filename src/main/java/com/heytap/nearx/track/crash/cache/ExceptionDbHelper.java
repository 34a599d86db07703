/*
 * Owns the SQLite database of cached exception records. getDatabase lazily creates one shared
 * helper and hands out its writable database; onCreate builds the single table on first open.
 */
package com.heytap.nearx.track.crash.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the exception cache: one table of exception records, counted per module and
 * stack-trace md5.
 */
final class ExceptionDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "nearx_track_exception.db";
    private static final int DB_VERSION = 1;
    private static ExceptionDbHelper instance;

    private ExceptionDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so concurrent first calls create only one helper; later calls ignore their
     * context and reuse the first.
     */
    static synchronized SQLiteDatabase getDatabase(Context context) {
        if (instance == null) {
            instance = new ExceptionDbHelper(context);
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names must match those ExceptionRecord.fromCursor reads by name; renaming one
        // side breaks the other.
        db.execSQL("CREATE TABLE IF NOT EXISTS table_exception_cache ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, module_id INTEGER, event_time INTEGER, "
                + "exception TEXT, count INTEGER, module_version TEXT, md5 TEXT, kv_properties TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
