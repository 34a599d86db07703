/*
 * Loads the list of cards installed for a given CPLC from the server and reports through a
 * BusCallback. An empty CPLC fails at once with a local message. Otherwise, success passes the
 * list response on, dispatch and UI failures pass the status code and headers to onFailure, and
 * onFailure(int, String) goes to onError.
 */
package com.nearme.wallet.entrance.card;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.common.lib.BaseApplication;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.door.req.InstallCardReq;
import com.nearme.nfc.domain.door.request.ReqGetInstallCardRequest;
import com.nearme.nfc.domain.door.rsp.ListInstalledCardRsp;
import com.nearme.wallet.bus.util.interfaces.BusCallback;
import com.nearme.wallet.entrance.R;

public final class InstalledCardLoader {
    /**
     * Used only to read the cplc-empty message string.
     */
    private Context context;

    public InstalledCardLoader(Context context) {
        this.context = context;
    }

    public final void loadInstalledCards(final String cplc, final BusCallback callback) {
        // Fails synchronously with a null code, so no request is made without a CPLC. callback
        // must be non-null here and in every branch below.
        if (TextUtils.isEmpty(cplc)) {
            callback.onFailure(null, this.context.getResources()
                    .getString(R.string.entrance_card_cplc_empty));
            return;
        }
        InstallCardReq req = new InstallCardReq();
        req.setCplc(cplc);
        AuthTransactionListener stateListener = new AuthTransactionListener() {
            @Override
            public final void onAuthResult(boolean result) {
                // After a successful re-authentication, the same load is retried with the same
                // CPLC and callback. A false result ends without reporting anything to the
                // callback.
                if (result) {
                    InstalledCardLoader.this.loadInstalledCards(cplc, callback);
                }
            }

            @Override
            public final void onSuccess(int statusCode, Object data) {
                // The cast requires the body to be a ListInstalledCardRsp, and a null body is
                // passed on as null.
                ListInstalledCardRsp rsp = (ListInstalledCardRsp) data;
                callback.onSuccess(rsp);
            }

            @Override
            public final void onFailureDispatch(int statusCode, Object headers) {
                callback.onFailure(Integer.valueOf(statusCode), headers);
            }

            @Override
            public final void onFailure(int statusCode, String msg) {
                callback.onError(statusCode, msg);
            }

            @Override
            public final void onFailureUI(boolean requestAuth, int statusCode, Object headers,
                    String msg) {
                callback.onFailure(Integer.valueOf(statusCode), headers);
            }
        };
        ReqGetInstallCardRequest request = new ReqGetInstallCardRequest(req, stateListener);
        RequestDispatcher.getInstance(BaseApplication.mContext);
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getInstallCardCallBack());
    }
}
