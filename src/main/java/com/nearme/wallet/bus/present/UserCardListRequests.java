package com.nearme.wallet.bus.present;

import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.UserCardReq;
import com.nearme.nfc.domain.transit.rsp.UserCardListRsp;
import com.nearme.transaction.TransactionListener;
import com.nearme.wallet.bus.net.ReqGetCardListRequest;

/**
 * Static helper that loads the user's card list through the authorized dispatcher.
 */
public final class UserCardListRequests {

    public static void getUserCardList(UserCardReq userCardReq,
                                       TransactionListener<UserCardListRsp> listener) {
        ReqGetCardListRequest request = new ReqGetCardListRequest(userCardReq, listener);
        // This sets up the dispatcher singleton with the app context before the static execute
        // call.
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
    }

}
