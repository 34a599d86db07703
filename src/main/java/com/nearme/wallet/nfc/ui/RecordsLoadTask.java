/*
 * Applies a record list to the records screen: a null or empty list shows the none_consume_record
 * prompt; otherwise loading ends, the adapter takes the records and the pager moves to the
 * adapter's page.
 */
package com.nearme.wallet.nfc.ui;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.Utilities;

import java.util.List;

final class RecordsLoadTask implements Runnable {
    final BusRecordsActivity.RecordsCallback callback;
    final List records;


    RecordsLoadTask(BusRecordsActivity.RecordsCallback recordsCallback) {
        this.callback = recordsCallback;
        this.records = null;
    }

    @Override
    public final void run() {
        if (Utilities.isNullOrEmpty(this.records)) {
            this.callback.showPrompt(this.callback.activity.getResources().getString(R.string.none_consume_record));
            return;
        }
        this.callback.setLoading(false);
        this.callback.adapter.setRecords(this.records);
        this.callback.pager.setPage(this.callback.adapter.page);
    }

}
