/*
 * Adapts the network listener for the need-delete card query to a BusCallback. A successful
 * response passes its card list, or null when there is none, to onSuccess. Dispatch and UI
 * failures go to onFailure with the message converted to a string, while the listener's onFailure
 * is forwarded as onError. After a sign-in prompt, the query is resent with the same deleter, cplc
 * and flag, or the caller gets code 1001001.
 */
package com.nearme.wallet.entrance.card;

import com.nearme.common.util.AppUtil;
import com.nearme.nfc.domain.door.rsp.ListNeedDeleteDoorCardRsp;
import com.nearme.network.AuthTransactionListener;
import com.nearme.wallet.bus.util.interfaces.BusCallback;
import com.nearme.wallet.entrance.R;

final class DeleteCardCallback extends AuthTransactionListener {
    final String         cplc;
    final boolean        delete;
    final CardDeleter    deleter;
    final BusCallback callback;

    DeleteCardCallback(final CardDeleter cardDeleter,
                       final BusCallback busCallback, final String cplc, final boolean delete) {
        this.deleter = cardDeleter;
        this.callback = busCallback;
        this.cplc = cplc;
        this.delete = delete;
    }

    @Override
    public final void onSuccess(final int i, final Object o) {
        final ListNeedDeleteDoorCardRsp listNeedDeleteDoorCardRsp = (ListNeedDeleteDoorCardRsp) o;
        // A missing list is passed as null, which the dialog handler in CardDeleter treats the
        // same as an empty one.
        if (listNeedDeleteDoorCardRsp.getNeedDeleteCardList() != null) {
            callback.onSuccess(listNeedDeleteDoorCardRsp.getNeedDeleteCardList());
        } else {
            callback.onSuccess(null);
        }
    }
    @Override
    public final void onFailureDispatch(final int i, final Object o) {
        callback.onFailure(i, String.valueOf(o));
    }
    @Override
    public final void onFailure(final int i, final String s) {
        callback.onError(i, s);
    }
    @Override
    public final void onFailureUI(final boolean b, final int i, final Object o, final String s) {
        // The boolean and the detail string are ignored. The Object message goes through
        // String.valueOf, so a null message arrives as "null".
        callback.onFailure(i, String.valueOf(o));
    }
    @Override
    public final void onAuthResult(final boolean authResult) {
        if (authResult) {
            CardDeleter.queryNeedDeleteCards(deleter,cplc, delete, callback);
        } else {
            callback.onFailure(1001001,
                    AppUtil.getAppContext().getString(R.string.entrance_check_condition1));
        }
    }
}
