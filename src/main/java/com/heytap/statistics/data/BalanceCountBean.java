/*
 * Holds the upload tally of one channel for one time window, with data type 1000.
 * BalanceOfCountHelper looks up the row for the current hour, adds to its counts and writes it
 * back, and createBeanFromCursor rebuilds it from a row.
 */
package com.heytap.statistics.data;

import android.database.Cursor;

/** The upload count of one time window and channel: posted, succeeded and failed records. */
public class BalanceCountBean extends StatisticBean {
    private long startTime;
    private long endTime;
    /**
     * In BalanceOfCountHelper.record each post adds the same count to postCount and to one of
     * successCount or failCount. For example, counts of 10, 8 and 2 plus a successful post of 5
     * become 15, 13 and 2.
     */
    private int postCount;
    private int successCount;
    private int failCount;
    private String channel;

    public BalanceCountBean() {
    }

    /**
     * Counts start at 0. When the helper creates the bean, the bounds are the hour's start and
     * start plus 3,600,000 ms.
     */
    public BalanceCountBean(long startTime, long endTime, String channel) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.channel = channel;
    }

    @Override
    public int getDataType() {
        return 1000;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public String getChannel() {
        return channel;
    }

    public static BalanceCountBean createBeanFromCursor(Cursor cursor) {
        BalanceCountBean bean = new BalanceCountBean(number(cursor, "start_time"), number(cursor, "end_time"),
                string(cursor, "channel"));
        bean.setColId(number(cursor, "_id"));
        // Stored counts are read as long and narrowed to int.
        bean.postCount = (int) number(cursor, "post_count");
        bean.successCount = (int) number(cursor, "success_count");
        bean.failCount = (int) number(cursor, "fail_count");
        return bean;
    }
}
