/*
 * Active task for traffic cards: it records the default flag on a card's stored detail and
 * restarts NFC once activation finishes.
 */
package com.nearme.wallet.nfc.operate;

import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.callback.BaseActiveTask;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.nfc.utils.KefuHelper;

public final class TrafficActiveOperate extends BaseActiveTask {
    @Override
    public void cacheAid(String aid, boolean isSet) {
        // A null aid, or an aid with no stored detail, is skipped silently; otherwise the flag is
        // written back through saveNfcCard.
        if (aid != null) {
            NfcCardDetail cardDetail = BusNfcDbHelper.queryNfcCardDetail(aid);
            if (cardDetail != null) {
                cardDetail.setDefault(isSet);
                BusNfcDbHelper.saveNfcCard(cardDetail);
            }
        }
    }

    @Override
    public void onActiveFinished(String type, String aid) {
        // The base handling runs first, then NFC is restarted for the aid through KefuHelper using
        // the application context.
        super.onActiveFinished(type, aid);
        LogUtil.d("TrafficActiveTask", "traffic active finished, restart nfc");
        KefuHelper.restartNfc(BaseApplication.mContext, aid);
    }
}
