/*
 * Re-runs the validity check of the observable it was built with on each click of the view it is
 * set on.
 */
package com.nearme.wallet.bank.attachnfcpay;

import android.view.View;

final class CheckValidityClickListener implements View.OnClickListener {
    final InputValidationObservable observable;

    CheckValidityClickListener(InputValidationObservable inputValidationObservable) {
        this.observable = inputValidationObservable;
    }

    @Override
    public final void onClick(View view) {
        this.observable.checkValidity();
    }
}
