/*
 * Takes a finished queue task's outcome and runs SaveResultTask through ThreadUtils.execute. It
 * keeps the full record list so a partial save can be cut from it.
 */
package com.nearme.wallet.bus.present;

import com.nearme.wallet.utils.ThreadUtils;

import java.util.List;

final class SaveCallback implements BusRecordUploadQueue.ResultCallback<Boolean, Integer> {
    final List records;
    final BusRecordSync sync;

    SaveCallback(BusRecordSync busRecordSync, List list) {
        this.sync = busRecordSync;
        this.records = list;
    }
    @Override
    public final void onResult(Boolean b, Integer num) {
        ThreadUtils.execute(new SaveResultTask(this, b, num));
    }
}
