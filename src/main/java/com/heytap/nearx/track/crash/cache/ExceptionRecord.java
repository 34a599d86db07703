/*
 * Maps one row of the exception cache table to an object whose public fields carry KvProperty
 * names equal to the column names. fromCursor builds one from a query result by reading every
 * column by name, so the object and the table stay in step.
 */
package com.heytap.nearx.track.crash.cache;

import android.database.Cursor;

import com.heytap.nearx.visulization_assist.KvProperties;
import com.heytap.nearx.visulization_assist.KvProperty;

/** One cached crash: a row of table_exception_cache, reported as its key-value properties. */
public class ExceptionRecord implements KvProperties {
    @KvProperty(name = "module_id")
    public long moduleId;
    @KvProperty(name = "event_time")
    public long eventTime;
    @KvProperty(name = "exception")
    public String exception;
    /**
     * A record built directly starts at a count of 1; fromCursor overwrites it with the stored
     * value.
     */
    @KvProperty(name = "count")
    public long count = 1;
    @KvProperty(name = "module_version")
    public String moduleVersion;
    @KvProperty(name = "md5")
    public String md5;
    @KvProperty(name = "kv_properties")
    public String kvProperties;

    /** The record at the cursor's row (its first row if it is before it), or null when there is none. */
    public static ExceptionRecord fromCursor(Cursor cursor) {
        // A null or empty cursor gives null, not an empty record.
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        // Moves to the first row only while the cursor is still before it; an already positioned
        // cursor is read at its current row and not advanced.
        if (cursor.isBeforeFirst() && !cursor.moveToFirst()) {
            return null;
        }
        ExceptionRecord record = new ExceptionRecord();
        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so the query
        // must select all seven columns.
        record.moduleId = cursor.getLong(cursor.getColumnIndexOrThrow("module_id"));
        record.eventTime = cursor.getLong(cursor.getColumnIndexOrThrow("event_time"));
        record.exception = cursor.getString(cursor.getColumnIndexOrThrow("exception"));
        record.count = cursor.getLong(cursor.getColumnIndexOrThrow("count"));
        record.moduleVersion = cursor.getString(cursor.getColumnIndexOrThrow("module_version"));
        record.md5 = cursor.getString(cursor.getColumnIndexOrThrow("md5"));
        record.kvProperties = cursor.getString(cursor.getColumnIndexOrThrow("kv_properties"));
        return record;
    }
}
