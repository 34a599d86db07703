/*
 * Decides how many uploaded records to store: all on success, none when no page went up, otherwise
 * the first page * 10. For example, a failure on page 2 saves records 0 to 19.
 */
package com.nearme.wallet.bus.present;

import com.nearme.wallet.bus.stat.BusLogger;

final class SaveResultTask implements Runnable {
    final Integer page;
    final Boolean success;
    final SaveCallback saveCallback;
    SaveResultTask(SaveCallback saveCallback, Boolean bool, Integer num) {
        this.saveCallback = saveCallback;
        this.success = bool;
        this.page = num;
    }
    public final void run() {
        if (this.success != null && this.success.booleanValue()) {
            BusRecordSync.saveRecords(this.saveCallback.records);
            BusLogger.logEvent("Wallet_001001 020 502", "end1");
        } else if (this.page == null || this.page.intValue() <= 0) {
            BusLogger.logEvent("Wallet_001001 020 502", "end3");
        } else {
            BusRecordSync.saveRecords(this.saveCallback.records.subList(0, this.page.intValue() * 10));
            BusLogger.logEvent("Wallet_001001 020 502", "end2,page=" + this.page);
        }
    }
}
