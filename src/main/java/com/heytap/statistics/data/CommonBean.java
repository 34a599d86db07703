/*
 * Holds a common event whose body stays as raw JSON text, and rebuilds it from a database row
 * together with its app id and realtime flag.
 */
package com.heytap.statistics.data;

import android.database.Cursor;

/** A common (custom) event: its body JSON and the type it is filed under; realtime or not. */
public class CommonBean extends StatisticBean {
    private String body;
    private String type;
    private boolean realtime;

    public CommonBean() {
    }

    public CommonBean(int appId, String logTag, String eventID, String type, String body, boolean realtime) {
        setAppId(appId);
        setLogTag(logTag);
        setEventID(eventID);
        this.type = type;
        this.body = body;
        this.realtime = realtime;
    }

    /**
     * The realtime flag switches the data type between 11 and 10, so two beans with the same body
     * can be stored and sent under different types.
     */
    @Override
    public int getDataType() {
        return realtime ? 11 : 10;
    }

    public String getBody() {
        return body;
    }

    public String getType() {
        return type;
    }

    public static CommonBean getBeanByCursor(Cursor cursor) {
        CommonBean bean = new CommonBean();
        bean.setColId(number(cursor, "_id"));
        bean.body = string(cursor, "common_body");
        bean.type = string(cursor, "common_type");
        // Only "1" reads as realtime; any other value, including a missing column, gives false.
        bean.realtime = "1".equals(string(cursor, "is_realtime"));
        bean.setAppId((int) number(cursor, "app_id"));
        return bean;
    }
}
