/*
 * Two static entry points send transit requests: one checks whether a card can be added and one
 * fetches notices. Each request is wrapped in an auth transaction and dispatched with its own
 * response callback, and results reach the caller's listener.
 */
package com.nearme.wallet.bus.present;

import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.JudgeAddCardReq;
import com.nearme.nfc.domain.transit.rsp.ListNoticeRsp;
import com.nearme.wallet.bus.net.ReqGetNoticeRequest;
import com.nearme.wallet.bus.net.ReqJudgeAddCardRequest;

public final class TransitApi {
    public static void judgeAddCard(String bankCardId, String cardNo, AuthTransactionListener<String> listener) {
        // The request takes cardNo first and bankCardId second, the reverse of this method's
        // parameter order.
        JudgeAddCardReq req = new JudgeAddCardReq(cardNo, bankCardId);
        ReqJudgeAddCardRequest retNoticeRequest = new ReqJudgeAddCardRequest(req, listener);
        // The instance is obtained with the app context before the static execute, and its return
        // value is not used.
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(retNoticeRequest), retNoticeRequest.getRspCallBack());
    }

    public static void getNotice(AuthTransactionListener<ListNoticeRsp> listener) {
        ReqGetNoticeRequest retNoticeRequest = new ReqGetNoticeRequest(listener);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(retNoticeRequest), retNoticeRequest.getRspCallBack());
    }
}
