/*
 * Holds one crash record with data type 5: its stack trace text, time, app version text and an
 * occurrence count. It can be filled field by field or rebuilt from a database row.
 */
package com.heytap.statistics.data;

import android.database.Cursor;

/** A crash: its stack trace, when, in which app version, and how often it happened. */
public class ExceptionBean extends StatisticBean {
    private String exception;
    private long eventTime;
    private String appVersion;
    /**
     * Occurrence count; the bean itself never changes it, only setCount or the cursor does.
     */
    private int count;

    @Override
    public int getDataType() {
        return 5;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * With no row constructor, it starts from the default bean and assigns each column, so missing
     * columns give null text or 0.
     */
    public static ExceptionBean switchCursor2Bean(Cursor cursor) {
        ExceptionBean bean = new ExceptionBean();
        bean.setColId(number(cursor, "_id"));
        bean.exception = string(cursor, "exception_body");
        bean.eventTime = number(cursor, "exception_event_time");
        bean.appVersion = string(cursor, "exception_app_version");
        // The stored count is read as long and narrowed to int.
        bean.count = (int) number(cursor, "exception_count");
        return bean;
    }
}
