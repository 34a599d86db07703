/*
 * Receives card info for the read records and starts RecordParseTask with it through
 * ThreadUtils.execute; taskResult holds the APDU reply that the task parses.
 */
package com.nearme.wallet.bus.present;

import com.nearme.nfc.bean.TaskResult;
import com.nearme.wallet.nfc.utils.BusCardUtils;
import com.nearme.wallet.utils.ThreadUtils;

final class TaskResultCallback implements BusCardUtils.CardInfoCallback {
    final TaskResult taskResult;
    final RecordReadApduCallback parent;

    TaskResultCallback(RecordReadApduCallback recordReadApduCallback, TaskResult taskResult) {
        this.parent = recordReadApduCallback;
        this.taskResult = taskResult;
    }

    @Override
    public final void onCardInfo(String cardInfo) {
        ThreadUtils.execute(new RecordParseTask(this, cardInfo));
    }
}
