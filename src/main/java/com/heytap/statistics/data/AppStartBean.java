/*
 * Holds one app start (account, push registration id and time, all as text) with data type 1, and
 * rebuilds it from a database row.
 */
package com.heytap.statistics.data;

import android.database.Cursor;

/** An app start: the account (ssoid), push registration id and time. */
public class AppStartBean extends StatisticBean {
    private String ssoid;
    private String regId;
    private String time;

    public AppStartBean() {
    }

    public AppStartBean(String ssoid, String regId, String time) {
        this.ssoid = ssoid;
        this.regId = regId;
        this.time = time;
    }

    @Override
    public int getDataType() {
        return 1;
    }

    public String getSsoid() {
        return ssoid;
    }

    public String getRegId() {
        return regId;
    }

    public String getTime() {
        return time;
    }

    /**
     * Columns are read by name through StatisticBean's helpers, so a column missing from the
     * cursor gives null for that field rather than an error.
     */
    public static AppStartBean switchCursor2Bean(Cursor cursor) {
        AppStartBean bean = new AppStartBean(string(cursor, "app_start_ssoid"), string(cursor, "app_start_regid"),
                string(cursor, "app_start_time"));
        // The row id is set after construction because the constructor takes only the three start
        // values.
        bean.setColId(number(cursor, "_id"));
        return bean;
    }
}
