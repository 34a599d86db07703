/*
 * Reacts to the tools-service binding started in NfcCardTransRecordActivity.onResume. On success
 * it starts a transaction-detail fetch on a worker thread: the card fetch when the device supports
 * NFC, otherwise the QR-code fetch. On failure it only logs, so the list keeps showing the locally
 * stored records.
 */
package com.nearme.wallet.bank.payment.carddetail;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.bank.openaccount.CupToolsManager;
import com.nearme.wallet.utils.ThreadUtils;

final class CupBindCallback extends CupToolsManager.CupInitListener {
    final NfcCardTransRecordActivity outer;

    CupBindCallback(NfcCardTransRecordActivity nfcCardTransRecordActivity) {
        this.outer = nfcCardTransRecordActivity;
    }

    @Override
    public final void onInitSuccess() {
        if (NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {
            ThreadUtils.execute(this.outer.new NfcDetailFetchTask());
        } else {
            ThreadUtils.execute(this.outer.new QrDetailFetchTask());
        }
    }

    @Override
    public final void onInitError(String str) {
        LogUtil.w(NfcCardTransRecordActivity.TAG, "cup tool bind service fail:" + str);
    }
}
