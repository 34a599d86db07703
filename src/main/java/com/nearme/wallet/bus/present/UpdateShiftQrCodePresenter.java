/*
 * Uploads updated shift QR code information and forwards the server's answer to an
 * UploadQrCodeView. updateShiftQrCodeInfo wraps the request in an authenticating transaction. Each
 * outcome callback checks that a view is still attached, and a successful login sends the same
 * request again.
 */
package com.nearme.wallet.bus.present;

import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.Card;
import com.nearme.nfc.domain.transit.req.UploadQrCodeInfoReq;
import com.nearme.nfc.domain.transit.rsp.UpdateQrCodeInfoRsp;
import com.nearme.wallet.bus.mvp.BasePresenter;
import com.nearme.wallet.bus.mvp.UploadQrCodeCallbacks.UploadQrCodeView;
import com.nearme.wallet.bus.net.TransitUpdateShiftQrCodeInfoRequest;

import java.util.ArrayList;
import java.util.List;

public final class UpdateShiftQrCodePresenter extends BasePresenter<UploadQrCodeView> {
    public List<Card> cards = new ArrayList<>();
    public String pendingAppCode;
    public String pendingCardNo;

    public UpdateShiftQrCodePresenter(UploadQrCodeView uploadQrCodeView) {
        super(uploadQrCodeView);
    }

    public final void updateShiftQrCodeInfo(final UploadQrCodeInfoReq uploadQrCodeInfoReq) {
        TransitUpdateShiftQrCodeInfoRequest request = new TransitUpdateShiftQrCodeInfoRequest(uploadQrCodeInfoReq, new AuthTransactionListener() {
            @Override
            public final void onSuccess(int code, Object object) {
                // The result is cast unchecked to UpdateQrCodeInfoRsp, so any other type from the
                // request throws ClassCastException.
                UpdateQrCodeInfoRsp info = (UpdateQrCodeInfoRsp) object;
                if (getView() != null) {
                    getView().onUpdateQrCodeInfo(info);
                }
            }

            @Override
            public final void onAuthResult(boolean loginSuccess) {
                // Only a successful login has an effect, which is to send the same request object
                // again; after a failed login this listener tells the view nothing.
                if (loginSuccess) {
                    updateShiftQrCodeInfo(uploadQrCodeInfoReq);
                }
            }

            // All three failure callbacks end in onUploadError; onFailure passes the message
            // string, and the other two pass the error object.
            @Override
            public final void onFailureDispatch(int code, Object error) {
                if (getView() != null) {
                    getView().onUploadError(code, error);
                }
            }

            @Override
            public final void onFailure(int code, String msg) {
                if (getView() != null) {
                    getView().onUploadError(code, msg);
                }
            }

            @Override
            public final void onFailureUI(boolean onlyTips, int code, Object error, String msg) {
                if (getView() != null) {
                    getView().onUploadError(code, error);
                }
            }
        });
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallback());
    }
}
