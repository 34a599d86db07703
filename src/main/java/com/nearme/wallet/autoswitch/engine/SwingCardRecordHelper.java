/*
 * Stores and reads SwingCardRecord rows through the greenDAO session held by SessionManager.
 * saveRecord inserts or replaces one record, then trims older rows that share its aid and holiday
 * value. The query methods return pages newest first by swing time, or every row sorted. Each
 * method catches any exception and logs it; list queries then return null and the count returns 0,
 * so callers must handle a null list.
 */
package com.nearme.wallet.autoswitch.engine;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.db.SwingCardRecord;
import com.nearme.wallet.db.SwingCardRecordDao;
import com.nearme.wallet.utils.SessionManager;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public final class SwingCardRecordHelper {

    public static void saveRecord(SwingCardRecord record) {
        try {
            SessionManager.Holder.INSTANCE.getSession().getSwingCardRecordDao().insertOrReplace
                    (record);
            // Offset 10 and limit 1 select the 11th newest row of this aid and holiday group, so a
            // row exists only when the group has more than 10 records.
            List<SwingCardRecord> records = queryByAidAndHoliday(record.getAid(),
                    record.getHoliday(), 10, 1);
            if (records != null && records.size() > 0) {
                String aid = record.getAid();
                int holiday = record.getHoliday();
                // With 12 rows in the group, this is the uid of the 11th newest. The delete below
                // removes rows of the group whose uid is lower; that row itself is kept.
                long uid = records.get(0).getUid();
                try {
                    // drop the older records of this aid and holiday flag
                    SessionManager.Holder.INSTANCE.getSession().getSwingCardRecordDao().queryBuilder
                            ().orderDesc(SwingCardRecordDao.Properties.SwingTime).where(new WhereCondition
                            .PropertyCondition(SwingCardRecordDao.Properties.Uid, "<?", uid),
                            SwingCardRecordDao.Properties.Aid.eq
                            (aid), SwingCardRecordDao.Properties.Holiday.eq(holiday)).buildDelete().executeDeleteWithoutDetachingEntities();
                } catch (Exception e) {
                    // The stack trace is printed only when LogUtil.getDecideResult() is true;
                    // LogUtil.e logs the exception either way, here and in the other catch blocks.
                    if (LogUtil.getDecideResult()) {
                        e.printStackTrace();
                    }
                    LogUtil.e(e);
                }
            }
        } catch (Exception e) {
            if (LogUtil.getDecideResult()) {
                e.printStackTrace();
            }
            LogUtil.e(e);
        }
    }

    /**
     * Returns 0 on failure, which is indistinguishable from an aid that has no records.
     */
    public static long countByAid(String aid) {
        try {
            QueryBuilder<SwingCardRecord> builder = SessionManager.Holder.INSTANCE.getSession()
                    .getSwingCardRecordDao().queryBuilder()
                    .where(SwingCardRecordDao.Properties.Aid.eq(aid));
            // count statement built from the builder's table, joins and conditions
            return builder.buildCount().count();
        } catch (Exception e) {
            if (LogUtil.getDecideResult()) {
                e.printStackTrace();
            }
            LogUtil.e(e);
            return 0;
        }
    }

    /**
     * At most the 10 newest records for the aid; null if the query threw.
     */
    public static List<SwingCardRecord> queryLatestByAid(String aid) {
        List<SwingCardRecord> list = null;
        try {
            list = SessionManager.Holder.INSTANCE.getSession().getSwingCardRecordDao()
                    .queryBuilder().orderDesc(SwingCardRecordDao.Properties.SwingTime)
                    .where(SwingCardRecordDao.Properties.Aid.eq(aid)).offset(0).limit(10).build()
                    .list();
        } catch (Exception e) {
            if (LogUtil.getDecideResult()) {
                e.printStackTrace();
            }
            LogUtil.e(e);
        }
        return list;
    }

    /**
     * offset and maxSize page through the group newest first; saveRecord calls this with 10 and 1
     * to find its trim boundary.
     */
    public static List<SwingCardRecord> queryByAidAndHoliday(String aid, int isHoliday, int offset, int maxSize) {
        List<SwingCardRecord> list = null;
        try {
            list = SessionManager.Holder.INSTANCE.getSession().getSwingCardRecordDao()
                    .queryBuilder().orderDesc(SwingCardRecordDao.Properties.SwingTime)
                    .where(SwingCardRecordDao.Properties.Aid.eq(aid),
                            SwingCardRecordDao.Properties.Holiday.eq(isHoliday))
                    .offset(offset).limit(maxSize).build().list();
        } catch (Exception e) {
            if (LogUtil.getDecideResult()) {
                e.printStackTrace();
            }
            LogUtil.e(e);
        }
        return list;
    }

    /**
     * Sorted ascending by aid, then holiday, then swing time, so each group's rows are adjacent
     * and oldest first.
     */
    public static List<SwingCardRecord> queryAll() {
        List<SwingCardRecord> list = null;
        try {
            list = SessionManager.Holder.INSTANCE.getSession().getSwingCardRecordDao()
                    .queryBuilder().orderAsc(SwingCardRecordDao.Properties.Aid,
                            SwingCardRecordDao.Properties.Holiday,
                            SwingCardRecordDao.Properties.SwingTime).build().list();
        } catch (Exception e) {
            if (LogUtil.getDecideResult()) {
                e.printStackTrace();
            }
            LogUtil.e(e);
        }
        return list;
    }

}
