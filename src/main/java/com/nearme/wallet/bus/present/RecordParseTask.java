/*
 * Turns the raw APDU reply to command 8 into BusConsumeRecords and delivers them. It parses with
 * the processor kept by RecordReadApduCallback, sorts entries by transaction time, appends a
 * serial suffix to each, and converts each with the card info. The list, or null when parsing
 * failed, goes to RecordDeliveryTask via ThreadUtils.runOnMain.
 */
package com.nearme.wallet.bus.present;

import android.os.Build;
import android.text.TextUtils;

import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.bus.apdu.ResultBundle;
import com.nearme.wallet.db.BusConsumeRecords;
import com.nearme.wallet.nfc.bean.NfcConsumeRecord;
import com.nearme.wallet.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

final class RecordParseTask implements Runnable {
    final String cardInfo;
    final TaskResultCallback taskCallback;

    RecordParseTask(TaskResultCallback taskResultCallback, String str) {
        this.taskCallback = taskResultCallback;
        this.cardInfo = str;
    }
    public final void run() {
        ArrayList<BusConsumeRecords> arrayList = null;
        // A missing processor, a failed parse, or a result without key 8 all leave records null,
        // which ends in a null delivery.
        ResultBundle result = this.taskCallback.parent.processor != null ? this.taskCallback.parent.processor.parseResult(this.taskCallback.taskResult, 8) : null;
        List records = (result != null && result.isSuccess() && result.hasKey(8)) ? result.getParcelableList() : null;
        // When the AID is either of these two values, invalid stored records are deleted for both
        // of them.
        if ("5943542E555345525800022058100000".equals(this.taskCallback.parent.aid) || "A0000006320101055800022058100000".equals(this.taskCallback.parent.aid)) {
            BusNfcDbHelper.deleteInvalidBusConsumeRecords("5943542E555345525800022058100000");
            BusNfcDbHelper.deleteInvalidBusConsumeRecords("A0000006320101055800022058100000");
        }
        // List.sort exists only from API 24, so older devices keep the parsed order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && records != null) {
            records.sort(new TransTimeComparator(this));
        }
        if (records != null) {
            arrayList = new ArrayList<>();
            int idx = 1;
            for (int i = 0; i < records.size(); i++) {
                boolean theSame = false;
                NfcConsumeRecord nfcRecord = (NfcConsumeRecord) records.get(i);
                if (nfcRecord != null) {
                    // idx counts up while a record matches the previous one on transTime and
                    // serialNumber, and resets to 1 otherwise. The previous serial is compared as
                    // it stands after its own suffix was appended.
                    if (i - 1 >= 0) {
                        NfcConsumeRecord beforeNfcRecord = (NfcConsumeRecord) records.get(i - 1);
                        boolean timeEquals = false;
                        boolean snEquals = false;
                        if (!(nfcRecord == null || beforeNfcRecord == null)) {
                            timeEquals = TextUtils.equals(nfcRecord.transTime, beforeNfcRecord.transTime);
                            snEquals = TextUtils.equals(nfcRecord.serialNumber, beforeNfcRecord.serialNumber);
                        }
                        if (timeEquals && snEquals) {
                            theSame = true;
                        }
                    }
                    // A null serial becomes "0" before the suffix is added, so with idx 1 it ends
                    // as "01".
                    if (nfcRecord.serialNumber == null) {
                        nfcRecord.serialNumber = "0";
                    }
                    if (theSame) {
                        idx++;
                    } else {
                        idx = 1;
                    }
                    nfcRecord.serialNumber += idx;
                    BusConsumeRecords item = NfcConsumeRecord.getBusConsumeRecords(cardInfo, taskCallback.parent.aid, nfcRecord);
                    if (item != null) {
                        arrayList.add(item);
                    }
                }
            }
        }
        ThreadUtils.runOnMain(new RecordDeliveryTask(this, arrayList));
    }
}
