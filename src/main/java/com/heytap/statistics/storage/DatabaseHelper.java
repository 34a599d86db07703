package com.heytap.statistics.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens (and creates) the statistics database.
 */
final class DatabaseHelper extends SQLiteOpenHelper {
    private static volatile DatabaseHelper sInstance;

    private DatabaseHelper(Context context) {
        super(context, DBConstants.DB_NAME, null, DBConstants.DB_VERSION);
    }

    static SQLiteDatabase getSQLiteDatabase(Context context) {
        if (sInstance == null) {
            synchronized (DatabaseHelper.class) {
                if (sInstance == null) {
                    sInstance = new DatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : DBConstants.CREATE_SQL) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
