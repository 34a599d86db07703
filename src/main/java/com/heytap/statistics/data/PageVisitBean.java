/*
 * Holds one page visit with data type 3: the page name, an end time and a JSON body of details. It
 * is either built directly or rebuilt from a database row.
 */
package com.heytap.statistics.data;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

/** A page visit: the page (type), when it ended and the visit's details (body). */
public class PageVisitBean extends StatisticBean {
    private String type;
    private long eventTime;
    private JSONObject body = new JSONObject();

    public PageVisitBean() {
    }

    /**
     * The body object is stored by reference, so a null body stays null here and changes the
     * caller makes after construction show through getBody.
     */
    public PageVisitBean(String type, long eventTime, JSONObject body) {
        this.type = type;
        this.eventTime = eventTime;
        this.body = body;
    }

    @Override
    public int getDataType() {
        return 3;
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

    public static PageVisitBean switchCursor2Bean(Cursor cursor) {
        PageVisitBean bean = new PageVisitBean();
        bean.setColId(number(cursor, "_id"));
        bean.type = string(cursor, "page_visit_type");
        bean.eventTime = number(cursor, "page_visit_event_time");
        try {
            // Missing, NULL or malformed body text falls back to an empty JSONObject, so getBody
            // on a row-built bean is never null.
            bean.body = new JSONObject(String.valueOf(string(cursor, "page_visit_body")));
        } catch (JSONException e) {
            bean.body = new JSONObject();
        }
        return bean;
    }
}
