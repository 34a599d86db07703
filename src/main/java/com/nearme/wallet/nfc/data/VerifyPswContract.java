package com.nearme.wallet.nfc.data;

import android.content.Context;
import android.content.Intent;

import com.nearme.wallet.ui.PassWordEditText;

/**
 * Contract of the pay-password check: the screen (View2) and the presenter verifying the password.
 * An instance is also posted when the scene service reports it is ready.
 */
public class VerifyPswContract {

    public interface Presenter {
        void onCreate(Intent intent);

        void onStart();

        void onStop();

        void detachView();

        void cancelVerify();

        void onDialogDismiss(boolean show);

        void onBackPressed();
    }

    public interface View2 {
        PassWordEditText getPasswordEditText();

        void finish();

        void setLoading(boolean loading);

        Context getViewContext();

        void finishWithResult(int stage);

        void showHint(String hint);

        void showError(String error);
    }
}
