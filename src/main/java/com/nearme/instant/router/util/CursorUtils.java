/*
 * Flattens a cursor into one map from column names to values, then closes the cursor. Every row is
 * merged into the same map, so when there are several rows, a later row's value replaces an
 * earlier one under the same column. Null-typed columns are left out rather than stored as null.
 */
package com.nearme.instant.router.util;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"unchecked", "unused"})
public final class CursorUtils {

    public static Map cursorToMap(Cursor cursor) {
        // A null or closed cursor gives null, while an open cursor with no rows gives an empty
        // map.
        if (null == cursor || cursor.isClosed()) {
            return null;
        }
        Map res = null;
        try {
            res = new HashMap();
            if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    res.putAll(readRow(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Any failure while reading yields null, and the finally block closes the cursor
            // either way.
            res = null;
        } finally {
            try {
                cursor.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        return res;
    }

    private static Map readRow(Cursor cursor) {
        Map row = new HashMap();
        String[] columnNames = cursor.getColumnNames();
        int count = columnNames.length;
        for (int i = 0; i < count; ++i) {
            String key = columnNames[i];
            Object value = null;
            int columnIndex = cursor.getColumnIndex(key);
            // Integers come back as Long and floats as Double, which is why callers unbox code
            // from Long.
            switch (cursor.getType(columnIndex)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    value = cursor.getLong(columnIndex);
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    value = cursor.getDouble(columnIndex);
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    value = cursor.getString(columnIndex);
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    value = cursor.getBlob(columnIndex);
                    break;
                case Cursor.FIELD_TYPE_NULL:
                default:
                    continue;
            }
            row.put(key, value);
        }
        return row;
    }
}
