/*
 * SQLite-backed cache of exception records in table_exception_cache, shared through CacheHolder.
 * saveAll merges incoming records into existing rows keyed by module id and MD5, adding their
 * counts. takeAll reads every row and deletes them all in the same transaction. Both methods lock
 * the instance and swallow errors, leaving the transaction unmarked so that it rolls back.
 */
package com.heytap.nearx.track.crash.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.heytap.nearx.track.crash.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存存储
 *
 */
public final class ExceptionCacheStore {

  private SQLiteDatabase database;

  private ExceptionCacheStore(Context context) {
    database = ExceptionDbHelper.getDatabase(context.getApplicationContext());
  }

  /**
   * 保存异常记录
   *
   * @param exceptionRecords
   */
  public final void saveAll(List<ExceptionRecord> exceptionRecords) {
    // A null or empty list returns before locking or opening a transaction.
    if (exceptionRecords == null || exceptionRecords.isEmpty()) {
      return;
    }
    synchronized (this) {
      Cursor cursor = null;
      try {
        database.beginTransaction();
        ExceptionRecord existingRecord;
        ContentValues values = new ContentValues();
        for (ExceptionRecord exceptionRecord : exceptionRecords) {
          // Closes the previous iteration's cursor before replacing it; the last cursor is closed
          // in finally.
          closeQuietly(cursor);
          String selection = "module_id =? AND md5 =? ";
          String[] selectionArgs =
            new String[]{String.valueOf(exceptionRecord.moduleId), exceptionRecord.md5};
          cursor =
            database.query("table_exception_cache", null, selection, selectionArgs, null, null, null);
          existingRecord = ExceptionRecord.fromCursor(cursor);

          values.clear();
          values.put("module_id", exceptionRecord.moduleId);
          values.put("event_time", exceptionRecord.eventTime);
          values.put("exception", exceptionRecord.exception);
          // Counts accumulate: a stored row with count 3 plus an incoming record with count 1 is
          // written back as 4.
          long count = existingRecord == null ? 0 : existingRecord.count;
          count += exceptionRecord.count;
          values.put("count", count);
          values.put("module_version", exceptionRecord.moduleVersion);
          values.put("md5", exceptionRecord.md5);
          values.put("kv_properties", exceptionRecord.kvProperties);
          // The update reuses the lookup selection, so it rewrites every column of the matched
          // row, including event_time and exception, with the newest values.
          if (existingRecord != null) {
            database.update("table_exception_cache", values, selection,
              selectionArgs);
          } else {
            database.insert("table_exception_cache", null, values);
          }
        }
        // This is reached only if every record was written; an exception skips it, and
        // endTransaction then discards the whole batch.
        database.setTransactionSuccessful();
      } catch (Exception ignore) {
        // nothing to do
      } finally {
        closeQuietly(cursor);
        database.endTransaction();
      }
    }
  }

  /**
   * 取出所有的异常记录
   */
  public final List<ExceptionRecord> takeAll() {
    List<ExceptionRecord> exceptionRecords = null;
    synchronized (this) {
      Cursor cursor = null;
      try {
        database.beginTransaction();
        cursor = database.query("table_exception_cache", null, null, null, null, null, null);
        // An empty table leaves the result null and skips the delete.
        if (cursor != null && cursor.moveToFirst()) {
          exceptionRecords = new ArrayList<>();
          do {
            ExceptionRecord record = ExceptionRecord.fromCursor(cursor);
            exceptionRecords.add(record);
          } while (cursor.moveToNext());
          // 将所有的记录删除
          database.delete("table_exception_cache", null, null);
        }
        database.setTransactionSuccessful();
      } catch (Exception ignore) {
      } finally {
        closeQuietly(cursor);
        database.endTransaction();
      }
    }
    return exceptionRecords;
  }

  private static void closeQuietly(Cursor cursor) {
    if (cursor == null || cursor.isClosed()) {
      return;
    }
    cursor.close();
  }

  public static final class CacheHolder {
    /**
     * The instance is created on the first getInstance call, so AppContextHolder.appContext must
     * be set before then or the constructor's getApplicationContext call fails.
     */
    private static final ExceptionCacheStore INSTANCE =
      new ExceptionCacheStore(AppContextHolder.appContext);

    public static ExceptionCacheStore getInstance() {
      return INSTANCE;
    }
  }
}
