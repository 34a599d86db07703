package com.fenrenia.oaps;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.fenrenia.oaps.api.CallbackObserver;
import com.fenrenia.oaps.api.callback.AbstractQueryCallback;
import com.fenrenia.oaps.api.callback.QueryCallback;
import com.fenrenia.oaps.compat.launch.DebugLogger;
import com.fenrenia.oaps.param.ParamWriter;
import com.fenrenia.oaps.param.ResultBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Talks to the market (and game center) through their content providers: a request is a
 * content:// query built from the parameters; the answer is a cursor of result rows.
 */
public final class ApiUtils {
    private static final String TAG = "oaps_sdk";

    /** The app's id and channel (frn) at the market, sent with every request. */
    public static String appId;
    /**
     * Both static fields are read on every prepareParams call, so a change applies from the next
     * request; an empty value is simply not added.
     */
    public static String frn;
    /** Parameters prepared last, dropped when the app id changes. */
    public static Map<String, Object> cache;

    private ApiUtils() {
    }

    /**
     * Always returns a new HashMap, so the caller's map is never changed; the copy is shallow, so
     * nested values are shared.
     */
    public static Map<String, Object> copyMap(Map<String, Object> map) {
        return map == null ? new HashMap<String, Object>() : new HashMap<>(map);
    }

    /** The parameters with the app's id and channel added. */
    public static Map<String, Object> prepareParams(Map<String, Object> params) {
        Map<String, Object> prepared = copyMap(params);
        ParamWriter writer = ParamWriter.of(prepared);
        // An app id already in the parameters is kept; the static appId fills it only when it is
        // missing and appId is non-empty.
        if (!TextUtils.isEmpty(appId) && TextUtils.isEmpty(writer.getAppId())) {
            writer.setAppId(appId);
        }
        if (!TextUtils.isEmpty(frn)) {
            writer.put("frn", frn);
        }
        // cache holds the last prepared map, overwritten by every request or launch, including
        // failed ones.
        cache = prepared;
        return prepared;
    }

    public static Cursor query(Context context, Uri uri) {
        try {
            // Any resolver exception, e.g. a SecurityException, becomes null, the same as a
            // provider that answers null.
            return context.getContentResolver().query(uri, null, null, null, null);
        } catch (Exception e) {
            DebugLogger.log(TAG, "query failed: " + uri + " " + e);
            return null;
        }
    }

    public static Cursor queryResult(Context context, Uri uri) {
        return query(context, uri);
    }

    /** Sends a request and hands its answer to the callback (code -8 when no app answered). */
    public static void request(Context context, Map<String, Object> params, QueryCallback callback) {
        Map<String, Object> prepared = prepareParams(params);
        String uri = ContentUriBuilder.buildUri(prepared);
        // An empty URI skips the query and takes the same -8 path as an unanswered query.
        Cursor cursor = TextUtils.isEmpty(uri) ? null : query(context, Uri.parse(uri));
        if (cursor == null) {
            Map<String, Object> result = new HashMap<>();
            ResultBuilder.of(result).setCode(-8).setMessage("no app answered " + UriConfig.of(params).getPath());
            cursor = toCursor(result);
        }
        if (callback != null) {
            // The callback receives the caller's original map, not the prepared copy with appId
            // and frn.
            callback.onResult(params, cursor);
        }
    }

    /** Opens a market page; the callback is told the outcome when the market reports it. */
    public static void launch(Context context, Map<String, Object> params, AbstractQueryCallback callback, ContentValues values) {
        Map<String, Object> prepared = prepareParams(params);
        String uri = ContentUriBuilder.buildUri(prepared);
        Uri target = TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
        Uri result = null;
        if (target != null) {
            try {
                // The Uri that insert returns, if any, is what the outcome is later observed on.
                result = context.getContentResolver().insert(target, values);
            } catch (Exception e) {
                DebugLogger.log(TAG, "launch failed: " + e);
            }
        }
        // notifyForDescendants is false, so only changes to that exact Uri reach CallbackObserver.
        if (result != null && callback != null) {
            context.getContentResolver().registerContentObserver(result, false,
                    new CallbackObserver(context, params, callback, result));
        } else if (callback != null) {
            Map<String, Object> answer = new HashMap<>();
            // Reached with a callback only when insert returned no Uri, so the callback gets code
            // -8 "fail to launch" at once; with no callback nothing is reported.
            ResultBuilder.of(answer).setCode(result == null ? -8 : 1).setMessage(result == null ? "fail to launch" : "call success");
            callback.onResult(params, toCursor(answer));
        }
    }

    /** All rows of the cursor (which is closed). */
    public static List<Map<String, Object>> readRows(Cursor cursor) {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (cursor == null) {
            return rows;
        }
        try {
            String[] columns = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                Map<String, Object> row = new HashMap<>();
                for (int i = 0; i < columns.length; i++) {
                    // FIELD_TYPE_NULL falls to default, so null columns are absent from the row
                    // map rather than present with a null value.
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            row.put(columns[i], cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row.put(columns[i], cursor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            row.put(columns[i], cursor.getBlob(i));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            row.put(columns[i], cursor.getString(i));
                            break;
                        default:
                            break;
                    }
                }
                rows.add(row);
            }
        } finally {
            // The cursor is closed even if reading throws, so callers must not use it afterwards.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return rows;
    }

    public static List<Map<String, Object>> readCursor(Cursor cursor) {
        return readRows(cursor);
    }

    /** The first row, or an empty map. */
    public static Map<String, Object> toMap(List<Map<String, Object>> rows) {
        // Rows after the first are dropped; e.g. a three-row cursor passed to readMap yields only
        // the first row's map.
        return rows == null || rows.isEmpty() ? new HashMap<String, Object>() : rows.get(0);
    }

    public static Map<String, Object> readMap(Cursor cursor) {
        return toMap(readRows(cursor));
    }

    /** A one-row cursor holding the map. */
    public static Cursor toCursor(Map<String, Object> map) {
        // Columns follow the map's key iteration, and values are read in that same order so each
        // lines up with its column; an empty map gives a cursor with no columns but one row.
        String[] columns = map.keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            row[i] = map.get(columns[i]);
        }
        cursor.addRow(row);
        return cursor;
    }
}
