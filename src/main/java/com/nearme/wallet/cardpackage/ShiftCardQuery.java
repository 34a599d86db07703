/*
 * Reads the device CPLC and, once it arrives, asks the server which cards can be shifted,
 * reporting the answer to the presenter's shiftCallback. The request is built only inside
 * onCplcResult, and the presenter is held by a strong reference.
 */
package com.nearme.wallet.cardpackage;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.nfc.domain.transit.req.UserCardReq;
import com.nearme.utils.CodeHolder;
import com.nearme.wallet.bus.net.ReqChangeCardRequest;

final class ShiftCardQuery extends GetCplcTask {

    final CardPackagePresenterImpl presenter;

    ShiftCardQuery(CardPackagePresenterImpl presenterImpl) {
        super();
        this.presenter = presenterImpl;
    }

    @Override
    public void onCplcResult(String cplc) {
        LogUtil.w(CardPackagePresenterImpl.TAG, "queryShiftList:has cplc");
        UserCardReq userCardReq = new UserCardReq();
        userCardReq.setCplc(cplc);
        userCardReq.setCardType(CodeHolder.Kinds.Levels.THIRD);
        ReqChangeCardRequest request = new ReqChangeCardRequest(userCardReq,
                presenter.shiftCallback);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        // The request is wrapped in an AuthResponseTransaction and dispatched with the callback
        // taken from the request, which was built around shiftCallback.
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
    }
}
