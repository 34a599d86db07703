/*
 * Adapts the presenter's typed listener to a view that only shows pay codes. The four abstract
 * methods get the barcode and QR bitmaps with the code number, the page notice, each result
 * treated as an error, and the end of a load. The other listener events have empty bodies, so a
 * subclass implements only those four.
 */
package com.nearme.wallet.bank.payment.callbacks;

import android.graphics.Bitmap;

import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.domain.rsp.PageNoticeRspVO;

/**
 * Narrows the payment code presenter's view to what a code-only view shows: the codes, the page
 * notice, errors and the end of a load.
 */
public abstract class PaymentCodeCallback implements PaymentCallbacks.PaymentTypedListener<Object> {

    public abstract void onBrOrQrUpdate(Bitmap barCode, Bitmap qrCode, String qrCodeNum);

    public abstract void onPageNotice(PageNoticeRspVO pageNoticeRspVO);

    public abstract void onError(int code, Object msg);

    public abstract void onLoadComplete();

    @Override
    public void onQrReady(Bitmap barCode, Bitmap qrCode, String qrCodeNum) {
        onBrOrQrUpdate(barCode, qrCode, qrCodeNum);
    }

    @Override
    public void onNoticeLoaded(PageNoticeRspVO pageNoticeRspVO) {
        onPageNotice(pageNoticeRspVO);
    }

    /**
     * Every result goes to onError, whatever its code. onSuccess below is empty, so a code-only
     * view learns of an outcome only through here.
     */
    @Override
    public void onResult(int resultCode, Object dealCode) {
        onError(resultCode, dealCode);
    }

    @Override
    public void onComplete() {
        onLoadComplete();
    }

    /**
     * These events end here, so a code-only view never hears of hide, dismiss, retry, cancel,
     * title or card loading.
     */
    @Override
    public void onHide() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onSuccess(Object rsp) {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void onCardLoaded(NfcCard card) {
    }
}
