/*
 * Declares the two sides of the payment-password check: the presenter receives lifecycle, dismiss,
 * cancel and back events, and the view shows hints, loading and errors, exposes the password field
 * and context, and finishes with a result code.
 */
package com.nearme.wallet.bank.verifypsw;

import android.content.Context;
import android.content.Intent;

import com.nearme.wallet.ui.PassWordEditText;

public interface PaymentPswVerifyContract {
  interface Presenter {

    void onCreate(Intent intent);

    void onStart();

    void onStop();

    void detachView();

    void cancelVerify();

    void onDialogDismiss(boolean isConfirmBtnClick);

    void onBackPressed();
  }

  interface View2 {
    void showHint(String hint);

    void setLoading(boolean isLoading);

    PassWordEditText getPasswordEditText();

    Context getContext();

    void showError(String error);

    void finishWithResult(int which);

    void finish();
  }
}
