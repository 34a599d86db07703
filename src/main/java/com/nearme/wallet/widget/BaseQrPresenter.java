/*
 * Base for the QR presenters, keeping the callback they report QR updates and errors to.
 */
package com.nearme.wallet.widget;

public abstract class BaseQrPresenter implements QrPresenter {

    NfcConsumeQrView.PresenterCallback presenter;

    public BaseQrPresenter(NfcConsumeQrView.PresenterCallback presenter) {
        this.presenter = presenter;
    }
}
