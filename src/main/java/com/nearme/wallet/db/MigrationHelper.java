/*
 * migrate works in a fixed order. It builds the configs first, copies the existing tables aside,
 * lets the listener drop and recreate the tables, copies the shared columns back, and then removes
 * each copy. Only the tables behind the given DAO classes get copies, so any table the listener
 * drops but that is not passed here has its rows lost. tableExists and columns inspect the live
 * schema at each step.
 */
package com.nearme.wallet.db;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the rows of the given tables across a schema change: each table is copied to a temporary
 * table, all tables are dropped and created anew through the listener, and the columns that the old
 * and the new table share are copied back.
 */
public final class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> configs = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // Configs are built before anything is dropped, because each one reads the table name
            // from its DAO class.
            configs.add(new DaoConfig(db, daoClass));
        }
        for (DaoConfig config : configs) {
            // A table that does not exist yet, such as one new in this schema, gets no copy, and
            // the copy-back loop skips it.
            if (tableExists(db, config.tablename)) {
                String temp = config.tablename + "_TEMP";
                // A copy left by an earlier interrupted run is removed first so that CREATE ... AS
                // does not fail on it.
                db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
                // A temporary table lives only on this connection and is listed in
                // sqlite_temp_master, which is why tableExists checks both masters.
                db.execSQL("CREATE TEMPORARY TABLE \"" + temp + "\" AS SELECT * FROM \"" + config.tablename + "\"");
            }
        }
        // Drop with ifExists true and then create with false, so the tables are rebuilt empty from
        // the new schema.
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (DaoConfig config : configs) {
            String temp = config.tablename + "_TEMP";
            if (!tableExists(db, temp)) {
                continue;
            }
            // The temp table's column list is copied into an ArrayList because Arrays.asList gives
            // a fixed-size list that retainAll cannot change. Example: temp columns A,B,C and new
            // columns A,C,D keep A,C. B is lost, and D gets its default or NULL.
            List<String> kept = new ArrayList<>(columns(db, temp));
            kept.retainAll(columns(db, config.tablename));
            // With no shared columns nothing is copied back, but the temp table is still dropped.
            if (!kept.isEmpty()) {
                // Each name is double-quoted, so A and C become "A","C".
                String cols = "\"" + TextUtils.join("\",\"", kept) + "\"";
                db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + cols + ") SELECT " + cols + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    /**
     * Counts matches in both the permanent and the temporary schema tables, and closes both
     * cursors even if reading them throws.
     */
    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE name = ?", new String[]{table});
        Cursor tempCursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_temp_master WHERE name = ?", new String[]{table});
        try {
            return (cursor.moveToFirst() && cursor.getInt(0) > 0) || (tempCursor.moveToFirst() && tempCursor.getInt(0) > 0);
        } finally {
            cursor.close();
            tempCursor.close();
        }
    }

    private static List<String> columns(Database db, String table) {
        // LIMIT 0 returns no rows, but the cursor still reports the table's column names.
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            return Arrays.asList(cursor.getColumnNames());
        } finally {
            cursor.close();
        }
    }
}
