/*
 * Sends a card info request keyed only by an app code. The request goes through the shared
 * RequestDispatcher inside an AuthResponseTransaction, and the CardInfoRsp or error goes to the
 * given listener.
 */
package com.nearme.wallet.bus.present;

import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.CardInfoReq;
import com.nearme.nfc.domain.transit.rsp.CardInfoRsp;
import com.nearme.wallet.bus.net.CardInfoRequest;

public final class CardInfoRequests {

    public static void getCardInfo(final String appCode, AuthTransactionListener<CardInfoRsp> listener) {
        CardInfoReq cardInfoReq = new CardInfoReq();
        cardInfoReq.setAppCode(appCode);
        CardInfoRequest request = new CardInfoRequest(cardInfoReq, listener);
        // getInstance is called only for its effect with the app context before the static
        // execute.
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
    }
}
