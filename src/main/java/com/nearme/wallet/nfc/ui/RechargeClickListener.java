/*
 * Handles a debounced tap on one recharge record row: it logs the click, opens
 * NfcTopupDetailActivity for that record, then sends a view-duration statistic and the records
 * screen's bus analysis data.
 */
package com.nearme.wallet.nfc.ui;

import android.view.View;

import com.nearme.nfc.domain.transit.rsp.ListRechargeDTO;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.widget.DebouncedClickListener;

final class RechargeClickListener extends DebouncedClickListener {

    final BusRecordsActivity.RecordsAdapter.RechargeRecordBinder binder;
    final ListRechargeDTO dto;

    RechargeClickListener(BusRecordsActivity.RecordsAdapter.RechargeRecordBinder rechargeRecordBinder, ListRechargeDTO listRechargeDTO) {
        this.binder = rechargeRecordBinder;
        this.dto = listRechargeDTO;
    }

    @Override
    public final void onSafeClick(View view) {
        BusLogger.logEvent("Wallet_001001 011 201", "click recharge transaction btn");
        BaseActivityEx aty = this.binder.adapter.activity.getActivity();
        // A null record passes an empty order number and a null card an empty card name, so the
        // detail screen still opens with the screen's aid.
        NfcTopupDetailActivity.start(aty, this.dto == null ? "" : this.dto.getOrderNo(), this.binder.adapter.activity.aid, this.binder.adapter.activity.card != null ? this.binder.adapter.activity.card.getCardName() : "");
        StatisticsUtils.sendViewDuration(StatisticsUtils.eventId7007, "local_0014");
        this.binder.adapter.activity.sendBusAnalysisData();
    }
}
