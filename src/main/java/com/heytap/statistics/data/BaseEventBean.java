/*
 * Holds a base event for an app id and rebuilds it from a database row, where the realtime flag
 * and the app id sit in their own columns.
 */
package com.heytap.statistics.data;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

/** A base event (as sent by other SDKs): its type, time and body; realtime or not. */
public class BaseEventBean extends StatisticBean {
    private String type;
    private long eventTime;
    private JSONObject body = new JSONObject();
    private boolean realtime;

    public BaseEventBean() {
    }

    /**
     * The body reference is kept as given, not copied, so later changes by the caller show in this
     * bean.
     */
    public BaseEventBean(int appId, String type, long eventTime, JSONObject body, boolean realtime) {
        setAppId(appId);
        this.type = type;
        this.eventTime = eventTime;
        this.body = body;
        this.realtime = realtime;
    }

    /**
     * The realtime flag decides which data type the record is filed under: 17 for realtime, 9
     * otherwise.
     */
    @Override
    public int getDataType() {
        return realtime ? 17 : 9;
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

    public static BaseEventBean switchCursor2Bean(Cursor cursor) {
        BaseEventBean bean = new BaseEventBean();
        bean.setColId(number(cursor, "_id"));
        bean.type = string(cursor, "base_event_type");
        bean.eventTime = number(cursor, "base_event_event_time");
        try {
            // Missing or malformed body text becomes an empty JSONObject.
            bean.body = new JSONObject(String.valueOf(string(cursor, "base_event_body")));
        } catch (JSONException e) {
            bean.body = new JSONObject();
        }
        // Only the exact text "1" means realtime; null, "0" or "true" all read as false.
        bean.realtime = "1".equals(string(cursor, "is_realtime"));
        bean.setAppId((int) number(cursor, "app_id"));
        return bean;
    }
}
