/*
 * Static data-access helpers over the greenDAO session held by SessionManager's singleton,
 * covering NFC card details, bus consume records and search cities. Each method fetches its DAO
 * from that shared session per call and catches all exceptions. Errors are logged, with a stack
 * trace when LogUtil's switch allows, and the method returns null, false or nothing instead of
 * throwing. Card detail writes can post a CardDetailEvent on the default EventBus. The two paged
 * record queries keep only type 1 records, newest first, and the two record deletes clear the
 * session cache afterwards.
 */
package com.nearme.wallet;

import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.db.BusConsumeRecords;
import com.nearme.wallet.db.BusConsumeRecordsDao;
import com.nearme.wallet.db.DaoSession;
import com.nearme.wallet.db.NfcCardDao;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.db.NfcCardDetailDao;
import com.nearme.wallet.db.SearchCity;
import com.nearme.wallet.entrance.utils.EntranceStringUtils;
import com.nearme.wallet.event.CardDetailEvent;
import com.nearme.wallet.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public final class BusNfcDbHelper {

    /**
     * save nfc card info
     * {@link #insertOrUpdateNfcCard(NfcCardDetail, boolean)}
     *
     * @param nfcCard
     */
    public static void saveNfcCard(NfcCardDetail nfcCard) {
        // Always passes notify as true, so every saved card also reaches EventBus subscribers.
        if (nfcCard == null) {
            return;
        }
        try {
            insertOrUpdateNfcCard(nfcCard, true);
        } catch (Exception e) {
            if (LogUtil.getDecideResult()) {
                e.printStackTrace();
            }
            LogUtil.e(e);
        }
    }

    public static void deleteNfcCard(String aid) {
        if (TextUtils.isEmpty(aid)) {
            return;
        }
        try {
            SessionManager sessionManager = SessionManager.SingletonHolder.instance;
            NfcCardDao nfcCardDao = sessionManager.getSession().getNfcCardDao();
            // Deletes every card row with this aid directly in SQL, without detaching entities the
            // session has already loaded.
            nfcCardDao.queryBuilder().where(NfcCardDao.Properties.Aid.eq(aid))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            if (LogUtil.getDecideResult()) {
                e.printStackTrace();
            }
            LogUtil.e(e);
        }
    }

    /**
     *
     * @param nfcCard NfcCardDetail
     * @param needNotify if it needs to notify
     */
    public static void insertOrUpdateNfcCard(NfcCardDetail nfcCard, boolean needNotify) {
        if (nfcCard == null) {
            return;
        }
        try {
            SessionManager sessionManager = SessionManager.SingletonHolder.instance;
            NfcCardDetailDao nfcCardDetailDao = sessionManager.getSession().getNfcCardDetailDao();
            // insertOrReplace keys on the entity's primary key, so an existing row is overwritten
            // rather than duplicated.
            nfcCardDetailDao.insertOrReplace(nfcCard);
            if (needNotify) {
                // Posted only after the write succeeded. A failed write jumps to the catch, so no
                // event is posted.
                EventBus.getDefault().post(new CardDetailEvent(nfcCard));
                BusLogger.logEvent("EVENT_BusDbHelper", "notify insertOrUpdateNfcCard success");
            }
        } catch (Exception e) {
            if (LogUtil.getDecideResult()) {
                e.printStackTrace();
            }
            LogUtil.e(e);
        }
    }

    /**
     * query nfc card detail info
     *
     * @param aid card aid
     */
    public static NfcCardDetail queryNfcCardDetail(String aid) {
        if (TextUtils.isEmpty(aid)) {
            return null;
        }
        try {
            SessionManager sessionManager = SessionManager.SingletonHolder.instance;
            NfcCardDetailDao nfcCardDetailDao = sessionManager.getSession().getNfcCardDetailDao();
            // unique() throws when more than one row matches the aid. That exception lands in the
            // catch and yields null, the same result as no match.
            return nfcCardDetailDao.queryBuilder()
                    .where(NfcCardDetailDao.Properties.Aid.eq(aid)).build().unique();
        } catch (Exception e) {
            if (LogUtil.getDecideResult()) {
                e.printStackTrace();
            }
            LogUtil.e(e);
        }
        return null;
    }


    public static List<NfcCardDetail> queryAllNfcCardDetails() {
        try {
            SessionManager sessionManager = SessionManager.SingletonHolder.instance;
            NfcCardDetailDao nfcCardDetailDao = sessionManager.getSession().getNfcCardDetailDao();
            // Returns every stored card detail, unfiltered and unordered; null only on error.
            return nfcCardDetailDao.queryBuilder().build().list();
        } catch (Exception e) {
            if (LogUtil.getDecideResult()) {
                e.printStackTrace();
            }
            LogUtil.e(e);
        }
        return null;
    }

    public static List<BusConsumeRecords> queryBusConsumeRecords(String aid, int currentPage, int pageSize) {
        if (TextUtils.isEmpty(aid)) {
            return null;
        }
        try {
            SessionManager sessionManager = SessionManager.SingletonHolder.instance;
            BusConsumeRecordsDao busConsumeRecordsDao = sessionManager.getSession().getBusConsumeRecordsDao();
            // currentPage is 1-based, and 0 is treated like 1. E.g. page 3 with pageSize 10 gives
            // offset 20, which is rows 21 to 30 of this card's type 1 records, newest first.
            int pageNum = currentPage;
            if (pageNum > 0) {
                pageNum = pageNum - 1;
            }
            int offset = pageNum * pageSize;
            return busConsumeRecordsDao.queryBuilder()
                    .orderDesc(BusConsumeRecordsDao.Properties.Time)
                    .where(BusConsumeRecordsDao.Properties.Aid.eq(aid),
                            (BusConsumeRecordsDao.Properties.Type.eq(1)))
                    .offset(offset).limit(pageSize)
                    .build().list();
        } catch (Exception e) {
            if (LogUtil.getDecideResult()) {
                e.printStackTrace();
            }
            LogUtil.e(e);
        }
        return null;
    }

    public static List<BusConsumeRecords> queryBusConsumeRecordsPage(String aid, int currentPage,
                                                                     long time, String serialNumber) {
        if (TextUtils.isEmpty(aid)) {
            return null;
        }
        try {
            SessionManager sessionManager = SessionManager.SingletonHolder.instance;
            BusConsumeRecordsDao busConsumeRecordsDao = sessionManager.getSession().getBusConsumeRecordsDao();
            // The offset is always zero and currentPage serves as the row limit. The query
            // therefore returns the newest currentPage records at or before time, and moving the
            // time bound, not the offset, is what reaches older records.
            int offset = currentPage * 0;
            List<BusConsumeRecords> recordsList = busConsumeRecordsDao.queryBuilder()
                    .orderDesc(BusConsumeRecordsDao.Properties.Time)
                    .where(BusConsumeRecordsDao.Properties.Aid.eq(aid),
                            (BusConsumeRecordsDao.Properties.Type.eq(1)),
                            (BusConsumeRecordsDao.Properties.Time.le(time)))
                    .offset(offset).limit(currentPage)
                    .build().list();

            List<BusConsumeRecords> list = new ArrayList<>();
            int i = 0;
            if (recordsList != null && !recordsList.isEmpty()) {
                for (BusConsumeRecords record : recordsList) {
                    // Stops once currentPage records are kept. Because the query already caps rows
                    // at currentPage, skipping the boundary record leaves at most currentPage - 1.
                    if (i >= currentPage) {
                        break;
                    }
                    // Skip the record already shown at the page boundary
                    if (record.getTime() == time && !EntranceStringUtils.isEmpty(serialNumber) &&
                            serialNumber.equals(record.getSerialNumber())) {
                        continue;
                    }
                    list.add(record);
                    i++;
                }
                return list;
            }
            // An empty query result yields null rather than an empty list, so callers must check
            // for null.
            return null;
        } catch (Exception e) {
            if (LogUtil.getDecideResult()) {
                e.printStackTrace();
            }
            LogUtil.e(e);
        }
        return null;
    }

    public static List<BusConsumeRecords> queryUnuploadedBusRecords() {
        try {
            SessionManager sessionManager = SessionManager.SingletonHolder.instance;
            BusConsumeRecordsDao busConsumeRecordsDao = sessionManager.getSession().getBusConsumeRecordsDao();
            // Unlike the paged queries, this one filters by neither card nor type: it returns
            // every record not yet uploaded, newest first.
            return busConsumeRecordsDao.queryBuilder()
                    .where(BusConsumeRecordsDao.Properties.IsUpload.eq(false))
                    .orderDesc(BusConsumeRecordsDao.Properties.Time)
                    .build().list();
        } catch (Exception e) {
            if (LogUtil.getDecideResult()) {
                e.printStackTrace();
            }
            LogUtil.e(e);
        }
        return null;
    }

    public static boolean isBusRecordUploaded(String id) {
        BusConsumeRecords busConsumeRecords = null;
        boolean isUpload = true;
        // An empty id counts as uploaded (true). A missing record, or a query error such as
        // several rows sharing the id, counts as not uploaded (false).
        if (TextUtils.isEmpty(id)) {
            return isUpload;
        }
        try {
            SessionManager sessionManager = SessionManager.SingletonHolder.instance;
            BusConsumeRecordsDao busConsumeRecordsDao = sessionManager.getSession().getBusConsumeRecordsDao();
            busConsumeRecords = busConsumeRecordsDao.queryBuilder()
                    .where(BusConsumeRecordsDao.Properties.RecordId.eq(id))
                    .build().unique();
            if (busConsumeRecords == null) {
                isUpload = false;
            } else {
                isUpload = busConsumeRecords.isUpload();
            }
        } catch (Exception e) {
            if (LogUtil.getDecideResult()) {
                e.printStackTrace();
            }
            LogUtil.e(e);
            isUpload = false;
        }
        return isUpload;
    }

    public static void deleteBusConsumeRecords(String aid) {
        if (TextUtils.isEmpty(aid)) {
            return;
        }
        try {
            SessionManager sessionManager = SessionManager.SingletonHolder.instance;
            DaoSession daoSession = sessionManager.getSession();
            BusConsumeRecordsDao busConsumeRecordsDao = daoSession.getBusConsumeRecordsDao();
            busConsumeRecordsDao.queryBuilder()
                    .where(BusConsumeRecordsDao.Properties.Aid.eq(aid))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            // The bulk delete bypasses the session's identity cache. clear() drops cached entities
            // so that deleted rows are not handed back from memory later.
            daoSession.clear();
        } catch (Exception e) {
            if (LogUtil.getDecideResult()) {
                e.printStackTrace();
            }
            LogUtil.e(e);
        }
    }

    public static void deleteInvalidBusConsumeRecords(String aid) {
        if (TextUtils.isEmpty(aid)) {
            return;
        }
        try {
            SessionManager sessionManager = SessionManager.SingletonHolder.instance;
            DaoSession daoSession = sessionManager.getSession();
            BusConsumeRecordsDao busConsumeRecordsDao = daoSession.getBusConsumeRecordsDao();
            // Removes only this card's records whose time is zero or negative, leaving its dated
            // records in place.
            busConsumeRecordsDao.queryBuilder()
                    .where(BusConsumeRecordsDao.Properties.Aid.eq(aid),
                            (BusConsumeRecordsDao.Properties.Time.le(0)))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            daoSession.clear();
        } catch (Exception e) {
            if (LogUtil.getDecideResult()) {
                e.printStackTrace();
            }
            LogUtil.e(e);
        }
    }

    /**
     * query all search cities
     */
    public static List<SearchCity> queryAllSearchCities() {
        try {
            SessionManager sessionManager = SessionManager.SingletonHolder.instance;
            // Returns all cities with no ordering applied; null only on error.
            return sessionManager.getSession().getSearchCityDao().queryBuilder().build().list();
        } catch (Exception e) {
            if (LogUtil.getDecideResult()) {
                e.printStackTrace();
            }
            LogUtil.e(e);
        }
        return null;
    }
}
