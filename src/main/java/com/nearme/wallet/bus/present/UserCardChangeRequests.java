/*
 * Sends a card-change request for the device identified by a cplc and a card type. The listener
 * receives the user's card list across all devices.
 */
package com.nearme.wallet.bus.present;

import com.nearme.common.util.AppUtil;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.UserCardReq;
import com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardListRsp;
import com.nearme.wallet.bus.net.ReqChangeCardRequest;

public final class UserCardChangeRequests {

    public static void changeCard(String cplc, Byte cardType, AsyncTransactionListener<UserAllDeviceCardListRsp> listener) {
        UserCardReq userCardReq = new UserCardReq();
        userCardReq.setCplc(cplc);
        // The card type is a boxed Byte, so a null passes straight into the request body
        // unchecked.
        userCardReq.setCardType(cardType);
        ReqChangeCardRequest request = new ReqChangeCardRequest(userCardReq, listener);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
    }

}
