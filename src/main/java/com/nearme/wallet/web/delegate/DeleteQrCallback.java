/*
 * Deletes a stored QR code once a TEE id token arrives. It builds a TsmDeleteQrRequest marked
 * DELETED with reason USER_DELETION, dispatches it through RequestDispatcher, and reports the
 * outcome to a ResultCallback. The transaction listener is stored on the shared DeleteQrHandler
 * before dispatch, so the handler holds a reference to it after this method returns.
 */
package com.nearme.wallet.web.delegate;

import android.content.Context;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.TeeIdUtils;
import com.nearme.wallet.bank.payment.net.TsmDeleteQrRequest;
import com.nearme.wallet.qp.domain.rsp.DeleteQrRspVo;
import com.nearme.wallet.utils.ToastUtils;

public final class DeleteQrCallback implements TeeIdUtils.TeeIdListener {
    final DeleteQrHandler handler;
    final String qrId;
    final ResultCallback callback;
    final Context context;

    public DeleteQrCallback(DeleteQrHandler handler, String qrId, ResultCallback callback, Context context) {
        this.handler = handler;
        this.qrId = qrId;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void onTeeIdReceived(String token) {
        final TsmDeleteQrRequest request = new TsmDeleteQrRequest("DELETED", "USER_DELETION", token, qrId);
        handler.deleteTransaction = new UiTransactionListener<DeleteQrRspVo>() {
            @Override
            public final void onTransactionSuccessUI(int requestCode, int serialId, Object from, DeleteQrRspVo rsp) {
                // Only result code 0000 counts as success. Any other code shows the server message
                // as a toast and passes the same message to onError. A null response produces no
                // callback at all.
                if (null != rsp) {
                    if (rsp.getResultCode() != null && rsp.getResultCode().equals("0000")) {
                        callback.onResult(true);
                        return;
                    } else {
                        ToastUtils.showToast(rsp.getResultMessage());
                        callback.onError(rsp.getResultMessage());
                    }
                }
            }

            @Override
            public final void onTransactionFailedUI(int requestCode, int serialId, Object from, Object failure) {
                // failure is cast to String before it is logged and forwarded to onError; a null
                // failure produces no callback.
                if (null != failure) {
                    String error = (String) failure;
                    LogUtil.d("NormalAsyncDelegate", "delete fail." + error);
                    callback.onError(error);
                }
            }
        };
        RequestDispatcher.getInstance(context);
        RequestDispatcher.execute(request, handler.deleteTransaction);
    }
}
