package com.heytap.statistics.helper;

import android.content.Context;

import com.heytap.statistics.data.BalanceCountBean;
import com.heytap.statistics.storage.PreferenceHandler;
import com.heytap.statistics.storage.StatisticsDBHandler;
import com.heytap.statistics.util.StatTimeUtil;

/**
 * Keeps, per hour and channel, how many records were posted and how many of those succeeded or
 * failed, so the server can reconcile its counts; those counts are uploaded once per interval.
 */
public final class BalanceOfCountHelper {
    private static final long WINDOW = 60 * 60 * 1000L;
    private static final String KEY_SPACE = "balance_space";
    private static final String KEY_LAST_UPLOAD = "balance_last_upload";
    private static volatile BalanceOfCountHelper sInstance;
    private final Context mContext;

    private BalanceOfCountHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static BalanceOfCountHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BalanceOfCountHelper.class) {
                if (sInstance == null) {
                    sInstance = new BalanceOfCountHelper(context);
                }
            }
        }
        return sInstance;
    }

    /** The server's interval (ms) between uploads of the counts. */
    public void setBanSpaceIfNeed(long interval) {
        if (interval > 0 && interval != PreferenceHandler.getLong(mContext, KEY_SPACE, 0L)) {
            PreferenceHandler.setLong(mContext, KEY_SPACE, interval);
        }
    }

    public boolean isNeedUploadBalanceData(Context context) {
        long now = StatTimeUtil.getCurrentTime();
        long space = PreferenceHandler.getLong(mContext, KEY_SPACE, WINDOW);
        if (now - PreferenceHandler.getLong(mContext, KEY_LAST_UPLOAD, 0L) < space) {
            return false;
        }
        PreferenceHandler.setLong(mContext, KEY_LAST_UPLOAD, now);
        return !StatisticsDBHandler.getBalanceCountList(context, now).isEmpty();
    }

    /** Counts a post of count records on a channel and its outcome. */
    public void record(String channel, int count, boolean success) {
        long start = StatTimeUtil.getCurrentTime() / WINDOW * WINDOW;
        BalanceCountBean bean = StatisticsDBHandler.getBalanceCount(mContext, start, start + WINDOW, channel);
        boolean isNew = bean == null;
        if (isNew) {
            bean = new BalanceCountBean(start, start + WINDOW, channel);
        }
        bean.setPostCount(bean.getPostCount() + count);
        if (success) {
            bean.setSuccessCount(bean.getSuccessCount() + count);
        } else {
            bean.setFailCount(bean.getFailCount() + count);
        }
        if (isNew) {
            StatisticsDBHandler.addBalanceCount(mContext, bean);
        } else {
            StatisticsDBHandler.updateBalanceCount(mContext, bean);
        }
    }
}
