/*
 * Holds the daily count of one user action with data type 2: the action code, the day as text and
 * the amount. It is built directly or from a database row.
 */
package com.heytap.statistics.data;

import android.database.Cursor;

/** How often a user action happened on a day. */
public class UserActionBean extends StatisticBean {
    private int actionCode;
    private String actionDate;
    private int actionAmount;

    public UserActionBean() {
    }

    public UserActionBean(int actionCode, String actionDate, int actionAmount) {
        this.actionCode = actionCode;
        this.actionDate = actionDate;
        this.actionAmount = actionAmount;
    }

    @Override
    public int getDataType() {
        return 2;
    }

    public int getActionCode() {
        return actionCode;
    }

    public String getActionDate() {
        return actionDate;
    }

    public int getActionAmount() {
        return actionAmount;
    }

    public static UserActionBean switchCursor2Bean(Cursor cursor) {
        // The code comes from the action_id column. Code and amount are read as long and cast to
        // int, and missing columns give 0 or null.
        UserActionBean bean = new UserActionBean((int) number(cursor, "action_id"), string(cursor, "action_date"),
                (int) number(cursor, "action_amount"));
        bean.setColId(number(cursor, "_id"));
        return bean;
    }
}
