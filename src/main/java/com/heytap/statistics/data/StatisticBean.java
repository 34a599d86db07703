package com.heytap.statistics.data;

import android.database.Cursor;

/**
 * One statistics record: what kind it is (data type), whose it is (app id, log tag, event id)
 * and, once stored, its row id.
 */
public abstract class StatisticBean {
    private long colId;
    private int appId = Integer.MAX_VALUE;
    private String logTag;
    private String eventID;

    public abstract int getDataType();

    public long getColId() {
        return colId;
    }

    public void setColId(long colId) {
        this.colId = colId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getLogTag() {
        return logTag;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    static long number(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }
}
