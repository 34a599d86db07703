/*
 * Holds an app start recorded under a given app id, with data type 7. It has the same account,
 * registration id and time fields as AppStartBean and is rebuilt from a database row.
 */
package com.heytap.statistics.data;

import android.database.Cursor;

/** An app start recorded for another app id. */
public class SpecialAppStartBean extends StatisticBean {
    private String ssoid;
    private String regId;
    private String time;

    public SpecialAppStartBean() {
    }

    public SpecialAppStartBean(int appId, String ssoid, String regId, String time) {
        setAppId(appId);
        this.ssoid = ssoid;
        this.regId = regId;
        this.time = time;
    }

    @Override
    public int getDataType() {
        return 7;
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

    public static SpecialAppStartBean switchCursor2Bean(Cursor cursor) {
        // The app id comes from its own special_app_start_appId column, narrowed from long to int,
        // rather than the app_id column the event beans use. A missing column gives 0.
        SpecialAppStartBean bean = new SpecialAppStartBean((int) number(cursor, "special_app_start_appId"),
                string(cursor, "special_app_start_ssoid"), string(cursor, "special_app_start_regid"),
                string(cursor, "special_app_start_time"));
        bean.setColId(number(cursor, "_id"));
        return bean;
    }
}
