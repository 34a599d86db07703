/*
 * Runs when the leave-field timer fires for an NfcConsumeActivity. If the current card has a
 * non-empty aid, is of type "5" and the activity's resultDelayed flag is set, records are uploaded
 * and the activity is told; otherwise the tick does nothing.
 */
package com.nearme.wallet.nfc.ui;

import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.bus.util.interfaces.BusOperaterService;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.nfc.swipe.SwipeController;
import com.nearme.wallet.routing.BusServiceLocator;

final class FieldLeaveListener implements SwipeController.SwipeCallback {


    final NfcConsumeActivity activity;

    FieldLeaveListener(NfcConsumeActivity consumeActivity) {
        this.activity = consumeActivity;
    }

    @Override
    public final void onTimeout() {
        LogUtil.d("EVENT_ConsumeReceiver1", "leave field 3 second");
        if (this.activity.getCurrentCard() != null && !TextUtils.isEmpty(this.activity.getCurrentCard().getAid()) && "5".equals(this.activity.getCurrentCard().getCardType()) && this.activity.resultDelayed && this.activity.getCurrentCard() != null && !TextUtils.isEmpty(this.activity.getCurrentCard().getAid())) {
            LogUtil.d("EVENT_ConsumeReceiver1", "leave field 3 second,upload");
            // The upload targets the stored default aid rather than the current card's aid; when
            // no bus service is available the upload is skipped, but onLeaveFieldUploaded still
            // runs.
            BusOperaterService busOperaterService = BusServiceLocator.getInstance().getBusOperaterService(AppUtil.getAppContext());
            if (busOperaterService != null) {
                busOperaterService.uploadRecords(NfcSpHelper.getDefaultAid());
            }
            this.activity.onLeaveFieldUploaded();
        }
    }

}
