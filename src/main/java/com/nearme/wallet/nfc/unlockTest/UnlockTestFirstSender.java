/*
 * Starts the test script exchange. It packs cplc and sdAid into an UnlockSdInitReq, sends it as a
 * TestReqUnlockFirstRequest through an AuthResponseTransaction, and routes the CommandRspVO to the
 * caller's listener. It mirrors UnlockFirstSender but uses the test path.
 */
package com.nearme.wallet.nfc.unlockTest;

import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.common.CommandRspVO;
import com.nearme.wallet.nfc.unlock.UnlockSdInitReq;

public final class UnlockTestFirstSender {
    public static void sendTestUnlockFirst(String cplc,
            AuthTransactionListener<CommandRspVO> responseListener, String sdAid) {
        UnlockSdInitReq req = new UnlockSdInitReq();
        req.setCplc(cplc);
        req.setSdAid(sdAid);
        TestReqUnlockFirstRequest request = new TestReqUnlockFirstRequest(req, responseListener);
        // The dispatcher is obtained with the application context before the static execute call,
        // the same order UnlockFirstSender uses.
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
    }
}
