/*
 * Closes a Closeable or a database Cursor, ignoring null and logging any exception thrown by close
 * instead of rethrowing it.
 */
package com.nearme.utils;

import android.database.Cursor;

import com.nearme.common.lib.utils.LogUtil;

import java.io.Closeable;

/**
 * @Title: CloseUtil
 * @Package com.nearme.utils
 */

public final class CloseUtil {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            LogUtil.w("Exception", "printStackTrace()--->" + e.getMessage());
        }
    }


    /**
     * This overload accepts a Cursor, so a finally block can pass a cursor that is still null
     * after a failed query.
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        try {
            cursor.close();
        } catch (Exception e) {
            LogUtil.w("Exception", "printStackTrace()--->" + e.getMessage());
        }
    }
}
