/*
 * Sends one query for a migration voucher's status and hands the result to a QueryQrCodeView.
 * queryMigrateVoucherStatus builds the request with a listener whose callbacks each check that a
 * view is still attached before forwarding. A successful login during authentication sends the
 * same request again, so the method can run more than once for one call.
 */
package com.nearme.wallet.bus.present;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.QueryQrCodeInfoReq;
import com.nearme.nfc.domain.transit.rsp.QueryQrCodeInfoRsp;
import com.nearme.wallet.bus.mvp.BasePresenter;
import com.nearme.wallet.bus.mvp.QueryQrCodeCallbacks.QueryQrCodeView;
import com.nearme.wallet.bus.net.TransitQueryMigrateVoucherStatusRequest;

public final class QueryMigrateVoucherPresenter extends BasePresenter<QueryQrCodeView> {

    public QueryMigrateVoucherPresenter(QueryQrCodeView queryQrCodeView) {
        super(queryQrCodeView);
    }

    public final void queryMigrateVoucherStatus(final QueryQrCodeInfoReq req) {
        LogUtil.w(this.tag, "queryMigrateVoucherStatus start");
        TransitQueryMigrateVoucherStatusRequest request =
        new TransitQueryMigrateVoucherStatusRequest(req,
                new AuthTransactionListener() {
                    @Override
                    public final void onSuccess(int code, Object object) {
                        // The response object is cast without a check, so the request class must
                        // deliver a QueryQrCodeInfoRsp here or this throws ClassCastException.
                        QueryQrCodeInfoRsp queryQrCodeInfoRsp = (QueryQrCodeInfoRsp) object;
                        LogUtil.w(tag, "queryMigrateVoucherStatus onSuccess");
                        // Callbacks can arrive after the view is gone, so each one checks getView
                        // before forwarding and otherwise drops the result.
                        if (getView() != null) {
                            getView().onQueryQrCodeInfo(queryQrCodeInfoRsp);
                        }
                    }

                    @Override
                    public final void onAuthResult(boolean loginSuccess) {
                        LogUtil.w(tag, "queryMigrateVoucherStatus onAuthResult success=" + loginSuccess);
                        if (loginSuccess) {
                            // After a successful login the whole query is sent again with the same
                            // req, and its outcome reaches the view through a new listener.
                            queryMigrateVoucherStatus(req);
                        } else if (getView() != null) {
                            // A failed login is reported with code -1 and the localized login-out
                            // hint, not with a server code.
                            getView().onQueryError(-1, AppUtil.getAppContext().getString(R.string.migrate_fail_loginout_hint));
                        }
                    }

                    @Override
                    public final void onFailureDispatch(int code, Object error) {
                        LogUtil.w(tag, "queryMigrateVoucherStatus onFail");
                        if (getView() != null) {
                            getView().onQueryError(code, error);
                        }
                    }

                    @Override
                    public final void onFailure(int code, String msg) {
                        if (getView() != null) {
                            getView().onQueryError(code, msg);
                        }
                    }

                    @Override
                    public final void onFailureUI(boolean onlyTips, int code, Object error, String msg) {
                        if (getView() != null) {
                            // Forwards the error object rather than msg, as onFailureDispatch
                            // does; the onlyTips flag is not read.
                            getView().onQueryError(code, error);
                        }
                    }
                });
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallback());
    }
}
