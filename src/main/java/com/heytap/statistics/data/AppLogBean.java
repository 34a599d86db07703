/*
 * Holds one app log record and rebuilds it from a database row, turning the stored body text back
 * into a JSONObject.
 */
package com.heytap.statistics.data;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

/** An app log record: its type, time and body. */
public class AppLogBean extends StatisticBean {
    private String type;
    private long eventTime;
    private JSONObject body = new JSONObject();

    public AppLogBean() {
    }

    /**
     * Data type 4 marks app log records among the StatisticBean kinds.
     */
    @Override
    public int getDataType() {
        return 4;
    }

    public String getType() {
        return type;
    }

    public long getEventTime() {
        return eventTime;
    }

    public JSONObject getBody() {
        return body;
    }

    public static AppLogBean switchCursor2Bean(Cursor cursor) {
        AppLogBean bean = new AppLogBean();
        bean.setColId(number(cursor, "_id"));
        bean.type = string(cursor, "app_log_type");
        bean.eventTime = number(cursor, "app_log_event_time");
        try {
            // A missing or NULL column hands String.valueOf a null reference, so the text "null"
            // is parsed. That text, or any malformed text, throws JSONException and leaves an
            // empty body.
            bean.body = new JSONObject(String.valueOf(string(cursor, "app_log_body")));
        } catch (JSONException e) {
            bean.body = new JSONObject();
        }
        return bean;
    }
}
