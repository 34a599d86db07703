/*
 * Carries one batch of bus consume records with its count, a from-cache flag and a result
 * callback.
 */
package com.nearme.wallet.bus.model;

import com.nearme.common.lib.utils.Utilities;
import com.nearme.wallet.bus.present.BusRecordUploadQueue;
import com.nearme.wallet.db.BusConsumeRecords;

import java.util.List;

public final class RecordListState {
    public int count;
    public boolean fromCache;
    public List<BusConsumeRecords> records;
    public BusRecordUploadQueue.ResultCallback<Boolean, Integer> resultCallback;

    /**
     * Joins the first record's id with the list size, e.g. id "A1" with 3 records gives "A13"; a
     * null or empty list gives null.
     */
    public final String getRecordKey() {
        if (Utilities.isNullOrEmpty(records)) {
            return null;
        }
        return records.get(0).getRecordId() + records.size();
    }

}
