/*
 * Takes the CPLC read from NFC settings and sends it, along with the activity's share code as the
 * voucher, in a share-card info request. The reply goes to a new ShareCardInfoListener that
 * updates the same activity.
 */
package com.nearme.wallet.entrance.view;

import com.nearme.nfc.domain.door.req.GetShareCardInfoReq;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.entrance.card.DoorCardService;

final class ShareInfoCplcCallback implements NfcSettingHelper.Callback2 {
    final EntranceShareInfoActivity activity;

    ShareInfoCplcCallback(EntranceShareInfoActivity entranceShareInfoActivity) {
        this.activity = entranceShareInfoActivity;
    }

    @Override
    public final void onResult(Object obj) {
        // The cast assumes the NFC helper delivers the CPLC as a String.
        String cplc = (String) obj;
        // The loading view is shown here and hidden by the listener's success, auth-finished or
        // error branches.
        this.activity.showContentLoading();
        GetShareCardInfoReq getShareCardInfoReq = new GetShareCardInfoReq();
        getShareCardInfoReq.setCplc(cplc);
        getShareCardInfoReq.setVoucher(this.activity.shareCode);
        ShareCardInfoListener listener = new ShareCardInfoListener(this);
        new DoorCardService();
        DoorCardService.requestShareCardInfo(getShareCardInfoReq, listener);
    }
}
