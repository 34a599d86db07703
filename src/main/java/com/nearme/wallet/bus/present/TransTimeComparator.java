/*
 * Used by RecordParseTask to order parsed records before serial suffixes are assigned.
 */
package com.nearme.wallet.bus.present;

import com.nearme.wallet.nfc.bean.NfcConsumeRecord;

import java.util.Comparator;

// Sorts records by transaction time, newest first.
final class TransTimeComparator implements Comparator<NfcConsumeRecord> {
    final RecordParseTask parseTask;

    TransTimeComparator(RecordParseTask recordParseTask) {
        this.parseTask = recordParseTask;
    }

    @Override
    public final int compare(NfcConsumeRecord lhsNfcRecord, NfcConsumeRecord rhsNfcRecord) {
        int result = 0;
        if (lhsNfcRecord != rhsNfcRecord) {
            if (lhsNfcRecord == null || rhsNfcRecord == null) {
                result = lhsNfcRecord != null ? -1 : 1;
            } else if (lhsNfcRecord.transTime == rhsNfcRecord.transTime) {
                result = 0;
            } else {
                result = (lhsNfcRecord.transTime == null || rhsNfcRecord.transTime == null) ? lhsNfcRecord.transTime != null ? -1 : 1 : lhsNfcRecord.transTime.compareTo(rhsNfcRecord.transTime);
            }
        }
        if (result == 0) {
            return 0;
        }
        return result > 0 ? -1 : 1;
    }
}
