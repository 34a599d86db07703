/*
 * Groups two callback interfaces for payment screens: a plain listener for lifecycle events and
 * trade submission, and a typed listener that also receives results and loaded page data.
 */
package com.nearme.wallet.bank.payment.callbacks;

import android.app.Activity;
import android.graphics.Bitmap;

import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.domain.rsp.PageNoticeRspVO;

public final class PaymentCallbacks {

    public interface PaymentListener {
        void onDismiss();

        void onSubmit(String tradeId, String channel, String token, int token_type);

        void onRetry();

        void onCancel();

        void onComplete();

        void onBack();

        void onError(String errorCode);

        void onShow();

        void onHide();
    }

    /**
     * Unlike PaymentListener, this listener is parameterised by the success response type T and
     * exposes getActivity, so callers can reach the host screen through it.
     */
    public interface PaymentTypedListener<T> {

        void onResult(int resultCode, Object dealCode);

        void onDismiss();

        void onSuccess(T rsp);

        void onRetry();

        void onCancel();

        void onComplete();

        void setTitle(String title);

        void onQrReady(Bitmap qrBitmap, Bitmap logo, String channel);

        void onCardLoaded(NfcCard card);

        void onNoticeLoaded(PageNoticeRspVO pageNoticeRspVO);

        void onHide();

        Activity getActivity();
    }
}
