/*
 * Final step of readRecords: passes the parsed list, possibly null, to the callback kept by
 * RecordReadApduCallback and logs its size, counting null as 0.
 */
package com.nearme.wallet.bus.present;

import com.nearme.wallet.bus.stat.BusLogger;

import java.util.List;

final class RecordDeliveryTask implements Runnable {
    final List records;
    final RecordParseTask parseTask;

    RecordDeliveryTask(RecordParseTask recordParseTask, List list) {
        this.parseTask = recordParseTask;
        this.records = list;
    }

    public final void run() {
        if (this.parseTask.taskCallback.parent.callback != null) {
            this.parseTask.taskCallback.parent.callback.onResult(this.records);
        }
        StringBuilder append = new StringBuilder("size=").append(this.records != null ? this.records.size() : 0);
        BusLogger.logEvent("Wallet_001001 020 401", "end2," + append.toString());
    }
}
