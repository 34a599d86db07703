/*
 * Bank stage variant whose card selection launches the bank card detail activity with the chosen
 * card's identifiers, while start and check stay inherited from the bank base behavior.
 */
package com.nearme.wallet.nfc.ui.cardaction;

import android.content.Intent;

import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.bank.payment.carddetail.BankCardDetailActivity;
import com.nearme.wallet.db.NfcCard;

/**
 * 打开银行卡详情
 */
public final class BankCardDetailStageBehavior extends BankStageBehavior{
    @Override
    public final void onCardSelected(BaseActivityEx activity, NfcCard nfcCard) {
        Intent r = new Intent(activity,BankCardDetailActivity.class);
        r.putExtra("type",1);
        // The selected card must be non-null, because its reference id and QR token id are read
        // directly into the extras.
        r.putExtra("virtualRefId",nfcCard.getVirtualCardRefId());
        r.putExtra("qrTokenId", nfcCard.getQrTokenId());
        r.putExtra("from","1000");
        activity.startActivity(r);
    }


}
