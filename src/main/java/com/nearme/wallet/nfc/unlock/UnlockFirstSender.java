/*
 * Starts the unlock script exchange. It packs cplc and sdAid into an UnlockSdInitReq, wraps that
 * in a ReqUnlockFirstRequest inside an AuthResponseTransaction, and dispatches it. The caller's
 * listener receives the CommandRspVO.
 */
package com.nearme.wallet.nfc.unlock;

import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.common.CommandRspVO;

public final class UnlockFirstSender {
    public static void sendUnlockFirst(String cplc,
            AuthTransactionListener<CommandRspVO> responseListener, String sdAid) {
        UnlockSdInitReq req = new UnlockSdInitReq();
        req.setCplc(cplc);
        req.setSdAid(sdAid);
        ReqUnlockFirstRequest request = new ReqUnlockFirstRequest(req, responseListener);
        // The dispatcher is obtained with the application context before the static execute call
        // runs. Its return value is not kept.
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
    }
}
