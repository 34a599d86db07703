/*
 * Reads bus-card consumption records from the secure element, then stores them and uploads them.
 * readRecords sends the card profile's command 8 as an APDU. The reply passes through
 * RecordReadApduCallback, TaskResultCallback, RecordParseTask and RecordDeliveryTask before the
 * caller's callback gets the parsed list or null. uploadPendingRecords loads rows not yet
 * uploaded, flags them and hands them to the shared BusRecordUploadQueue. SaveCallback later calls
 * saveRecords with the records that went up.
 */
package com.nearme.wallet.bus.present;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.bean.Content;
import com.nearme.utils.DeviceFeatures;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.bus.apdu.ApduProcessor;
import com.nearme.wallet.bus.apdu.BusApduHelper;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.db.BusConsumeRecords;
import com.nearme.wallet.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class BusRecordSync {
    /**
     * Single-method result hook used across this package; a null result marks a failed step.
     */
    public interface ValueCallback<T> {
        void onResult(T t);
    }
    /**
     * Each early exit calls callback with null at once; on the normal path the result arrives
     * later, asynchronously, from the APDU callback chain.
     */
    protected final void readRecords(final String aid, final ValueCallback<List<BusConsumeRecords>> callback) {
        // With the device feature off no APDU is sent and the caller gets null immediately.
        if (!DeviceFeatures.getInstance().isFeatureEnabled()) {
            callback.onResult(null);
            return;
        }
        BusLogger.logEvent("Wallet_001001 020 401", "start");
        BusApduHelper.getInstance();
        ApduProcessor p = BusApduHelper.parseCardProfile(aid);
        Content apduContent = null;
        if (p != null) {
            apduContent = p.getCommand(8);
        }
        // If the card profile has no valid command 8, the callback gets null.
        if (apduContent == null || !apduContent.isValid()) {
            BusLogger.logEvent("Wallet_001001 020 401", "end1");
            callback.onResult(null);
            return;
        }
        final ApduProcessor apduProcessor = p;
        // The processor travels with the callback so the reply is parsed with the same profile
        // that built the command.
        ApduManager.getInstance().submitContent(apduContent, new RecordReadApduCallback(this, aid, apduProcessor, callback));
    }
    /**
     * Null or empty input only logs. Records for which isBusRecordUploaded reports true are
     * dropped, and the rest are written in one insertOrReplaceInTx transaction, so rows with an
     * existing key are overwritten; a database error is logged and swallowed.
     */
    protected static void saveRecords(List<BusConsumeRecords> records) {
        BusLogger.logEvent("Wallet_001001 020 501", "start");
        if (records == null || records.size() == 0) {
            BusLogger.logEvent("Wallet_001001 020 501", "end");
            return;
        }
        BusLogger.logEvent("Wallet_001001 020 501", "process1,size=" + records.size());
        List<BusConsumeRecords> newRecords = filterNewRecords(records);
        BusLogger.logEvent("Wallet_001001 020 501", "process2,size=" + newRecords.size());
        if (newRecords != null && newRecords.size() != 0) {
            try {
                SessionManager.SingletonHolder.INSTANCE.getSession().getBusConsumeRecordsDao().insertOrReplaceInTx(newRecords);
            } catch (Exception e) {
                if (LogUtil.getDecideResult()) {
                    e.printStackTrace();
                }
                LogUtil.e(e);
            }
        }
    }
    private static List<BusConsumeRecords> filterNewRecords(List<BusConsumeRecords> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        List<BusConsumeRecords> tempRecords = new ArrayList();
        for (BusConsumeRecords records : list) {
            if (!BusNfcDbHelper.isBusRecordUploaded(records.getRecordId())) {
                tempRecords.add(records);
            }
        }
        return tempRecords;
    }
    /**
     * Setting upload to true before enqueueing means the same objects, when saveRecords writes
     * them, carry the flag; nothing is queued when the query returns null or no rows.
     */
    protected final void uploadPendingRecords() {
        BusLogger.logEvent("Wallet_001001 020 502", "start");
        List<BusConsumeRecords> records = BusNfcDbHelper.queryUnuploadedBusRecords();
        if (records != null && records.size() > 0) {
            BusLogger.logEvent("Wallet_001001 020 502", "process");
            for (BusConsumeRecords r : records) {
                r.setUpload(true);
            }
            BusRecordUploadQueue.SingletonHolder.INSTANCE.enqueue(records, new SaveCallback(this, records));
        }
    }
}
