package com.nearme.wallet.bank.attachnfcpay;

import android.view.View;

final class InputValidationObservable$1 implements View.OnClickListener {
    final /* synthetic */ InputValidationObservable observable;

    InputValidationObservable$1(InputValidationObservable inputValidationObservable) {
        this.observable = inputValidationObservable;
    }

    @Override
    public final void onClick(View view) {
        this.observable.checkValidity();
    }
}
