package com.nearme.wallet.widget;

/**
 * Holds the callback that concrete presenters report QR updates and errors to.
 */
public abstract class BaseQrPresenter implements QrPresenter {

    NfcConsumeQrView.QrUpdateCallback presenter;

    public BaseQrPresenter(NfcConsumeQrView.QrUpdateCallback presenter) {
        this.presenter = presenter;
    }
}
