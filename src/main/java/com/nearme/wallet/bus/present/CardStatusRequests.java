/*
 * Asks for the status of a card order by its order number. The request is sent through
 * RequestDispatcher inside an AuthResponseTransaction, and the GetCardStatusRsp goes to the
 * listener.
 */
package com.nearme.wallet.bus.present;

import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.GetCardStatusReq;
import com.nearme.nfc.domain.transit.rsp.GetCardStatusRsp;
import com.nearme.wallet.bus.net.GetCardStatusRequest;

public final class CardStatusRequests {

    public static void getCardStatus(final String orderNo, AuthTransactionListener<GetCardStatusRsp> listener) {
        GetCardStatusReq req = new GetCardStatusReq();
        // The order number is the only field set, and it is passed on without any check for null
        // or empty.
        req.setOrderNo(orderNo);
        GetCardStatusRequest request = new GetCardStatusRequest(req, listener);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
    }
}
