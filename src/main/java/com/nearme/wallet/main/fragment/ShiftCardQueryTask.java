/*
 * When GetCplcTask delivers a cplc string, builds a UserCardReq with card type
 * CodeHolder.Kinds.Levels.THIRD and sends it as an authenticated ReqChangeCardRequest. The
 * response goes to the fragment's shiftCardCallback, which raises the shift-in snack when the
 * server lists shiftable cards. The fragment starts this task from initData, and only when NFC is
 * supported and the user is logged in.
 */
package com.nearme.wallet.main.fragment;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.nfc.domain.transit.req.UserCardReq;
import com.nearme.utils.CodeHolder;
import com.nearme.wallet.bus.net.ReqChangeCardRequest;

final class ShiftCardQueryTask
extends GetCplcTask {
    final WalletIndexFragment fragment;

    ShiftCardQueryTask(WalletIndexFragment walletIndexFragment) {
        this.fragment = walletIndexFragment;
    }

    @Override
    public final void onCplcResult(String string2) {
        LogUtil.w("WalletIndexFragment", "queryShiftList:has cplc");
        UserCardReq userCardReq = new UserCardReq();
        userCardReq.setCplc(string2);
        userCardReq.setCardType(CodeHolder.Kinds.Levels.THIRD);
        ReqChangeCardRequest reqChangeCardRequest = new ReqChangeCardRequest(userCardReq, this.fragment.shiftCardCallback);
        AuthResponseTransaction authResponseTransaction = new AuthResponseTransaction(reqChangeCardRequest);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(authResponseTransaction, reqChangeCardRequest.getRspCallBack());
    }
}
